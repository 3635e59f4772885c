/*
 * Plain holder for one call log row: its id, date, number, duration, type and name.
 */
package com.soltenex.callrecorder01.utils;

/**
 * One call log row, as Utils.manageCursor reads it.
 */
public class CallDet {
	public long _id;
	public long callDate;
	public String callNumber;
	public long callDuration;
	public int callType;
	public String callName;
}
