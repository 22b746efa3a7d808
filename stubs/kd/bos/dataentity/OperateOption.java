// Stand-in of the host platform: the variables an operation runs with.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
	private final Map<String, String> variables = new HashMap<>();

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}

	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	public String getVariableValue(String name) {
		return variables.get(name);
	}

	public String getVariableValue(String name, String defaultValue) {
		return variables.getOrDefault(name, defaultValue);
	}
}
