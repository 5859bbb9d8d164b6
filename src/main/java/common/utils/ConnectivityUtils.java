/*
 * Reports whether the active network is connected; it answers false when the connectivity service
 * or an active network is missing.
 */
package common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils
{
	/**
	 * @return true when the device has a connected network
	 */
	public static boolean isNetworkEnabled(Context pContext)
	{
		ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
