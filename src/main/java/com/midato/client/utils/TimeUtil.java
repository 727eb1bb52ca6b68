package com.midato.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public class TimeUtil {

	/**
	 * Used when the caller gives no format.
	 */
	static final String DefaultFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formats a time stamp in milliseconds. Text that is not a number is returned as it is, and a
	 * blank stamp gives "".
	 */
	public static String timeStamp2Date(String timeStamp, String format) {
		if (StringUtils.isBlank(timeStamp) || "null".equals(timeStamp)) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(timeStamp.trim());
		} catch (NumberFormatException e) {
			return timeStamp;
		}
		return DateToString(new Date(time), format);
	}

	/**
	 * A null date means now.
	 */
	public static String DateToString(Date date, String format) {
		if (date == null) {
			date = new Date();
		}
		if (StringUtils.isBlank(format)) {
			format = DefaultFormat;
		}
		return new SimpleDateFormat(format).format(date);
	}
}
