// Stand-in of the time-attendance base services: the kinds of unified bill.
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyBillEnum {
	TP
}
