/*
 * Tracks, in one static flag shared by every BaseActivity, whether one of them is resumed, and
 * gives each activity a single lazily built progress dialog.
 */
package common.ui.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity: one progress dialog, and whether the app is in the foreground.
 */
public class BaseActivity extends FragmentActivity
{
	private static boolean sAppInForeground;

	private ProgressDialog mProgressDialog;

	public static boolean isAppInForeground()
	{
		return sAppInForeground;
	}

	public void setAppNotInBackground()
	{
		sAppInForeground = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setAppNotInBackground();
	}

	@Override
	protected void onPause()
	{
		// Moving between two of these activities passes through false and ends true, since the
		// leaving one pauses before the next resumes.
		sAppInForeground = false;
		super.onPause();
	}

	public void showProgressDialog(String pMessage)
	{
		// Built once and reused; back cannot cancel it, so it stays up until removeProgressDialog
		// runs, and a second show only changes the message.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(pMessage);
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	public void removeProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
}
