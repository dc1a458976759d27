/*
 * Runs each bound operation plug-in through executeOperate and asserts on the records, errors and
 * option variables it leaves behind. bind reuses Example.bind and adds ReferenceCheckOp on
 * sch_schedule and isc_data_source. Deletes that reach those entities are then refused while the
 * record is flagged referenced and no ignore list is set. Each test creates its own records with
 * fresh keys, and Example's record, execute, load, stored and sql helpers do all the setup and
 * reading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.opplugin.ext.InterfaceCenterDataDeleteOp;
import kd.isc.iscb.platform.core.ext.InterfaceCenterUtil;

public class OperationPlugInTest {
	/** Refuses to delete a referenced record unless the option names references to ignore, as the host does. */
	public static class ReferenceCheckOp extends AbstractOperationServicePlugIn {
		@Override
		public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
			// Only the first record of the batch is checked; any value for ignorerefentityids,
			// even an empty one, lets the delete through.
			if (e.getDataEntities()[0].getBoolean("referenced") && getOption().getVariables().get("ignorerefentityids") == null) {
				e.setCancelMessage("referenced");
				e.setCancel(true);
			}
		}
	}

	@BeforeClass
	public static void bind() {
		Example.bind();
		OperationServiceHelper.register("sch_schedule", "delete", ReferenceCheckOp.class);
		OperationServiceHelper.register("isc_data_source", "delete", ReferenceCheckOp.class);
	}

	@Test
	public void apiIsPublishedDisabledAndDeleted() {
		// asyn is set as well, since publishing copies number, name, original_data and asyn into
		// the entry.
		DynamicObject api = Example.record("isc_api", "number", "API-T", "original_data", "{}", "asyn", true);
		assertTrue(Example.execute("enable", api).isSuccess());
		assertEquals("{}", Example.load(api, "openapi_apilist").get("original_data"));
		assertEquals(true, Example.load(api, "openapi_apilist").get("enable"));
		assertEquals("enable", Example.load(api, "isc_api_invoke_stat").get("state"));
		Example.execute("disable", api);
		assertEquals(false, Example.load(api, "openapi_apilist").get("enable"));
		assertEquals("disable", Example.load(api, "isc_api_invoke_stat").get("state"));
		// After delete, the entry and the API are gone, but the invoke-stat record stays with
		// state "delete".
		Example.execute("delete", api);
		assertNull(Example.load(api, "openapi_apilist"));
		assertFalse(Example.stored(api));
		assertEquals("delete", Example.load(api, "isc_api_invoke_stat").get("state"));
	}

	@Test
	public void apiWithoutDefinitionIsCancelledUnlessNotPublished() {
		DynamicObject api = Example.record("isc_api", "number", "API-EMPTY", "original_data", "");
		OperationResult result = Example.execute("enable", api);
		assertTrue(InterfaceCenterUtil.getErrorMessage(result).contains("API-EMPTY"));
		// The absence of an invoke-stat record shows the failure came before the state was saved.
		assertNull(Example.load(api, "isc_api_invoke_stat"));
		// not_publish lets enable succeed without creating an openapi_apilist entry, even when
		// there is no definition.
		DynamicObject unpublished = Example.record("isc_api", "number", "API-NP", "not_publish", true);
		assertTrue(Example.execute("enable", unpublished).isSuccess());
		assertNull(Example.load(unpublished, "openapi_apilist"));
	}

	@Test
	public void referencedBreakerRuleStaysAndOthersAreDeleted() throws Exception {
		DynamicObject composite = Example.record("isc_breaker_rule", "number", "CB-C");
		DynamicObject used = Example.record("isc_breaker_rule");
		DynamicObject unused = Example.record("isc_breaker_rule");
		Example.sql("INSERT INTO t_isc_breaker_rule VALUES (?, 'CB-C')", composite.getPkValue());
		Example.sql("INSERT INTO t_isc_breaker_sub_rule VALUES (?, ?)", composite.getPkValue(), used.getPkValue());
		// Both rules go in one delete; the referenced one yields the single error, which names the
		// composite rule in brackets, while the other rule is removed.
		OperationResult result = Example.execute("delete", used, unused);
		assertEquals(1, result.getAllErrorInfo().size());
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("[CB-C]"));
		assertTrue(Example.stored(used));
		assertFalse(Example.stored(unused));
	}

	@Test
	public void savesBroadcastToThisNode() {
		assertTrue(Example.execute("save", Example.record("isc_breaker_rule")).isSuccess());
		assertTrue(Example.execute("save", Example.record("isc_database_link")).isSuccess());
	}

	@Test
	public void connectionTypeNeedsItsFactory() {
		DynamicObject good = Example.record("isc_connection_type", "factory_class", "java.util.ArrayList");
		DynamicObject bad = Example.record("isc_connection_type", "factory_class", "no.such.Factory");
		OperationResult result = Example.execute("enable", good, bad);
		assertEquals(1, result.getAllErrorInfo().size());
		assertEquals(bad.getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("no.such.Factory"));
	}

	@Test
	public void triggerDeleteRemovesRelationsAndAutoSchedule() {
		// The schedule is flagged referenced, so ReferenceCheckOp would cancel its delete unless
		// the option names references to ignore.
		DynamicObject schedule = Example.record("sch_schedule", "referenced", true);
		DynamicObject job = Example.record("sch_job");
		DynamicObject trigger = Example.record("isc_data_copy_trigger", "trigger_type", "auto", "job_schedule", schedule.getPkValue(), "job_define", job.getPkValue());
		Object id = trigger.getPkValue();
		DynamicObject[] related = { Example.record("isc_bill_log_relation", "trigger", id), Example.record("isc_data_copy_exec_log", "data_copy_trigger", id),
				Example.record("isc_data_copy_execution", "data_copy_trigger", id), Example.record("isc_data_copy_taskstage", "data_trigger", id),
				Example.record("isc_res_evt_log", "trigger_type", "isc_data_copy_trigger", "trigger", id), schedule, job };
		// This log has a trigger_type other than isc_data_copy_trigger; it shares the trigger id
		// but must stay.
		DynamicObject otherLog = Example.record("isc_res_evt_log", "trigger_type", "other", "trigger", id);
		OperateOption option = OperateOption.create();
		// a,b is set beforehand to show that the plug-in adds to the list instead of replacing it.
		option.setVariableValue("ignorerefentityids", "a,b");
		assertTrue(OperationServiceHelper.executeOperate("delete", "isc_data_copy_trigger", new Object[] { id }, option).isSuccess());
		// The related entity names come first, in this order, followed by the caller's a,b.
		assertEquals("isc_bill_log_relation,isc_data_copy_exec_log,isc_data_copy_execution,isc_data_copy_taskstage,isc_res_evt_log,a,b",
				option.getVariables().get("ignorerefentityids"));
		for (DynamicObject record : related) {
			assertFalse(record.getDataEntityType().getName(), Example.stored(record));
		}
		assertTrue(Example.stored(otherLog));
		// Deleting a manual trigger must leave its schedule in place.
		DynamicObject manualSchedule = Example.record("sch_schedule");
		Example.execute("delete", Example.record("isc_data_copy_trigger", "trigger_type", "manual", "job_schedule", manualSchedule.getPkValue()));
		assertTrue(Example.stored(manualSchedule));
	}

	@Test
	public void flowsAreReleasedOneByOne() {
		DynamicObject flow = Example.record("isc_service_flow", "number", "SF-A", "definition", "{}");
		DynamicObject empty = Example.record("isc_service_flow", "number", "SF-B");
		// Flows are released one at a time: SF-A gets released_definition "{}" and version 1 even
		// though SF-B fails in the same call.
		OperationResult result = Example.execute("release", flow, empty);
		assertEquals("{}", Example.load(flow, "isc_service_flow").get("released_definition"));
		assertEquals(1L, Example.load(flow, "isc_service_flow").get("version"));
		assertEquals(1, result.getAllErrorInfo().size());
		// The message names the failed flow in full-width parentheses.
		assertTrue(result.getAllErrorInfo().get(0).getMessage().contains("（SF-B）"));
	}

	@Test
	public void interfaceCenterDeleteRemovesTheLinkedData() {
		DynamicObject link = Example.record("isc_database_link");
		DynamicObject source = Example.record("isc_data_source", "id", link.getPkValue());
		// getEntity maps isc_ic_database_link to isc_database_link, so deleting the interface
		// center record takes the link and the data source with the same id along with it.
		assertTrue(Example.execute("delete", Example.record("isc_ic_database_link", "id", link.getPkValue())).isSuccess());
		assertFalse(Example.stored(link));
		assertFalse(Example.stored(source));
		DynamicObject kept = Example.record("isc_database_link");
		// getEntity returns null for isc_ic_other, and the link with that id is expected to stay.
		OperationServiceHelper.register("isc_ic_other", "delete", InterfaceCenterDataDeleteOp.class);
		Example.execute("delete", Example.record("isc_ic_other", "id", kept.getPkValue()));
		assertTrue(Example.stored(kept));
		DynamicObject usedLink = Example.record("isc_database_link");
		// A referenced data source makes ReferenceCheckOp cancel, so the whole delete fails and
		// the link is kept.
		Example.record("isc_data_source", "id", usedLink.getPkValue(), "referenced", true);
		assertFalse(Example.execute("delete", Example.record("isc_ic_database_link", "id", usedLink.getPkValue())).isSuccess());
		assertTrue(Example.stored(usedLink));
	}
}
