// Stand-in of the host platform: the stored entities, in memory, by entity name and id.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
	private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();
	private final Map<Object, DynamicObject> stored;

	private HRBaseServiceHelper(String entityName) {
		stored = STORE.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
	}

	public static HRBaseServiceHelper create(String entityName) {
		return new HRBaseServiceHelper(entityName);
	}

	public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
		return stored.values().stream().filter(object -> Arrays.stream(filters).allMatch(filter -> filter.test(object)))
				.toArray(DynamicObject[]::new);
	}

	public void update(DynamicObject[] objects) {
		for (DynamicObject object : objects) {
			// Keeps the passed object itself, so later edits show in loads; the platform saves to
			// the database.
			stored.put(object.getPkValue(), object);
		}
	}
}
