/*
 * Registers the device with Google Cloud Messaging when a network is available, then reports the
 * registration id to the server. start puts a request type into an Intent and starts the service.
 * onHandleIntent logs that type, checks connectivity and launches an AsyncTask that calls
 * gcm.register off the main thread. The id is kept in the regid field for updateTokenOnServer to
 * read. That method sends the id through a NetworkController with the UPDATE_PUSH_TOKEN request
 * code, and a successful response of that data type is recorded in ZalmedexPrefs.
 */
package common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import common.network.ServiceResponse;
import common.ui.IScreen;
import common.utils.ConnectivityUtils;

import java.io.IOException;

/*
 * <code>BackGroundService</code> class registers the device with GCM and sends the registration id to the server
 */
public class BackGroundService extends IntentService
{
	public BackGroundService()
	{
		// The simple class name is passed to IntentService as the name of its worker thread.
		super(BackGroundService.class.getSimpleName());
	}

	private static final String LOG_TAG = BackGroundService.class.getSimpleName();

	/**
	 * Written by the background task and later read by updateTokenOnServer.
	 */
	private String regid;

	@Override
	protected void onHandleIntent(Intent intent)
	{
		int apiType = intent.getIntExtra("extra_api_type", 0);
		Log.i(LOG_TAG, "onHandleIntent() apiType: " + apiType);

		// Without a connection, no registration is attempted for this intent.
		if (ConnectivityUtils.isNetworkEnabled(getApplicationContext()))
		{
			registerInBackground();
		}
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 */
	private void registerInBackground()
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				String msg = "";
				try
				{
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					regid = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regid;
				}
				catch (IOException ex)
				{
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg)
			{
				// Runs on the main thread after doInBackground returns, whether register succeeded
				// or threw.
				updateTokenOnServer();
			}

		}.execute(null, null, null);
	}

	/*
	 * Sends the GCM registration id to the server
	 */
	protected void updateTokenOnServer()
	{
		IScreen screen = new IScreen()
		{
			@Override
			public void handleUiUpdate(ServiceResponse serviceResponse)
			{
				Log.i(LOG_TAG, "handleUiUpdate: " + serviceResponse.isSuccess());
				switch (serviceResponse.getDataType())
				{
				// device token request
				case ApiConstants.UPDATE_PUSH_TOKEN:
					// The data type matches the request code passed to getData below; only success
					// marks the token as sent.
					if (serviceResponse.isSuccess()) ZalmedexPrefs.setDeviceToken(getApplicationContext(), true);
					break;
				}
			}

			@Override
			public void onEvent(int event, Object eventData)
			{

			}

		};
		NetworkController controller = new NetworkController(this, screen);
		controller.getData(ApiConstants.UPDATE_PUSH_TOKEN, regid);
	}

	public static void start(Context pContext, int pRequestType)
	{
		// onHandleIntent reads this extra back, and it defaults to 0 when the extra is absent.
		Intent service = new Intent(pContext, BackGroundService.class);
		service.putExtra("extra_api_type", pRequestType);
		pContext.startService(service);
	}
}
