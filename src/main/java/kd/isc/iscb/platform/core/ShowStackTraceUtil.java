package kd.isc.iscb.platform.core;

public class ShowStackTraceUtil {

	/**
	 * The throwable's message, or its class name when it has none.
	 */
	public static String getErrorMsg(Throwable t) {
		return t.getMessage() == null ? t.getClass().getName() : t.getMessage();
	}
}
