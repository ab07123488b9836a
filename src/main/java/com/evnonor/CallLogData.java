/*
 * Plain holder for one call-log entry; times and In_Phone start at 1.
 */
package com.evnonor;

public class CallLogData {
	public String name;
	public String number;
	public String date;
	public String type;
	public int times=1;
	public int In_Phone=1;
	public int duration;
}
