package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/** Stand-in for the host platform. */
public abstract class AbstractOperationServicePlugIn {
	protected OperationResult operationResult = new OperationResult();
	private OperateOption option = OperateOption.create();

	public void onPreparePropertys(PreparePropertysEventArgs e) {
	}

	public void onAddValidators(AddValidatorsEventArgs e) {
	}

	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
	}

	public void endOperationTransaction(EndOperationTransactionArgs e) {
	}

	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
	}

	public OperateOption getOption() {
		return option;
	}

	public OperationResult getOperationResult() {
		return operationResult;
	}

	public void setContext(OperateOption option, OperationResult result) {
		this.option = option;
		this.operationResult = result;
	}
}
