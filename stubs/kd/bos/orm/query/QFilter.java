// Stand-in of the host platform: a query condition, "=" or "in".
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	public boolean test(DynamicObject object) {
		Object actual = object.get(property);
		// Any cp but "in" means equality here; the platform QFilter also supports ">", "like" and
		// others.
		return "in".equals(cp) ? ((Collection<?>) value).contains(actual) : Objects.equals(value, actual);
	}
}
