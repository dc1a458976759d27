package kd.isc.iscb.platform.core.connector.webapi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login sessions by account and connection id.
 */
public class SessionCache {
	private static final Map<String, Object> SESSIONS = new ConcurrentHashMap<>();

	public static void remove(String accountId, long connectionId) {
		SESSIONS.remove(accountId + '/' + connectionId);
	}

	/**
	 * The receiver of the broadcast that removes these connections' sessions on other nodes.
	 */
	public static void removeByConnectionIds(String accountId, List<Long> connectionIds) {
		for (Long connectionId : connectionIds) {
			remove(accountId, connectionId);
		}
	}
}
