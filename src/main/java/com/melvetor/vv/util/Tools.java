/*
 * Formats epoch milliseconds as a minute-precision date in the device's time zone using a new
 * formatter on each call.
 */
package com.melvetor.vv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

	/**
	 * 毫秒时间转为日期，例如 "2016-05-01 08:30"
	 */
	public static String getlongToDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
