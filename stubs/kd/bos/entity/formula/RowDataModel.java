package kd.bos.entity.formula;

import kd.bos.dataentity.entity.DataEntityType;
import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform. */
public class RowDataModel {
	private DynamicObject row;

	public RowDataModel(String entityKey, DataEntityType rowType) {
	}

	public void setRowContext(DynamicObject row) {
		this.row = row;
	}

	public Object getValue(String key) {
		return row.get(key);
	}
}
