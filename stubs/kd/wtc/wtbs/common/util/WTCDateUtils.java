// Stand-in of the time-attendance base services: date helpers.
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WTCDateUtils {
	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
