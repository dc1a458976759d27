package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform: a record of an entity, its field values kept in a map. A
 * reference field holds the referenced id, and a missing field "x_id" reads as field "x".
 */
public class DynamicObject {
	private final DataEntityType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DataEntityType type) {
		this.type = type;
	}

	public DataEntityType getDataEntityType() {
		return type;
	}

	public Object get(String name) {
		if (!values.containsKey(name) && name.endsWith("_id")) {
			return values.get(name.substring(0, name.length() - 3));
		}
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String name) {
		String value = getString(name);
		return "true".equals(value) || "1".equals(value);
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
	}

	public Object getPkValue() {
		return get("id");
	}
}
