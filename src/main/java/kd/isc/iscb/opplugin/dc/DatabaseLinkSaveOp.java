/*
 * Drops cached state tied to saved connections when their save ends, both on this node and,
 * through broadcasts to the iscb app, on other nodes. It clears SimpleFC and the circuit breaker
 * instances. It then removes the login info held for each saved connection, and finally cleans K3
 * primary-key caches keyed by account id and connection id.
 */
package kd.isc.iscb.opplugin.dc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.mq.broadcast.BroadcastService;
import kd.isc.iscb.platform.core.connector.k3cloud.K3CloudBizAction;
import kd.isc.iscb.platform.core.connector.k3cloudsdk.K3SkyWebApiAction;
import kd.isc.iscb.platform.core.connector.webapi.SessionCache;
import kd.isc.iscb.platform.core.connector.webapi.SessionUtil;
import kd.isc.iscb.platform.core.util.CircuitBreakerUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.SimpleFC;

public class DatabaseLinkSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
		// Clears locally first, then broadcasts the class and method name "clear" for receiving
		// nodes to call on their side.
		SimpleFC.clear();
		BroadcastService.broadcastMessageWithApp("iscb", SimpleFC.class.getName(), "clear", new String[0]);
		//清除熔断实例并广播
	    CircuitBreakerUtil.clearBreakerInstanceAndBroadcast();
		removeWebAPICache(e);
		removeK3Cache(e);
	}

	private void removeK3Cache(EndOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		// Local caches are cleaned record by record in the loop. The collected ids then go out in
		// one broadcast per action class, together with the current account id.
		List<String> ids = new ArrayList<>(dataEntities.length);
		String accountId = RequestContext.get().getAccountId();
		for (DynamicObject dataEntity : dataEntities) {
			String id = D.s(dataEntity.get("id"));
			K3SkyWebApiAction.cleanPrimaryKeyCache(accountId, id);
			K3CloudBizAction.cleanPrimaryKeyCache(accountId, id);
			ids.add(id);
		}
		BroadcastService.broadcastMessageWithApp("iscb", K3SkyWebApiAction.class.getName(), "cleanPrimaryKeyCacheFromMq", new Object[] { accountId, ids });
		BroadcastService.broadcastMessageWithApp("iscb", K3CloudBizAction.class.getName(), "cleanPrimaryKeyCacheFromMq", new Object[] { accountId, ids });
	}

	private void removeWebAPICache(EndOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		// Ids here are collected as Long values, whereas removeK3Cache collects them as strings.
		List<Long> ids = new ArrayList<>(dataEntities.length);
		for (DynamicObject dataEntity : dataEntities) {
			SessionUtil.removeLoginInfo(dataEntity);
			ids.add(D.l(dataEntity.get("id")));
		}
		BroadcastService.broadcastMessageWithApp("iscb", SessionCache.class.getName(), "removeByConnectionIds", new Object[] { RequestContext.get().getAccountId(), ids });
	}
}
