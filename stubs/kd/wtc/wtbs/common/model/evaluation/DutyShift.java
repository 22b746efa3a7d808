// Stand-in of the time-attendance base services: a scheduled duty day.
package kd.wtc.wtbs.common.model.evaluation;

public class DutyShift {
}
