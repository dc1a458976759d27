package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DataEntityType;
import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform: the in-memory record store, by entity and key text. */
public class BusinessDataServiceHelper {
	private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();

	public static Map<String, DynamicObject> table(String entity) {
		return STORE.computeIfAbsent(entity, k -> new LinkedHashMap<>());
	}

	/**
	 * Returns the stored record itself; the host's loadSingle returns a fresh database copy.
	 */
	public static DynamicObject loadSingle(Object pk, String entity) {
		return table(entity).get(String.valueOf(pk));
	}

	public static DynamicObject newDynamicObject(String entity) {
		return new DynamicObject(new DataEntityType(entity));
	}
}
