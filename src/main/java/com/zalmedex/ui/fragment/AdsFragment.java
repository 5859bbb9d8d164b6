/*
 * Shows a rotating ad image and a 60-second countdown while it asks the server for an available
 * cab for the query id in its arguments. A failed GET_AVAILABLE_CAB reply sends the same request
 * again as long as mIsHitToServer is true. A successful reply cancels the timer, pops this screen
 * and opens CabSelectFragment with the result. When the countdown ends, retries stop and a dialog
 * offers a RECHECK_CAB request, whose success restarts the ads, the timer and the requests.
 * stopTimer, run from onDestroyView, ends the loop and closes the progress dialog.
 */
package com.zalmedex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.squareup.picasso.Picasso;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.ToastUtils;

import java.util.ArrayList;

public class AdsFragment extends ZalmedexBaseFragment
{
	private NetworkController mNetworkController;
	private Bundle queryBundle;
	private String mQueryId;
	private Integer flag;
	private TextView mTime;
	private boolean mIsHitToServer;
	/**
	 * Replaced by every startAdsTimer call. Only the latest timer is cancelled by stopTimer or by
	 * a successful reply.
	 */
	private CountDownTimer mTimer;
	private ImageView mAdsImage;
	/**
	 * Index of the next ad to load on a five-second tick. It is reset to 0 by startAdsTimer.
	 */
	private int currentImagePos;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_ads, null);
		mNetworkController = new NetworkController(getActivity(), this);
		mTime = (TextView) v.findViewById(R.id.txv_timer);
		mAdsImage = (ImageView) v.findViewById(R.id.img_ads);
		queryBundle = new Bundle();
		Bundle data = getArguments();
		// A null or empty list is allowed, because startAdsTimer then shows no ad but still runs
		// the countdown.
		ArrayList<String> adList = data.getStringArrayList("extra_ads_list");
		mQueryId = data.getString("extra_query_id");
		startAdsTimer(adList);
		// Must be true before the first request, or a failed reply would not be retried.
		mIsHitToServer = true;
		((BaseActivity) getActivity()).setAppNotInBackground();
		findCabOnServer();
		mAdsImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cabsite.example/"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		return v;
	}

	@Override
	protected void updateUi(ServiceResponse serviceResponse)
	{
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null)
		{
			switch (serviceResponse.getDataType())
			{
				case ApiConstants.GET_AVAILABLE_CAB:
					if (!serviceResponse.isSuccess())
					{
						// A failure is retried straight away, with no delay, until onFinish or
						// stopTimer clears the flag.
						if (mIsHitToServer)
						{
							findCabOnServer();
						}
					}
					else
					{
						((ZalmedexBaseActivity) getActivity()).removeTopProgressDialog();
						// Cancelling stops onFinish from opening the retry dialog after this
						// screen is replaced.
						mTimer.cancel();
						GetAvailableCabResult resultModel = (GetAvailableCabResult) serviceResponse
								.getResponseObject();
						CabSelectFragment cabSelectFragment = new CabSelectFragment();
						// Reuses the same arguments bundle, so the query id and ad list travel on
						// to CabSelectFragment along with the result.
						Bundle data = getArguments();
						data.putParcelable("extra_query_result_model", resultModel);
						data.putBoolean("extra_is_from_gcm", false);
						cabSelectFragment.setArguments(data);
						// Pops this screen first, so going back from the cab list does not return
						// to the ad countdown.
						getActivity().getSupportFragmentManager().popBackStack();
						((ZalmedexBaseActivity) getActivity()).replaceFragment(cabSelectFragment, null, true);
					}
					break;

				case ApiConstants.RECHECK_CAB:
					if (!serviceResponse.isSuccess())
					{
						((ZalmedexBaseActivity) getActivity()).removeTopProgressDialog();
						ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
					}
					else
					{
						// Restarts the whole cycle from ad 0 with a fresh 60-second countdown.
						ArrayList<String> adList = getArguments().getStringArrayList("extra_ads_list");
						startAdsTimer(adList);
						mIsHitToServer = true;
						findCabOnServer();
					}
					break;
			}
		}
	}

	private void findCabOnServer()
	{
		if (ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			mNetworkController.getData(ApiConstants.GET_AVAILABLE_CAB, mQueryId);
		}
		else
		{
			ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
		}
	}

	private void recheckCab()
	{
		if (ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			mNetworkController.getData(ApiConstants.RECHECK_CAB, mQueryId);
		}
		else
		{
			ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
		}
	}

	private void startAdsTimer(final ArrayList<String> adList)
	{
		currentImagePos = 0;
		// True only when there is at least one ad name. Every image load below is guarded by it.
		final boolean showAds = adList != null && adList.size() >= 1;
		if (showAds)
		{
			Picasso.with(getActivity()).load("http://cabsite.example/uploads/ads/" + adList.get(currentImagePos))
					.placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(mAdsImage);
			
		}
		// After ad 0 is shown the next index is 1. With a single ad, the onTick branch reloads
		// index 0 instead, so index 1 is never read.
		currentImagePos++;
		mTimer = new CountDownTimer(60000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				// With 60000 ms total and 1000 ms ticks the values count down from 59 or 60. Each
				// multiple of 5 (55, 50, …) switches the image.
				int timeInsec = (int) millisUntilFinished / 1000;
				mTime.setText(timeInsec + " Sec");
				// Rotate the shown ad every five seconds
				if (timeInsec % 5 == 0 )
				{
					if (showAds && adList.size() == 1)
					{
						Picasso.with(getActivity()).load("http://cabsite.example/uploads/ads/" + adList.get(0))
								.placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(mAdsImage);
					}
					else if(showAds)
					{
						Picasso.with(getActivity()).load("http://cabsite.example/uploads/ads/" + adList.get(currentImagePos))
							.placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(mAdsImage);
						// Wraps around the list. With three ads, successive five-second swaps load
						// indexes 1, 2, 0, 1, and so on.
						if(currentImagePos == adList.size()-1)
						{
							currentImagePos = 0;
						}
						else
						{
							currentImagePos++;
						}
					}
				}
			}

			public void onFinish()
			{
				// Clearing the flag means a failed GET_AVAILABLE_CAB reply arriving after the
				// countdown no longer starts another request.
				mIsHitToServer = false;
				showAlertDialog();
			}
		}.start();
	}

	public void stopTimer()
	{
		// The timer is null only if startAdsTimer never ran.
		if (mTimer != null)
		{
			((ZalmedexBaseActivity) getActivity()).removeTopProgressDialog();
			mTimer.cancel();
			mIsHitToServer = false;
		}
	}

	@Override
	public void onDestroyView()
	{
		stopTimer();
		super.onDestroyView();
	}

	protected void showAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher1);
		builder.setCancelable(false);
		builder.setMessage("Sorry not cabs found around you. Please try again!");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The reply is handled by the RECHECK_CAB case in updateUi.
				recheckCab();

			}
		});
		// Declining leaves the search and clears the dashboard back stack.
		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				((ZalmedexBaseActivity) getActivity()).removeTopProgressDialog();
				((DashBoardActivity) getActivity()).clearBackStack();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
