/*
 * Holds a point in time as epoch milliseconds in a Calendar set to the default time zone, and
 * formats it with a SimpleDateFormat pattern in the default locale.
 */
package com.mx.obverel.json;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Time {
	
	private Calendar calendar;
	
	public Time() {
		super();
		calendar = Calendar.getInstance();
	}
	
	public Time(long milliseconds){
		// this() runs first and creates the calendar that setMilliseconds needs.
		this();
		setMilliseconds(milliseconds);
	}
	
	protected Calendar getCalendar() {
		return calendar;
	}

	public void setMilliseconds(long value){
		calendar.setTimeInMillis(value);
	}
	
	public long getMilliseconds(){
		return calendar.getTimeInMillis();
	}
	
	public String toString(String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return simpleDateFormat.format(calendar.getTime());
	}
}
