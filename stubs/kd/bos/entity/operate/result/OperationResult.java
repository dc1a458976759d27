package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host platform. */
public class OperationResult {
	private final List<OperateErrorInfo> errors = new ArrayList<>();
	private boolean showMessage = true;

	public void addErrorInfo(OperateErrorInfo info) {
		errors.add(info);
	}

	public List<OperateErrorInfo> getAllErrorInfo() {
		return errors;
	}

	public boolean isSuccess() {
		return errors.isEmpty();
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}
}
