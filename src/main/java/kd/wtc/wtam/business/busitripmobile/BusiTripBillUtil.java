/*
 * Reports whether every entry has isdisuse true; a bill with no entries also gives true.
 */
package kd.wtc.wtam.business.busitripmobile;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description:出差申请单工具
 */
public class BusiTripBillUtil {

	/**
	 * 分录是否全部作废
	 */
	public static boolean checkBillAllDisuse(DynamicObject bill) {
		return bill.getDynamicObjectCollection("entryentity").stream().allMatch(entry -> entry.getBoolean("isdisuse"));
	}
}
