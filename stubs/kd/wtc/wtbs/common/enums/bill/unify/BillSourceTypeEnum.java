// Stand-in of the time-attendance base services: where a bill comes from.
package kd.wtc.wtbs.common.enums.bill.unify;

public enum BillSourceTypeEnum {
	IMPORT
}
