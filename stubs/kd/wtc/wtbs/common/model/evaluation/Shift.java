// Stand-in of the time-attendance base services: a shift.
package kd.wtc.wtbs.common.model.evaluation;

public class Shift {
}
