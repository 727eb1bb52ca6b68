package com.norrotec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
public class TimeUtils
{
	/**
	 * 将当前时间 按指定的格式进行转换
	 * 
	 * @param partten
	 *            如："MM/dd/yyyy hh:mm:ss"
	 */
	public static String get(String partten)
	{
		Date currTime = new Date();
		// Locale.US keeps month and day names in English whatever the default locale is.
		SimpleDateFormat formatter = new SimpleDateFormat(partten, java.util.Locale.US);
		String webdate1 = new String(formatter.format(currTime).toString());

		return webdate1;
	}

	/**
	 * 将date类型的时间 按指定的格式进行转换
	 * 
	 * @param partten
	 *            如："MM/dd/yyyy hh:mm:ss"
	 * @param date
	 *            如：2017-07-21T16:15:59.98
	 */
	public static String get(String partten, Date date)
	{
		Date currTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(partten, java.util.Locale.US);
		String webdate1 = new String(formatter.format(date).toString());

		return webdate1;
	}

	/**
	 * 将时间字符串转成时间，并按指定的格式进行转换
	 * 
	 * @param partten
	 *            如："MM/dd/yyyy hh:mm:ss"
	 * @param date
	 *            ，如："yyyy-MM-dd HH:mm:ss.SSS";
	 */
	public static String get(String partten, String date) throws ParseException
	{
		// The input must start in the "yyyy-MM-dd HH:mm:ss" layout; otherwise ParseException
		// reaches the caller.
		SimpleDateFormat smt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The fractional part is dropped before parsing, so "16:15:59.98" becomes "16:15:59".
		date = date.replaceAll("\\..*$", "");
		Date d = smt.parse(date);
		SimpleDateFormat formatter = new SimpleDateFormat(partten, java.util.Locale.US);
		String webdate1 = new String(formatter.format(d).toString());

		return webdate1;
	}

	/**
	 * 将时间字符串转成时间，并按指定的格式进行转换
	 * 
	 * @param partten
	 *            如："yyyy-MM-dd HH:mm:ss.SSS"
	 * @param date
	 *            字符串日期，如：07/21/2017 01:15:59.098
	 */
	public static String get(String fpartten, String date, String partten)
	{
		// The input pattern uses the default locale, unlike the output formatter below.
		SimpleDateFormat smt = new SimpleDateFormat(fpartten);
		// The fractional part is dropped before parsing, so "01:15:59.098" becomes "01:15:59".
		date = date.replaceAll("\\..*$", "");
		Date d = null;
		try
		{
			d = smt.parse(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		SimpleDateFormat formatter = new SimpleDateFormat(partten, java.util.Locale.US);
		String webdate1 = new String(formatter.format(d).toString());

		return webdate1;
	}

	/**
	 * 将时间字符串转化成日期类型
	 * 
	 * @param fpartten
	 *            如："yyyy-MM-dd HH:mm:ss+SSS"
	 * @param date
	 *            字符串,如2017-6-30-03:48:23.000Z
	 * @return 如：Fri Jun 30 10:48:23 CST 2017
	 */
	public static Date getDate(String fpartten, String date)
	{

		if (StringUtils.isBlank(date))
			return null;

		SimpleDateFormat smt = new SimpleDateFormat(fpartten);
		// The fractional part is dropped before parsing, so "01:15:59.098" becomes "01:15:59".
		date = date.replaceAll("\\..*$", "");
		Date d = null;
		try
		{
			// A parse failure prints the trace and returns null, the same result as blank input.
			d = smt.parse(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return d;
	}
}
