// Stand-in of the host platform: a data entity, its values kept by name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	/** A dotted name such as "attfile.id" reads through the referenced object. */
	public Object get(String name) {
		int dot = name.indexOf('.');
		if (dot < 0) {
			return values.get(name);
		}
		DynamicObject ref = getDynamicObject(name.substring(0, dot));
		return ref == null ? null : ref.get(name.substring(dot + 1));
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0L : ((Number) value).longValue();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public BigDecimal getBigDecimal(String name) {
		Object value = get(name);
		return value == null ? BigDecimal.ZERO : (BigDecimal) value;
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
	}

	public boolean containsProperty(String name) {
		return type.getProperties().containsKey(name);
	}

	public Object getPkValue() {
		return get("id");
	}
}
