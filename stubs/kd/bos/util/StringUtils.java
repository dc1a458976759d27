package kd.bos.util;

/**
 * Stand-in for the host platform: text helpers.
 */
public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
