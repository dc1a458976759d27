package kd.bos.entity.validate;

import kd.bos.dataentity.entity.DataEntityType;

/**
 * Stand-in for the host platform: what a validator knows of the entity it checks.
 */
public class ValidateContext {
	private final DataEntityType subEntityType;

	public ValidateContext(DataEntityType subEntityType) {
		this.subEntityType = subEntityType;
	}

	public DataEntityType getSubEntityType() {
		return subEntityType;
	}
}
