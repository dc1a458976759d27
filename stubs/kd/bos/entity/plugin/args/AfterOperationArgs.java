package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: the records and key of an operation, after its transaction.
 */
public class AfterOperationArgs extends EndOperationTransactionArgs {
	public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
		super(operationKey, dataEntities);
	}
}
