/*
 * Keeps one static request queue for the app; initialize must run before the first request is
 * added, and later calls leave the queue as it is.
 */
package common.volleyx;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class VolleyManager
{
	private static RequestQueue sDataRequestQueue;

	public static void initialize(Context pContext)
	{
		if (sDataRequestQueue == null)
		{
			// The application context keeps the queue from holding on to an activity.
			sDataRequestQueue = Volley.newRequestQueue(pContext.getApplicationContext());
		}
	}

	public static void addToDataRequestQueue(Request<?> pRequest)
	{
		sDataRequestQueue.add(pRequest);
	}
}
