package kd.bos.servicehelper.operation;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the host platform: gives a new id where id is null. */
public class SaveServiceHelper {
	private static final AtomicLong IDS = new AtomicLong();

	public static DynamicObject[] save(DynamicObject[] records) {
		for (DynamicObject record : records) {
			if (record.getPkValue() == null) {
				record.set("id", IDS.incrementAndGet());
			}
			BusinessDataServiceHelper.table(record.getDataEntityType().getName()).put(String.valueOf(record.getPkValue()), record);
		}
		return records;
	}
}
