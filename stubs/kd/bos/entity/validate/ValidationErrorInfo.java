package kd.bos.entity.validate;

import kd.bos.entity.operate.result.OperateErrorInfo;

/** Stand-in for the host platform. */
public class ValidationErrorInfo extends OperateErrorInfo {
	public ValidationErrorInfo(String key, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode, String title, String message, ErrorLevel level) {
		super(key, level, pkValue);
		setMessage(message);
	}
}
