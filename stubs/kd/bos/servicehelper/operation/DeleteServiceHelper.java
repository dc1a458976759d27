package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** Stand-in for the host platform: deletes with no operation run. */
public class DeleteServiceHelper {
	public static int delete(String entity, QFilter[] filters) {
		List<Object> pks = QueryServiceHelper.queryPrimaryKeys(entity, filters, null, Integer.MAX_VALUE);
		for (Object pk : pks) {
			BusinessDataServiceHelper.table(entity).remove(String.valueOf(pk));
		}
		return pks.size();
	}
}
