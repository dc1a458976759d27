/*
 * Turns an operation result's errors into one line of text.
 */
package kd.isc.iscb.platform.core.ext;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public class InterfaceCenterUtil {

	/**
	 * The messages of all the result's errors, joined.
	 */
	public static String getErrorMessage(OperationResult result) {
		List<String> messages = new ArrayList<>();
		for (OperateErrorInfo info : result.getAllErrorInfo()) {
			messages.add(info.getMessage());
		}
		// No errors give an empty string; two errors give "first; second".
		return String.join("; ", messages);
	}
}
