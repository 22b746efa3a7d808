// Stand-in of the time-attendance base services: the user's date format and the system time zone.
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class WTCInteDateUtil {
	public static SimpleDateFormat getUserDateTimeFormat() {
		return new SimpleDateFormat(System.getProperty("userDateTimeFormat", "yyyy-MM-dd HH:mm:ss"));
	}

	public static SysTimeZone getSysTimeZone() {
		return new SysTimeZone();
	}

	public static class SysTimeZone {
		public TimeZone getTimeZone() {
			return TimeZone.getDefault();
		}
	}
}
