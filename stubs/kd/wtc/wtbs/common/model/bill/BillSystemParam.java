// Stand-in of the time-attendance base services: the bills' system parameters.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParam {
}
