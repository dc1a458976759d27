package kd.bos.dataentity.resource;

/** Stand-in for the host platform. */
public class ResManager {
	public static String loadKDString(String text, String key, String project, Object... args) {
		return text;
	}
}
