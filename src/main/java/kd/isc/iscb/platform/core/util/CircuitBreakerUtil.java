package kd.isc.iscb.platform.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.mq.broadcast.BroadcastService;

public class CircuitBreakerUtil {
	private static final Map<String, Object> BREAKER_INSTANCES = new ConcurrentHashMap<>();

	/**
	 * Empties this node's breaker instances; the receiver of the broadcast on other nodes.
	 */
	public static void clearBreakerInstance() {
		BREAKER_INSTANCES.clear();
	}

	public static void clearBreakerInstanceAndBroadcast() {
		clearBreakerInstance();
		BroadcastService.broadcastMessageWithApp("iscb", CircuitBreakerUtil.class.getName(), "clearBreakerInstance", new Object[0]);
	}
}
