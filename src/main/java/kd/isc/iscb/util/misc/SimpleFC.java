package kd.isc.iscb.util.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide cache.
 */
public class SimpleFC {
	private static final Map<Object, Object> CACHE = new ConcurrentHashMap<>();

	/**
	 * Empties the cache; also the receiver of the broadcast that empties it on other nodes.
	 */
	public static void clear() {
		CACHE.clear();
	}
}
