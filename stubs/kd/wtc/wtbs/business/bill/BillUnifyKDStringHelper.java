// Stand-in of the time-attendance base services: shared bill messages.
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

public class BillUnifyKDStringHelper {
	public static String notEffAttFile(String billName, String attFileNumber) {
		return String.format(ResManager.loadKDString("%1$s无法保存：考勤档案“%2$s”已失效。", "BillUnifyKDStringHelper_0",
				"wtc-wtbs-business", new Object[0]), billName, attFileNumber);
	}
}
