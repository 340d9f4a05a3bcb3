/*
 * getHolidayString matches today's Gregorian month and day against the solar table. Failing that,
 * it converts to the lunar date with ICU's ChineseCalendar and checks the lunar table, which it
 * skips in leap months. Failing both, it spells out the lunar month and day. find searches each
 * table by the four-digit prefix of its entries.
 */
package com.normezo.watch.watchface.util;

import android.content.res.Resources;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Today's holiday, or else today's date in the Chinese lunar calendar, as Chinese text.
 */
public class CalendarUtil
{
	/** MMdd of the Gregorian date, then the name. */
	private static final String[] SOLAR_HOLIDAYS = {"0101元旦", "0214情人节", "0308妇女节", "0501劳动节",
			"0601儿童节", "0801建军节", "0910教师节", "1001国庆节", "1225圣诞节"};
	/** MMdd of the lunar date, then the name. */
	private static final String[] LUNAR_HOLIDAYS = {"0101春节", "0115元宵节", "0505端午节", "0707七夕",
			"0815中秋节", "0909重阳节", "1208腊八节"};
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] TENS = {"初", "十", "廿", "三"};

	public CalendarUtil(Resources resources)
	{
	}

	public String getHolidayString()
	{
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so +1 gives 1 to 12 to match the table keys.
		String holiday = find(SOLAR_HOLIDAYS, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		if (holiday != null)
		{
			return holiday;
		}
		ChineseCalendar lunar = new ChineseCalendar(today.getTime());
		// ChineseCalendar months are also 0-based; +1 gives 1 to 12 for the table keys and for
		// MONTHS[month - 1].
		int month = lunar.get(ChineseCalendar.MONTH) + 1;
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// A leap month repeats a month number, so no lunar holiday is taken from it.
		holiday = leap ? null : find(LUNAR_HOLIDAYS, month, day);
		if (holiday != null)
		{
			return holiday;
		}
		// 10 is 初十, 20 二十 and 30 三十; the others are a tens word and a digit.
		String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : TENS[day / 10] + DIGITS[day % 10];
		// For example, day 23 gives TENS[2] + DIGITS[3], and a leap fourth month puts 闰 before the
		// month name.
		return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + dayText;
	}

	private static String find(String[] holidays, int month, int day)
	{
		// Locale.US keeps ASCII digits. For example, month 5 and day 1 give "0501", which matches
		// the first entry starting with it; substring(4) then drops that prefix.
		String key = String.format(java.util.Locale.US, "%02d%02d", month, day);
		for (String holiday : holidays)
		{
			if (holiday.startsWith(key))
			{
				return holiday.substring(4);
			}
		}
		return null;
	}
}
