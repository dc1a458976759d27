package kd.bos.entity.validate;

import kd.bos.dataentity.entity.DataEntityType;

/** Stand-in for the host platform. */
public class ValidateContext {
	private final DataEntityType subEntityType;

	public ValidateContext(DataEntityType subEntityType) {
		this.subEntityType = subEntityType;
	}

	public DataEntityType getSubEntityType() {
		return subEntityType;
	}
}
