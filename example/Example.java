import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.opplugin.api.CommonApiOp;
import kd.isc.iscb.opplugin.dc.CircuitBreakerRuleDeleteOp;
import kd.isc.iscb.opplugin.dc.CircuitBreakerSaveOp;
import kd.isc.iscb.opplugin.dc.ConnectionTypeOp;
import kd.isc.iscb.opplugin.dc.DataCopyTriggerDeleteOp;
import kd.isc.iscb.opplugin.dc.DatabaseLinkSaveOp;
import kd.isc.iscb.opplugin.dc.ServiceFlowReleaseOp;
import kd.isc.iscb.opplugin.ext.InterfaceCenterDataDeleteOp;
import kd.isc.iscb.opplugin.job.JobScheduleResumeOp;
import kd.isc.iscb.opplugin.job.JobScheduleStartOp;
import kd.isc.iscb.opplugin.job.JobScheduleSuspendOp;
import kd.isc.iscb.opplugin.mq.MqValidateUtil;
import kd.isc.iscb.opplugin.util.SendMsgUtil;
import kd.isc.iscb.platform.core.ext.InterfaceCenterUtil;

/**
 * Plays the host platform's part: binds each operation plug-in to its entity and operation, as
 * form metadata would, saves a few records, runs each operation and prints its result.
 */
public class Example {

	/** What an MQ plug-in does before its save: checks the number within the group. */
	public static class MqSaveOp extends AbstractOperationServicePlugIn {
		@Override
		public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
			MqValidateUtil.validateDuplication(e, "isc_mq_queue", this);
		}
	}

	public static void main(String[] args) throws Exception {
		OperationServiceHelper.register("isc_api", "enable", CommonApiOp.class);
		OperationServiceHelper.register("isc_api", "disable", CommonApiOp.class);
		OperationServiceHelper.register("isc_api", "delete", CommonApiOp.class);
		OperationServiceHelper.register("isc_breaker_rule", "delete", CircuitBreakerRuleDeleteOp.class);
		OperationServiceHelper.register("isc_breaker_rule", "save", CircuitBreakerSaveOp.class);
		OperationServiceHelper.register("isc_connection_type", "enable", ConnectionTypeOp.class);
		OperationServiceHelper.register("isc_data_copy_trigger", "delete", DataCopyTriggerDeleteOp.class);
		OperationServiceHelper.register("isc_database_link", "save", DatabaseLinkSaveOp.class);
		OperationServiceHelper.register("isc_service_flow", "release", ServiceFlowReleaseOp.class);
		OperationServiceHelper.register("isc_ic_database_link", "delete", InterfaceCenterDataDeleteOp.class);
		OperationServiceHelper.register("isc_job_schedule", "start", JobScheduleStartOp.class);
		OperationServiceHelper.register("isc_job_schedule", "resume", JobScheduleResumeOp.class);
		OperationServiceHelper.register("isc_job_schedule", "suspend", JobScheduleSuspendOp.class);
		OperationServiceHelper.register("isc_mq_queue", "save", MqSaveOp.class);

		DynamicObject api = record("isc_api", "number", "API001", "name", "Order query", "original_data", "{\"url\":\"/orders\"}", "asyn", false);
		DynamicObject emptyApi = record("isc_api", "number", "API002", "name", "Draft", "original_data", "");
		run("isc_api enable API001", "enable", api);
		System.out.println("  openapi_apilist enable = " + load(api, "openapi_apilist").get("enable") + ", stat = " + load(api, "isc_api_invoke_stat").get("state"));
		run("isc_api disable API001", "disable", api);
		System.out.println("  openapi_apilist enable = " + load(api, "openapi_apilist").get("enable") + ", stat = " + load(api, "isc_api_invoke_stat").get("state"));
		run("isc_api delete API001", "delete", api);
		System.out.println("  openapi_apilist entry left: " + (load(api, "openapi_apilist") != null) + ", isc_api left: " + (load(api, "isc_api") != null));
		run("isc_api enable API002", "enable", emptyApi);

		DynamicObject composite = record("isc_breaker_rule", "number", "CB-ALL");
		DynamicObject used = record("isc_breaker_rule", "number", "CB-TIMEOUT");
		DynamicObject unused = record("isc_breaker_rule", "number", "CB-ERRORS");
		sql("INSERT INTO t_isc_breaker_rule (fid, fnumber) VALUES (?, ?)", composite.getPkValue(), "CB-ALL");
		sql("INSERT INTO t_isc_breaker_sub_rule (fid, fsub_rule) VALUES (?, ?)", composite.getPkValue(), used.getPkValue());
		run("isc_breaker_rule delete CB-TIMEOUT, CB-ERRORS", "delete", used, unused);
		System.out.println("  CB-TIMEOUT left: " + (load(used, "isc_breaker_rule") != null) + ", CB-ERRORS left: " + (load(unused, "isc_breaker_rule") != null));
		run("isc_breaker_rule save CB-ALL", "save", composite);

		DynamicObject jdbcType = record("isc_connection_type", "number", "JDBC", "factory_class", "java.lang.StringBuilder");
		DynamicObject brokenType = record("isc_connection_type", "number", "BROKEN", "factory_class", "com.example.NoSuchFactory");
		run("isc_connection_type enable JDBC, BROKEN", "enable", jdbcType, brokenType);

		DynamicObject schedule = record("sch_schedule", "enable", true);
		DynamicObject job = record("sch_job", "enable", true);
		DynamicObject trigger = record("isc_data_copy_trigger", "number", "DT001", "trigger_type", "auto", "job_schedule", schedule.getPkValue(), "job_define", job.getPkValue());
		DynamicObject execution = record("isc_data_copy_execution", "data_copy_trigger", trigger.getPkValue(), "number", "EX001", "message", "timeout");
		record("isc_bill_log_relation", "trigger", trigger.getPkValue());
		record("isc_data_copy_taskstage", "data_trigger", trigger.getPkValue());
		System.out.println("SendMsgUtil.getStrContainData: " + SendMsgUtil.getStrContainData(execution, "Task {number}{missing}failed: {message}", "{", "}", true));
		System.out.println("SendMsgUtil.getUrlInfo: " + SendMsgUtil.getUrlInfo(String.valueOf(execution.getPkValue())));
		SendMsgUtil.sendShortMesagge("Zhang,13800000001;Li,13800000002", "Task EX001 failed");
		System.out.println("SendMsgUtil.sendShortMesagge: sent to " + ServiceFactory.SENT_MESSAGES.get(0).getPhone());
		run("isc_data_copy_trigger delete DT001", "delete", trigger);
		System.out.println("  execution left: " + (load(execution, "isc_data_copy_execution") != null) + ", sch_schedule left: " + (load(schedule, "sch_schedule") != null)
				+ ", sch_job left: " + (load(job, "sch_job") != null));

		run("isc_database_link save", "save", record("isc_database_link", "number", "ERP"));

		DynamicObject flow = record("isc_service_flow", "number", "SF001", "definition", "{\"nodes\":[]}");
		DynamicObject emptyFlow = record("isc_service_flow", "number", "SF002");
		run("isc_service_flow release SF001, SF002", "release", flow, emptyFlow);
		System.out.println("  SF001 version " + flow.get("version") + ", released_definition " + flow.get("released_definition"));

		DynamicObject link = record("isc_database_link", "number", "CRM");
		record("isc_data_source", "id", link.getPkValue(), "number", "CRM");
		DynamicObject icLink = record("isc_ic_database_link", "id", link.getPkValue(), "number", "CRM");
		run("isc_ic_database_link delete CRM", "delete", icLink);
		System.out.println("  isc_database_link left: " + (load(link, "isc_database_link") != null) + ", isc_data_source left: " + (load(link, "isc_data_source") != null));

		DynamicObject jobSchedule = record("isc_job_schedule", "number", "JS001");
		Object id = jobSchedule.getPkValue();
		sql("INSERT INTO t_isc_job_schedule_t (fid, fnumber, fis_valid, fperiod) VALUES (?, ?, '0', 1)", id, "JS001");
		run("isc_job_schedule start JS001", "start", jobSchedule);
		System.out.println("  triggered " + sql("SELECT ftriggered_count FROM t_isc_job_schedule_t WHERE fid = ?", id) + " time(s), runs " + runs(id));
		run("isc_job_schedule resume JS001", "resume", jobSchedule);
		Thread.sleep(2500);
		System.out.println("  fis_valid " + sql("SELECT fis_valid FROM t_isc_job_schedule_t WHERE fid = ?", id) + ", runs after 2.5 s " + runs(id));
		run("isc_job_schedule suspend JS001", "suspend", jobSchedule);
		Thread.sleep(1500);
		Object suspendedRuns = runs(id);
		Thread.sleep(1500);
		System.out.println("  fis_valid " + sql("SELECT fis_valid FROM t_isc_job_schedule_t WHERE fid = ?", id) + ", runs " + suspendedRuns + " then " + runs(id));

		record("isc_mq_queue", "group", 1L, "number", "Q1");
		DynamicObject copy = record("isc_mq_queue", "group", 1L, "number", "Q1");
		DynamicObject other = record("isc_mq_queue", "group", 2L, "number", "Q1");
		run("MqValidateUtil.validateDuplication (isc_mq_queue save)", "save", copy, other);
	}

	private static void run(String label, String operationKey, DynamicObject... records) {
		Object[] pks = new Object[records.length];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = records[i].getPkValue();
		}
		OperationResult result = OperationServiceHelper.executeOperate(operationKey, records[0].getDataEntityType().getName(), pks, OperateOption.create());
		System.out.println(label + ": " + (result.isSuccess() ? "success" : "errors: " + InterfaceCenterUtil.getErrorMessage(result)));
	}

	private static DynamicObject record(String entity, Object... fields) {
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < fields.length; i += 2) {
			record.set((String) fields[i], fields[i + 1]);
		}
		return SaveServiceHelper.save(new DynamicObject[] { record })[0];
	}

	private static DynamicObject load(DynamicObject record, String entity) {
		return BusinessDataServiceHelper.loadSingle(record.getPkValue(), entity);
	}

	private static Object runs(Object scheduleId) throws SQLException {
		return sql("SELECT COUNT(*) FROM t_isc_job_t WHERE fschedule_id = ?", scheduleId);
	}

	private static Object sql(String sql, Object... params) throws SQLException {
		try (Connection cn = TX.getConnection("ISCB", false); PreparedStatement ps = cn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			Object value = null;
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					value = rs.next() ? rs.getObject(1) : null;
				}
			}
			cn.commit();
			return value;
		}
	}
}
