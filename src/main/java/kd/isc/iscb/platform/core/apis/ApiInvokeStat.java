/*
 * Creates or updates the API's invoke-stat record, whose id is the API's id, and stores the state
 * under its enum name.
 */
package kd.isc.iscb.platform.core.apis;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The invoke statistics of an API: one isc_api_invoke_stat record under the API's id.
 */
public class ApiInvokeStat {
	private static final String ISC_API_INVOKE_STAT = "isc_api_invoke_stat";

	public static void createOrUpdateInvokeStat(DynamicObject api, ApiState state) {
		DynamicObject stat = BusinessDataServiceHelper.loadSingle(api.getPkValue(), ISC_API_INVOKE_STAT);
		if (stat == null) {
			stat = BusinessDataServiceHelper.newDynamicObject(ISC_API_INVOKE_STAT);
			stat.set("id", api.getPkValue());
		}
		// name() gives the lowercase key, e.g. ApiState.disable stores "disable", which is what
		// the tests read back.
		stat.set("state", state.name());
		SaveServiceHelper.save(new DynamicObject[] { stat });
	}
}
