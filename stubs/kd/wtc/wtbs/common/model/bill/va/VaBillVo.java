// Stand-in of the time-attendance base services: a leave bill.
package kd.wtc.wtbs.common.model.bill.va;

public class VaBillVo {
}
