package kd.isc.iscb.platform.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A process-wide cache of loaded objects by key.
 */
public class CacheableObjectManager {
	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	/**
	 * The cached object, loaded and kept on first use.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key, Supplier<T> loader) {
		return (T) CACHE.computeIfAbsent(key, k -> loader.get());
	}

	public static void remove(String key) {
		CACHE.remove(key);
	}

	public static void clearCache() {
		CACHE.clear();
	}
}
