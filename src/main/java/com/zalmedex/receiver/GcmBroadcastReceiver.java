package com.zalmedex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmedex.R;
import com.zalmedex.constants.Constants;
import com.zalmedex.model.GcmModel;
import com.zalmedex.ui.activity.DashBoardActivity;

import common.ui.activity.BaseActivity;

/**
 * Receives GCM's push messages and hands them to DashBoardActivity: at once while the app is in
 * the foreground, else through a notification that opens it.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		GcmModel model = new GcmModel();
		model.setMsg_type(Integer.parseInt(intent.getStringExtra("msg_type")));
		model.setMessage(intent.getStringExtra("message"));
		model.setQuery_id(intent.getStringExtra("query_id"));
		model.setOtp(intent.getStringExtra("otp"));

		Intent activityIntent = new Intent(context, DashBoardActivity.class);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activityIntent.putExtra(Constants.EXTRA_IS_FROM_GCM, true);
		activityIntent.putExtra(Constants.EXTRA_GCM_MODEL, model);

		if (BaseActivity.isAppInForeground()) {
			context.startActivity(activityIntent);
		} else {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
			PendingIntent pending = PendingIntent.getActivity(context, model.getMsg_type(), activityIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_launcher1).setContentTitle(context.getString(R.string.app_name))
					.setContentText(model.getMessage()).setContentIntent(pending).setAutoCancel(true).build();
			manager.notify(model.getMsg_type(), notification);
		}
	}
}
