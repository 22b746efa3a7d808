/*
 * Builds the message for a required field that a trip type leaves empty. Each method loads its
 * template through ResManager under its own resource id and fills the type name into the %s, so
 * "type21" yields a message naming type21.
 */
package kd.wtc.wtam.business.busitrip;

import kd.bos.dataentity.resource.ResManager;

/**
 * description:出差申请单必填提示
 */
public class BusiTripBillKDStringHelper {

	public static String reason(String typeName) {
		return String.format(ResManager.loadKDString("出差类型“%s”要求填写出差事由。", "BusiTripBillKDStringHelper_0",
				"wtc-wtam-business", new Object[0]), typeName);
	}

	public static String tool(String typeName) {
		return String.format(ResManager.loadKDString("出差类型“%s”要求填写交通工具。", "BusiTripBillKDStringHelper_1",
				"wtc-wtam-business", new Object[0]), typeName);
	}

	public static String from(String typeName) {
		return String.format(ResManager.loadKDString("出差类型“%s”要求填写出发地。", "BusiTripBillKDStringHelper_2",
				"wtc-wtam-business", new Object[0]), typeName);
	}

	public static String to(String typeName) {
		return String.format(ResManager.loadKDString("出差类型“%s”要求填写目的地。", "BusiTripBillKDStringHelper_3",
				"wtc-wtam-business", new Object[0]), typeName);
	}
}
