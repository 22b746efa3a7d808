// Stand-in of the time-attendance base services: the batch of bills a check runs over.
package kd.wtc.wtbs.business.web.applybill.operatecore;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class WtcAbstractUnityBillOperator {
	private final List<DynamicObject> bills;

	public WtcAbstractUnityBillOperator(List<DynamicObject> bills) {
		this.bills = bills;
	}
}
