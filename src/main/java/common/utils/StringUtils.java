/*
 * Treats null, empty and whitespace-only text alike, so "  " counts as empty.
 */
package common.utils;

public class StringUtils
{
	public static boolean isNullOrEmpty(String pValue)
	{
		return pValue == null || pValue.trim().length() == 0;
	}
}
