/*
 * Shows a short toast and does nothing when the context is null.
 */
package common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
	public static void showToast(Context pContext, String pMessage)
	{
		if (pContext != null)
		{
			Toast.makeText(pContext, pMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
