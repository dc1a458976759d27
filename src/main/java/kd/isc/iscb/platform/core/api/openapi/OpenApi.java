/*
 * Publishes an API into openapi_apilist under the API's own primary key. buildOpenApiAndSave
 * creates or updates that entry from the API's fields and enables it, disable clears the flag on
 * an existing entry, and delete removes the entry by id.
 */
package kd.isc.iscb.platform.core.api.openapi;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * The published entry of an API, kept in openapi_apilist under the API's id.
 */
public class OpenApi {
	private static final String OPENAPI_APILIST = "openapi_apilist";
	private final DynamicObject api;

	public OpenApi(DynamicObject api) {
		this.api = api;
	}

	/**
	 * Publishes the API: its entry takes the API's definition and is enabled.
	 */
	public void buildOpenApiAndSave() {
		// Refuses an empty definition before anything is loaded or saved; the message carries the
		// API's number.
		if (StringUtils.isEmpty(api.getString("original_data"))) {
			throw new IllegalStateException(String.format(ResManager.loadKDString("API[%s]没有定义，无法发布。", "OpenApi_0", "isc-iscb-platform-opplugin", new Object[0]), api.getString("number")));
		}
		// Reusing a stored entry makes a second publish an update rather than a second record.
		DynamicObject entry = BusinessDataServiceHelper.loadSingle(api.getPkValue(), OPENAPI_APILIST);
		if (entry == null) {
			entry = BusinessDataServiceHelper.newDynamicObject(OPENAPI_APILIST);
			entry.set("id", api.getPkValue());
		}
		for (String field : new String[] { "number", "name", "original_data", "asyn" }) {
			entry.set(field, api.get(field));
		}
		entry.set("enable", true);
		SaveServiceHelper.save(new DynamicObject[] { entry });
	}

	public void disable() {
		DynamicObject entry = BusinessDataServiceHelper.loadSingle(api.getPkValue(), OPENAPI_APILIST);
		// An API that was never published has no entry, and disabling it then does nothing.
		if (entry != null) {
			entry.set("enable", false);
			SaveServiceHelper.save(new DynamicObject[] { entry });
		}
	}

	public void delete() {
		DeleteServiceHelper.delete(OPENAPI_APILIST, new QFilter[] { new QFilter("id", "=", api.getPkValue()) });
	}
}
