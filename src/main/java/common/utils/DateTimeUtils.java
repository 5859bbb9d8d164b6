package common.utils;

import java.util.Calendar;

public class DateTimeUtils
{
	/**
	 * @return year, month (0-based) and day of month of the given time
	 */
	public static int[] getDateFields(long pTimeInMillis)
	{
		// Uses the device's default time zone, so the date fields depend on it. January is month
		// 0.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(pTimeInMillis);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) };
	}
}
