// Stand-in of the time-attendance base services: the bill style.
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.entity.DynamicObject;

public class BillStyleService {
	private static final BillStyleService INSTANCE = new BillStyleService();

	public static BillStyleService getInstance() {
		return INSTANCE;
	}

	/** Style "1": one person, one trip type. */
	public boolean isOpenSingleStyle(DynamicObject bill) {
		return "1".equals(bill.getString("billstyle"));
	}
}
