// Stand-in of the host platform: localised texts; it gives the default text.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String resourceId, String system, Object... args) {
		return text;
	}
}
