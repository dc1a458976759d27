/*
 * Publishes, disables or deletes open API definitions for the enable, disable and delete
 * operations, and records each API's new state. Before the transaction, every selected record is
 * reloaded and passed to OpenApi, which builds and saves, disables or deletes its published form.
 * Any exception cancels the operation and shows the error text. After the transaction the
 * cacheable-object cache is cleared for every operation key. At transaction end the same three
 * keys are also recorded through ApiInvokeStat.
 */
package kd.isc.iscb.opplugin.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.platform.core.ShowStackTraceUtil;
import kd.isc.iscb.platform.core.api.openapi.OpenApi;
import kd.isc.iscb.platform.core.apis.ApiInvokeStat;
import kd.isc.iscb.platform.core.apis.ApiState;
import kd.isc.iscb.platform.core.cache.CacheableObjectManager;

public class CommonApiOp extends AbstractOperationServicePlugIn {


	private static final String OPENAPI_APILIST = "openapi_apilist";
	private static final String NUMBER = "number";
	private static final String ENABLE = "enable";
	private static final String DISABLE = "disable";
	private static final String DELETE = "delete";


	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// Asks the framework to load these fields into the operation's data entities along with
		// the default ones.
		e.getFieldKeys().add("not_publish");
		e.getFieldKeys().add("original_data");
		e.getFieldKeys().add("asyn");
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		String operationKey = e.getOperationKey();
		// Catching every exception turns a failure on any record into a cancel with a message, so
		// the error does not propagate out of the plugin.
		try {
			// 执行相应的操作
			executeOperation(e, operationKey);
		} catch (Exception ex) {
			// 设置操作为未执行, 取消操作-提示信息
			e.setCancel(true);
			e.setCancelMessage(ShowStackTraceUtil.getErrorMsg(ex));
		}
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		// Runs whatever the operation key is, so later reads do not use objects cached before the
		// change.
		CacheableObjectManager.clearCache();
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
		String operationKey = e.getOperationKey();
		// The guard matters because ApiState.valueOf needs a constant whose name exactly matches
		// the key, such as "enable". It would throw IllegalArgumentException for any other key.
		if(operationKey.equals(DELETE) || operationKey.equals(ENABLE) || operationKey.equals(DISABLE)) {
			for(DynamicObject apiObject : e.getDataEntities()) {
				ApiInvokeStat.createOrUpdateInvokeStat(apiObject, ApiState.valueOf(operationKey));
			}
		} 
	}

	/**
	 * 执行相应的操作
	 * @param e
	 * @param operationKey
	 */
	private void executeOperation(BeforeOperationArgs e, String operationKey) {
		// Keys other than the three handled ones fall through, and the records are left unchanged.
		DynamicObject[] dataEntities = e.getDataEntities();
		if (ENABLE.equals(operationKey)) {// 启用
			enable(dataEntities);
		} else if (DISABLE.equals(operationKey)) {// 停用
			disable(dataEntities);
		} else if (DELETE.equals(operationKey)) {// 删除
			delete(dataEntities);
		}
	}

	private void delete(DynamicObject[] objects) {
		for (DynamicObject api : objects) {
			// Reloads by primary key and entity name, so OpenApi gets the full stored record
			// rather than only the fields prepared for the operation.
			api = BusinessDataServiceHelper.loadSingle(api.getPkValue(), api.getDataEntityType().getName());
			OpenApi openApi = new OpenApi(api);
			openApi.delete();
		}
	}

	private void enable(DynamicObject[] objects) {
		for (DynamicObject api : objects) {
			api = BusinessDataServiceHelper.loadSingle(api.getPkValue(), api.getDataEntityType().getName());
			// A record flagged not_publish is enabled without an open API being built for it.
			if(!api.getBoolean("not_publish")){
				OpenApi openApi = new OpenApi(api);
				openApi.buildOpenApiAndSave();				        	
			}
		}
	}

	private void disable(DynamicObject[] objects) {
		for (DynamicObject api : objects) {
			api = BusinessDataServiceHelper.loadSingle(api.getPkValue(), api.getDataEntityType().getName());
			OpenApi openApi = new OpenApi(api);
			openApi.disable();
		}
	}

}
