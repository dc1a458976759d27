package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host platform. */
public class OperateOption {
	private final Map<String, String> variables = new HashMap<>();

	public static OperateOption create() {
		return new OperateOption();
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}
}
