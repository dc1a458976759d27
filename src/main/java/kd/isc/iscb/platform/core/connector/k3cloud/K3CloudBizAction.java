package kd.isc.iscb.platform.core.connector.k3cloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class K3CloudBizAction {
	/** Primary keys looked up through a connection, by account and connection id. */
	private static final Map<String, Map<String, Object>> PRIMARY_KEY_CACHE = new ConcurrentHashMap<>();

	public static void cleanPrimaryKeyCache(String accountId, String connectionId) {
		PRIMARY_KEY_CACHE.remove(accountId + '/' + connectionId);
	}

	/**
	 * The receiver of the broadcast that cleans the cache of these connections on other nodes.
	 */
	public static void cleanPrimaryKeyCacheFromMq(String accountId, List<String> connectionIds) {
		for (String connectionId : connectionIds) {
			cleanPrimaryKeyCache(accountId, connectionId);
		}
	}
}
