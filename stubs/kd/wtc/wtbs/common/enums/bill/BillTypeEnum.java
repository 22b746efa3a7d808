// Stand-in of the time-attendance base services: the kinds of bill.
package kd.wtc.wtbs.common.enums.bill;

public enum BillTypeEnum {
	EVECTIONBILL("出差单");

	private final String billName;

	BillTypeEnum(String billName) {
		this.billName = billName;
	}

	public String getBillName() {
		return billName;
	}
}
