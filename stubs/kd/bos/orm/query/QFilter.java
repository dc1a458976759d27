package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform: values compare by their text. */
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> and = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		and.add(filter);
		return this;
	}

	public boolean test(DynamicObject record) {
		String actual = record.getString(property);
		boolean match;
		if ("in".equals(cp)) {
			match = false;
			for (Object item : (Collection<?>) value) {
				match |= String.valueOf(item).equals(actual);
			}
		} else {
			// Any operator but in and = acts as not-equal here; the host's QFilter honours > and
			// like.
			match = String.valueOf(value).equals(actual) == "=".equals(cp);
		}
		for (QFilter filter : and) {
			match &= filter.test(record);
		}
		return match;
	}
}
