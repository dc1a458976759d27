/*
 * Drives the integration operation plug-ins the way the host platform would, and then checks what
 * they leave behind. bind registers each plug-in class with OperationServiceHelper under an entity
 * name and an operation key. record creates and saves a record so it has a primary key. execute
 * passes the records' keys to executeOperate, and run prints either success or the joined error
 * messages. load, stored and sql read state back afterwards, and the tests reuse all of these
 * helpers. main calls bind first, then works through each plug-in with records set up for both its
 * success and its failure cases.
 */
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

	/** Binds each plug-in to its entity and operation, as form metadata would. */
	public static void bind() {
		// All three API operations go to the one CommonApiOp class; the tests show it publishing,
		// disabling and removing the openapi_apilist entry according to the operation key.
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
		// The nested MqSaveOp is registered like the library plug-ins, so its check runs through
		// the same executeOperate path.
		OperationServiceHelper.register("isc_mq_queue", "save", MqSaveOp.class);
	}

	public static void main(String[] args) throws Exception {
		bind();

		// original_data "{}" is not empty, so OpenApi.buildOpenApiAndSave accepts it.
		DynamicObject api = record("isc_api", "number", "API001", "name", "Orders", "original_data", "{}");
		run("enable", api);
		run("disable", api);
		// Both records are loaded under the API's own key, because openapi_apilist and
		// isc_api_invoke_stat store theirs under the API id.
		System.out.println("  openapi_apilist enable: " + load(api, "openapi_apilist").get("enable") + ", state: " + load(api, "isc_api_invoke_stat").get("state"));
		run("delete", api);
		System.out.println("  openapi_apilist entry left: " + (load(api, "openapi_apilist") != null));
		// API002 has an empty original_data, so its enable is expected to fail with an error that
		// names API002.
		run("enable", record("isc_api", "number", "API002", "original_data", ""));

		DynamicObject composite = record("isc_breaker_rule", "number", "CB-ALL");
		DynamicObject used = record("isc_breaker_rule", "number", "CB-TIMEOUT");
		DynamicObject unused = record("isc_breaker_rule", "number", "CB-ERRORS");
		// Raw rows make CB-ALL a composite rule whose sub rule is CB-TIMEOUT, so deleting
		// CB-TIMEOUT meets a reference while deleting CB-ERRORS does not.
		sql("INSERT INTO t_isc_breaker_rule VALUES (?, 'CB-ALL')", composite.getPkValue());
		sql("INSERT INTO t_isc_breaker_sub_rule VALUES (?, ?)", composite.getPkValue(), used.getPkValue());
		run("delete", used, unused);
		System.out.println("  CB-ERRORS left: " + stored(unused));
		run("save", composite);

		// java.lang.StringBuilder can be built with its no-argument constructor, while the class
		// named for BROKEN cannot be loaded; this gives one success and one failure in the same
		// enable.
		run("enable", record("isc_connection_type", "number", "JDBC", "factory_class", "java.lang.StringBuilder"),
				record("isc_connection_type", "number", "BROKEN", "factory_class", "com.example.NoSuchFactory"));

		DynamicObject schedule = record("sch_schedule", "enable", true);
		// The trigger is of type auto and points at the schedule, which is the case where the
		// tests expect its delete to remove the schedule too.
		DynamicObject trigger = record("isc_data_copy_trigger", "number", "DT001", "trigger_type", "auto", "job_schedule", schedule.getPkValue());
		DynamicObject execution = record("isc_data_copy_execution", "data_copy_trigger", trigger.getPkValue(), "number", "EX001", "message", "timeout");
		System.out.println("SendMsgUtil.getStrContainData: " + SendMsgUtil.getStrContainData(execution, "Task {number}{missing}failed: {message}", "{", "}", true));
		System.out.println("SendMsgUtil.getUrlInfo: " + SendMsgUtil.getUrlInfo(String.valueOf(execution.getPkValue())));
		SendMsgUtil.sendShortMesagge("Zhang,13800000001;Li,13800000002", "Task EX001 failed");
		// Reads back the first message the service recorded.
		System.out.println("SendMsgUtil.sendShortMesagge: sent to " + ServiceFactory.SENT_MESSAGES.get(0).getPhone());
		run("delete", trigger);
		System.out.println("  execution left: " + stored(execution) + ", schedule left: " + stored(schedule));

		DynamicObject link = record("isc_database_link", "number", "CRM");
		run("save", link);
		run("release", record("isc_service_flow", "number", "SF001", "definition", "{}"), record("isc_service_flow", "number", "SF002"));

		// The data source shares the link's id; deleting the interface center record with that id
		// is expected to remove both, since getEntity maps isc_ic_database_link to
		// isc_database_link.
		DynamicObject source = record("isc_data_source", "id", link.getPkValue());
		run("delete", record("isc_ic_database_link", "id", link.getPkValue(), "number", "CRM"));
		System.out.println("  isc_database_link left: " + stored(link) + ", isc_data_source left: " + stored(source));

		DynamicObject jobSchedule = record("isc_job_schedule", "number", "JS001");
		Object id = jobSchedule.getPkValue();
		// The row starts with fis_valid '0' and fperiod 1, the trigger period in seconds.
		sql("INSERT INTO t_isc_job_schedule_t (fid, fnumber, fis_valid, fperiod) VALUES (?, 'JS001', '0', 1)", id);
		// Each sample joins the validity, the triggered count and the number of t_isc_job_t rows
		// for the schedule with spaces, e.g. "1 1 3".
		String state = "SELECT fis_valid || ' ' || ftriggered_count || ' ' || (SELECT COUNT(*) FROM t_isc_job_t WHERE fschedule_id = fid) FROM t_isc_job_schedule_t WHERE fid = ?";
		for (String operationKey : new String[] { "start", "resume", "suspend" }) {
			run(operationKey, jobSchedule);
			// 2.5 s spans two ticks of a one-second period, so a valid schedule has time to record
			// runs before the sample is taken.
			Thread.sleep(2500);
			System.out.println("  fis_valid, triggered count, runs: " + sql(state, id));
		}
		// A further wait after suspend shows whether the run count is still growing.
		Thread.sleep(1500);
		System.out.println("  1.5 s later: " + sql(state, id));

		// A stored Q1 in group 1 comes first, so the save that follows holds one group-1 Q1 that
		// repeats a stored number and one group-2 Q1 that does not.
		record("isc_mq_queue", "group", 1L, "number", "Q1");
		run("save", record("isc_mq_queue", "group", 1L, "number", "Q1"), record("isc_mq_queue", "group", 2L, "number", "Q1"));
	}

	/**
	 * Needs at least one record; the label takes the entity name from the first record and then
	 * each record's number, e.g. "isc_breaker_rule delete CB-TIMEOUT CB-ERRORS: ...".
	 */
	private static void run(String operationKey, DynamicObject... records) {
		OperationResult result = execute(operationKey, records);
		String numbers = "";
		for (DynamicObject record : records) {
			numbers += " " + record.get("number");
		}
		System.out.println(records[0].getDataEntityType().getName() + " " + operationKey + numbers + ": " + (result.isSuccess() ? "success" : "errors: " + InterfaceCenterUtil.getErrorMessage(result)));
	}

	public static OperationResult execute(String operationKey, DynamicObject... records) {
		// All records are taken to belong to the first record's entity; pks keeps the records'
		// order.
		Object[] pks = new Object[records.length];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = records[i].getPkValue();
		}
		// A fresh OperateOption is used on each call, so no option variables carry over between
		// operations.
		return OperationServiceHelper.executeOperate(operationKey, records[0].getDataEntityType().getName(), pks, OperateOption.create());
	}

	/**
	 * fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException and a
	 * name that is not a String throws ClassCastException; the saved object is returned so that
	 * callers have its primary key.
	 */
	public static DynamicObject record(String entity, Object... fields) {
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < fields.length; i += 2) {
			record.set((String) fields[i], fields[i + 1]);
		}
		return SaveServiceHelper.save(new DynamicObject[] { record })[0];
	}

	/**
	 * Looks up any entity under this record's key, which works for the entities that reuse a
	 * parent's id; null means there is no such record, and stored relies on that.
	 */
	public static DynamicObject load(DynamicObject record, String entity) {
		return BusinessDataServiceHelper.loadSingle(record.getPkValue(), entity);
	}

	public static boolean stored(DynamicObject record) {
		return load(record, record.getDataEntityType().getName()) != null;
	}

	/**
	 * Runs one statement with 1-based positional parameters and returns the first column of the
	 * first row, or null for an update or an empty result.
	 */
	public static Object sql(String sql, Object... params) throws SQLException {
		try (Connection cn = TX.getConnection("ISCB", false); PreparedStatement ps = cn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			Object value = null;
			// execute() is true only when the statement produced a result set.
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					value = rs.next() ? rs.getObject(1) : null;
				}
			}
			// Commits before closing, so the inserted rows are there for the plug-ins and for
			// JobSchedule.load, which read through their own connections.
			cn.commit();
			return value;
		}
	}
}
