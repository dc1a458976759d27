package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform. */
public class QueryServiceHelper {
	/**
	 * orderBy is ignored here, so keys follow store insertion order; the platform sorts by it.
	 */
	public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int limit) {
		List<Object> pks = new ArrayList<>();
		for (DynamicObject record : BusinessDataServiceHelper.table(entity).values()) {
			if (pks.size() >= limit) {
				break;
			}
			boolean match = true;
			for (QFilter filter : filters) {
				match &= filter.test(record);
			}
			if (match) {
				pks.add(record.getPkValue());
			}
		}
		return pks;
	}

	public static boolean exists(String entity, QFilter[] filters) {
		return !queryPrimaryKeys(entity, filters, null, 1).isEmpty();
	}
}
