// Stand-in of the host platform: object helpers.
package kd.hr.hbp.common.util;

public class HRObjectUtils {
	public static boolean isEmpty(Object object) {
		return object == null;
	}
}
