/*
 * Mutable holder that checks nothing: either date may be null, the end may fall before the start,
 * and the int times take any value.
 */
package kd.wtc.wtam.common.model;

import java.util.Date;

/**
 * description:出差时间范围，开始与结束日期及其当日秒数
 */
public class TripDateModel {
	private Date startDate;
	private Date endDate;
	private int startTime;
	private int endTime;

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
