// Stand-in of the time-attendance base services: what a bill check is for.
package kd.wtc.wtbs.common.enums;

public enum ApplyBillCheckEnum {
	BUSTRIP, BUSTRIPFORM
}
