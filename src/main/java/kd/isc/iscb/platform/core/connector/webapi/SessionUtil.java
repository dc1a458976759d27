package kd.isc.iscb.platform.core.connector.webapi;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.dt.D;

public class SessionUtil {

	/**
	 * Removes the connection's login session for the current account.
	 */
	public static void removeLoginInfo(DynamicObject connection) {
		SessionCache.remove(RequestContext.get().getAccountId(), D.l(connection.get("id")));
	}
}
