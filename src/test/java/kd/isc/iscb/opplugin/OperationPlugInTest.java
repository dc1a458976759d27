package kd.isc.iscb.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.isc.iscb.opplugin.api.CommonApiOp;
import kd.isc.iscb.opplugin.dc.CircuitBreakerRuleDeleteOp;
import kd.isc.iscb.opplugin.dc.CircuitBreakerSaveOp;
import kd.isc.iscb.opplugin.dc.ConnectionTypeOp;
import kd.isc.iscb.opplugin.dc.DataCopyTriggerDeleteOp;
import kd.isc.iscb.opplugin.dc.DatabaseLinkSaveOp;
import kd.isc.iscb.opplugin.dc.ServiceFlowReleaseOp;
import kd.isc.iscb.opplugin.ext.InterfaceCenterDataDeleteOp;
import kd.isc.iscb.platform.core.ext.InterfaceCenterUtil;

public class OperationPlugInTest extends PlugInTestBase {

	@Test
	public void apiIsPublishedDisabledAndDeleted() {
		DynamicObject api = record("isc_api", "number", "API-T", "original_data", "{}", "asyn", true);
		assertTrue(run("enable", CommonApiOp.class, api).isSuccess());
		assertEquals("{}", load(api, "openapi_apilist").get("original_data"));
		assertEquals(true, load(api, "openapi_apilist").get("enable"));
		assertEquals("enable", load(api, "isc_api_invoke_stat").get("state"));
		run("disable", CommonApiOp.class, api);
		assertEquals(false, load(api, "openapi_apilist").get("enable"));
		assertEquals("disable", load(api, "isc_api_invoke_stat").get("state"));
		run("delete", CommonApiOp.class, api);
		assertNull(load(api, "openapi_apilist"));
		assertFalse(stored(api));
		assertEquals("delete", load(api, "isc_api_invoke_stat").get("state"));
	}

	@Test
	public void apiWithoutDefinitionIsCancelledUnlessNotPublished() {
		DynamicObject api = record("isc_api", "number", "API-EMPTY", "original_data", "");
		OperationResult result = run("enable", CommonApiOp.class, api);
		assertTrue(InterfaceCenterUtil.getErrorMessage(result).contains("API-EMPTY"));
		assertNull(load(api, "isc_api_invoke_stat"));
		DynamicObject unpublished = record("isc_api", "number", "API-NP", "not_publish", true);
		assertTrue(run("enable", CommonApiOp.class, unpublished).isSuccess());
		assertNull(load(unpublished, "openapi_apilist"));
	}

	@Test
	public void referencedBreakerRuleStaysAndOthersAreDeleted() throws Exception {
		DynamicObject composite = record("isc_breaker_rule", "number", "CB-C");
		DynamicObject used = record("isc_breaker_rule");
		DynamicObject unused = record("isc_breaker_rule");
		sql("INSERT INTO t_isc_breaker_rule VALUES (?, 'CB-C')", composite.getPkValue());
		sql("INSERT INTO t_isc_breaker_sub_rule VALUES (?, ?)", composite.getPkValue(), used.getPkValue());
		OperationResult result = run("delete", CircuitBreakerRuleDeleteOp.class, used, unused);
		assertEquals(1, result.getAllErrorInfo().size());
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("[CB-C]"));
		assertTrue(stored(used));
		assertFalse(stored(unused));
	}

	@Test
	public void savesBroadcastToThisNode() {
		assertTrue(run("save", CircuitBreakerSaveOp.class, record("isc_breaker_rule")).isSuccess());
		assertTrue(run("save", DatabaseLinkSaveOp.class, record("isc_database_link")).isSuccess());
	}

	@Test
	public void connectionTypeNeedsItsFactory() {
		DynamicObject good = record("isc_connection_type", "factory_class", "java.util.ArrayList");
		DynamicObject bad = record("isc_connection_type", "factory_class", "no.such.Factory");
		OperationResult result = run("enable", ConnectionTypeOp.class, good, bad);
		assertEquals(1, result.getAllErrorInfo().size());
		assertEquals(bad.getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("no.such.Factory"));
	}

	@Test
	public void triggerDeleteRemovesRelationsAndAutoSchedule() {
		DynamicObject schedule = record("sch_schedule");
		DynamicObject job = record("sch_job");
		DynamicObject trigger = record("isc_data_copy_trigger", "trigger_type", "auto", "job_schedule", schedule.getPkValue(), "job_define", job.getPkValue());
		Object id = trigger.getPkValue();
		DynamicObject[] related = { record("isc_bill_log_relation", "trigger", id), record("isc_data_copy_exec_log", "data_copy_trigger", id),
				record("isc_data_copy_execution", "data_copy_trigger", id), record("isc_data_copy_taskstage", "data_trigger", id),
				record("isc_res_evt_log", "trigger_type", "isc_data_copy_trigger", "trigger", id), schedule, job };
		DynamicObject otherLog = record("isc_res_evt_log", "trigger_type", "other", "trigger", id);
		option.setVariableValue("ignorerefentityids", "a,b");
		assertTrue(run("delete", DataCopyTriggerDeleteOp.class, trigger).isSuccess());
		assertEquals("isc_bill_log_relation,isc_data_copy_exec_log,isc_data_copy_execution,isc_data_copy_taskstage,isc_res_evt_log,a,b",
				option.getVariables().get("ignorerefentityids"));
		for (DynamicObject record : related) {
			assertFalse(record.getDataEntityType().getName(), stored(record));
		}
		assertTrue(stored(otherLog));
		DynamicObject manualSchedule = record("sch_schedule");
		run("delete", DataCopyTriggerDeleteOp.class, record("isc_data_copy_trigger", "trigger_type", "manual", "job_schedule", manualSchedule.getPkValue()));
		assertTrue(stored(manualSchedule));
	}

	@Test
	public void flowsAreReleasedOneByOne() {
		DynamicObject flow = record("isc_service_flow", "number", "SF-A", "definition", "{}");
		DynamicObject empty = record("isc_service_flow", "number", "SF-B");
		OperationResult result = run("release", ServiceFlowReleaseOp.class, flow, empty);
		assertEquals("{}", load(flow, "isc_service_flow").get("released_definition"));
		assertEquals(1L, load(flow, "isc_service_flow").get("version"));
		assertEquals(1, result.getAllErrorInfo().size());
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("（SF-B）"));
	}

	@Test
	public void interfaceCenterDeleteRemovesTheLinkedData() {
		DynamicObject link = record("isc_database_link");
		DynamicObject source = record("isc_data_source", "id", link.getPkValue());
		assertTrue(run("delete", InterfaceCenterDataDeleteOp.class, record("isc_ic_database_link", "id", link.getPkValue())).isSuccess());
		assertFalse(stored(link));
		assertFalse(stored(source));
		DynamicObject kept = record("isc_database_link");
		run("delete", InterfaceCenterDataDeleteOp.class, record("isc_ic_other", "id", kept.getPkValue()));
		assertTrue(stored(kept));
	}
}
