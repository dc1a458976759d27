package kd.bos.util;

/** Stand-in for the host platform. */
public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
