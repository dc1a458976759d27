package kd.isc.iscb.platform.core.util;

import kd.bos.entity.operate.result.OperationResult;
import kd.isc.iscb.platform.core.ext.InterfaceCenterUtil;

public class CommonUtil {

	/**
	 * Throws with the result's error messages when the operation did not succeed.
	 */
	public static void check(OperationResult result) {
		if (!result.isSuccess()) {
			throw new IllegalStateException(InterfaceCenterUtil.getErrorMessage(result));
		}
	}
}
