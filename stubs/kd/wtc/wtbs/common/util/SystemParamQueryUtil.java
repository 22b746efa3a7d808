// Stand-in of the time-attendance base services: reads system parameters.
package kd.wtc.wtbs.common.util;

import kd.wtc.wtbs.common.model.bill.BillSystemParam;

public class SystemParamQueryUtil {
	public static BillSystemParam getBillSystemParam() {
		return new BillSystemParam();
	}
}
