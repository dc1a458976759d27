/*
 * Deletes data copy triggers together with their bill log relations, execution logs, executions,
 * task stages and resource event logs. For automatic triggers it also removes the schedule and
 * job. onAddValidators adds the dependent entities to ignorerefentityids, so the reference check
 * does not block the delete because of them. After a delete or batch_delete transaction ends, each
 * trigger is cleaned up in two separate new transactions. The first removes the dependent records;
 * the second reloads the trigger and removes its scheduling objects. The static helpers look up
 * primary keys by filter, run the delete operation on them, and pass the result to
 * CommonUtil.check.
 */
package kd.isc.iscb.opplugin.dc;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.util.CollectionUtils;
import kd.isc.iscb.platform.core.util.CommonUtil;
import kd.isc.iscb.util.dt.D;

public class DataCopyTriggerDeleteOp extends AbstractOperationServicePlugIn {
	private static final String OP_DELETE = "delete";

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("enable");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		//不需要删除以下实体的引用检查
		String original = "isc_bill_log_relation,isc_data_copy_exec_log,isc_data_copy_execution,isc_data_copy_taskstage,isc_res_evt_log";
		//合并调用方已传入的ignorerefentityids
		String variables = D.s(getOption().getVariables().get("ignorerefentityids"));
		// Entity ids already supplied by the caller are kept by appending them after the built-in
		// list. For example, a caller value "a" gives "...,isc_res_evt_log,a".
		if (variables != null) {
			original = original + ',' + variables;
		}
		getOption().setVariableValue("ignorerefentityids", original);
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
		// Both the single and the batch delete key trigger the cleanup. Any other operation bound
		// to this plugin leaves related data untouched.
		if (OP_DELETE.equals(e.getOperationKey()) || "batch_delete".equals(e.getOperationKey())) {
			for (DynamicObject trigger : e.getDataEntities()) {
				deleteRelations(trigger);
			}
		}
	}

	private void deleteRelations(DynamicObject trigger) {
		// This transaction is separate from the trigger's own. On any failure it is marked for
		// rollback, so none of the dependent deletions below persist, and the exception is
		// rethrown after the handle closes.
		TXHandle handler = TX.requiresNew();
		try {
			Object pkValue = trigger.getPkValue();
			delete("isc_bill_log_relation", new QFilter[] { new QFilter("trigger", "=", pkValue) });
			delete("isc_data_copy_exec_log", new QFilter[] { new QFilter("data_copy_trigger", "=", pkValue) });
			delete("isc_data_copy_execution", new QFilter[] { new QFilter("data_copy_trigger", "=", pkValue) });
			//该实体不走删除操作, 直接删除数据
			deleteByDB("isc_data_copy_taskstage", new QFilter[] { new QFilter("data_trigger", "=", pkValue) });
			// Matching trigger_type as well as trigger restricts the deletion to event logs of
			// data copy triggers with this id.
			delete("isc_res_evt_log",
					new QFilter[] { new QFilter("trigger_type", "=", "isc_data_copy_trigger").and(new QFilter("trigger", "=", pkValue)) });
		} catch (Exception ex) {
			handler.markRollback();
			throw D.e(ex);
		} finally {
			handler.close();
		}
		// A second, independent transaction means a failure here rolls back only the scheduling
		// cleanup. Dependent records already deleted above stay deleted.
		TXHandle txHandle = TX.requiresNew();
		try {
			//重新加载触发器数据
			trigger = BusinessDataServiceHelper.loadSingle(trigger.getPkValue(), "isc_data_copy_trigger");
			// Only triggers whose trigger_type is "auto", compared ignoring case, have a schedule
			// and job removed.
			if ("auto".equalsIgnoreCase(trigger.getString("trigger_type"))) {
				deleteJob(trigger);
			}
		} catch (Exception e) {
			txHandle.markRollback();
			throw D.e(e);
		} finally {
			txHandle.close();
		}
	}

	private void deleteByDB(String entity, QFilter[] filters) {
		DeleteServiceHelper.delete(entity, filters);
	}

	public static void delete(String entity, QFilter[] filters) {
		// Integer.MAX_VALUE as the limit fetches every matching key. An empty result returns
		// early, so no operation runs with an empty id list.
		List<Object> pks = QueryServiceHelper.queryPrimaryKeys(entity, filters, null, Integer.MAX_VALUE);
		if (CollectionUtils.isEmpty(pks))
			return;
		OperationResult result = OperationServiceHelper.executeOperate(OP_DELETE, entity, pks.toArray(), OperateOption.create());
		CommonUtil.check(result);
	}

	public static void deleteIgnoreReference(String entity, QFilter[] filters, String ignoreIds) {
		List<Object> pks = QueryServiceHelper.queryPrimaryKeys(entity, filters, null, Integer.MAX_VALUE);
		if (CollectionUtils.isEmpty(pks))
			return;
		OperateOption option = OperateOption.create();
		// Callers pass "all" here for schedules and jobs. This option replaces any other
		// reference-check exclusions for that delete.
		option.setVariableValue("ignorerefentityids", ignoreIds);
		OperationResult result = OperationServiceHelper.executeOperate(OP_DELETE, entity, pks.toArray(), option);
		CommonUtil.check(result);
	}

	private static void deleteJob(DynamicObject trigger) {
		String scheduleId = D.s(trigger.get("job_schedule_id"));
		String jobId = D.s(trigger.get("job_define_id"));
		ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
		// Both the schedule and the job are disabled before either is deleted. A null id means
		// nothing is linked, and that step is skipped.
		if (scheduleId != null) {
			scheduleManager.disableSchedule(scheduleId);
		}
		if (jobId != null) {
			scheduleManager.disableJob(jobId);
		}
		if (scheduleId != null) {
			deleteIgnoreReference("sch_schedule", new QFilter[] { new QFilter("id", "=", scheduleId) }, "all");
		}
		if (jobId != null) {
			deleteIgnoreReference("sch_job", new QFilter[] { new QFilter("id", "=", jobId) }, "all");
		}
	}
}
