package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform. */
public class ExtendedDataEntity {
	private final DynamicObject dataEntity;
	private final int index;

	public ExtendedDataEntity(DynamicObject dataEntity, int index) {
		this.dataEntity = dataEntity;
		this.index = index;
	}

	public DynamicObject getDataEntity() {
		return dataEntity;
	}

	public int getDataEntityIndex() {
		return index;
	}

	public Object getBillPkId() {
		return dataEntity.getPkValue();
	}

	public Object getValue(String key) {
		return dataEntity.get(key);
	}
}
