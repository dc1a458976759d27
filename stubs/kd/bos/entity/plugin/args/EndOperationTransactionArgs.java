package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: the records and key of an operation, inside its transaction.
 */
public class EndOperationTransactionArgs {
	private final String operationKey;
	private final DynamicObject[] dataEntities;

	public EndOperationTransactionArgs(String operationKey, DynamicObject[] dataEntities) {
		this.operationKey = operationKey;
		this.dataEntities = dataEntities;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public DynamicObject[] getDataEntities() {
		return dataEntities;
	}
}
