package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform: gives the text of a resource as it stands in the code.
 */
public class ResManager {
	public static String loadKDString(String text, String key, String project, Object... args) {
		return text;
	}
}
