/*
 * Shows the driver and car details of a booked cab taken from the "extra_query_result_model"
 * argument, a countdown built from its report time in minutes, and a map route from the stored
 * source to the driver. Route requests go through ReverseGeoController with a Directions URL;
 * updateUi hands each returned path to PathParserTask to draw on mMap. While journey status is
 * "0", onResume starts mTimer, which calls getCurrentOrder every ten seconds to fetch
 * GET_UPDATED_LOCATION and redraw the updated route. A reply or onArrive model with status "1"
 * stops that refresh and hides the timer and cancel button. Cancelling sends CANCEL_CAB_REQUEST
 * and clears the back stack on success.
 */
package com.zalmedex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.controller.ReverseGeoController;
import com.zalmedex.model.CurrentLocation;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.zalmedex.utils.PathParserTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.StringUtils;
import common.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

public class CabDetaiFragment extends ZalmedexBaseFragment
{
	/**
	 * Null until the child map fragment's onActivityCreated or onViewCreated obtains it.
	 * onDestroyView sets it back to null.
	 */
	private GoogleMap mMap;
	private SupportMapFragment mapFragment;
	private Runnable runnable;
	private boolean flagStatus;
	private Handler handler = null;
	/**
	 * driverPos is the end of the first route (GET_PATH_FOR_DIRECTION); toPosition is the end of
	 * refreshed routes (GET_UPDATED_PATH_FOR_DIRECTION).
	 */
	private LatLng driverPos, toPosition;
	private Thread thread;
	private String j_Status = null;
	/**
	 * mTimer drives the ten-second order refresh. mCountDownTimer only updates the arrival
	 * countdown text.
	 */
	private CountDownTimer mTimer;
	private CountDownTimer mCountDownTimer;
	private TextView mCancel;
	TextView mTime;
	private CurrentLocation mCurlocation;
	private NetworkController controller;
	/**
	 * Replaced by successful GET_UPDATED_LOCATION replies and by onDropOff. Map drawing, the
	 * refresh and the click handlers read it.
	 */
	private GetAvailableCabResult result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_cab_detail, container, false);
		mCancel = (TextView) view.findViewById(R.id.txv_cancel_cab);
		mCancel.setOnClickListener(this);
		view.findViewById(R.id.img_refresh).setOnClickListener(this);
		mTime = (TextView) view.findViewById(R.id.arrival_time);
		controller = new NetworkController(getActivity(), this);
		result = getArguments().getParcelable("extra_query_result_model");

		if (result != null)
		{
		    // Journey status "1" hides the cancel option from the start.
		    if(result.getJourney_status().equalsIgnoreCase("1"))
		    {
		        mCancel.setVisibility(View.GONE);
		    }
			if (!StringUtils.isNullOrEmpty(result.getDriver_name()))
			{
				((TextView) view.findViewById(R.id.txv_driver_name)).setText("Driver : " + result.getDriver_name());
			}
			if (!StringUtils.isNullOrEmpty(result.getDriver_phone()))
			{
				((TextView) view.findViewById(R.id.txv_phone)).setText("Call Driver (" + result.getDriver_phone()
						+ " )");
				((TextView) view.findViewById(R.id.txv_phone)).setOnClickListener(this);
			}
			else
			{
				((TextView) view.findViewById(R.id.txv_phone)).setText("N/A");
			}
			((TextView) view.findViewById(R.id.txv_driver_id)).setText("license# " + result.getLicense_id());
			if (!StringUtils.isNullOrEmpty(result.getColor_type()))
			{
				((TextView) view.findViewById(R.id.txv_car_color)).setText(result.getColor_type());
			}
			if (StringUtils.isNullOrEmpty(result.getBase_name()))
			{
				((TextView) view.findViewById(R.id.txv_base_name)).setText("Base Name: N/A");
			}
			else
			{
				((TextView) view.findViewById(R.id.txv_base_name)).setText("Base Name: " + result.getBase_name());
			}
			((TextView) view.findViewById(R.id.txv_car_type)).setText(result.getBrand_car());
			if (!StringUtils.isNullOrEmpty(result.getReport_time()))
			{
				// Report time is read as whole minutes. A value that is not a number makes
				// Long.parseLong throw here.
				startCountDownTimer(result.getReport_time());
			}

		}
		// Subclassed so the map is fetched and the route drawn once the map fragment's
		// activity-created step has run.
		mapFragment = new SupportMapFragment()
		{
			public void onActivityCreated(Bundle savedInstanceState)
			{
				super.onActivityCreated(savedInstanceState);
				mMap = mapFragment.getMap();
				if (mMap != null)
				{
					setUpMap();
				}
			}
		};
		// The map is a child fragment placed in R.id.layout, so it is removed through
		// getChildFragmentManager in onDestroyView.
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.layout, mapFragment);
		fragmentTransaction.commit();
		return view;
	}

	private void startCountDownTimer(String reportTime)
	{

		// Converts minutes to milliseconds. For example, "5" gives 60 * 5 * 1000 = 300000 ms.
		long timer = 60 * Long.parseLong(reportTime) * 1000;
		mCountDownTimer = new CountDownTimer(timer, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				// Splits the remaining time into hours, minutes within the hour and seconds within
				// the minute. For example, 3725000 ms gives "01:02:05".
				String hms = String.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
				System.out.println(hms);
				mTime.setText(hms);
			}

			public void onFinish()
			{
				// When the report time runs out, the countdown and the cancel option are both
				// hidden.
				mTime.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
			}
		}.start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Retaining the instance keeps the timers, result and map fields across configuration
		// changes of the activity.
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Draws the route from the source to the driver; drawPathOnMap shows the progress dialog while
	 * the route is fetched.
	 * */
	private void setUpMap()
	{
		drawPathOnMap();
	}

	private void drawPathOnMap()
	{
		// No route is requested when no source is stored or the coordinate strings are empty.
		// Non-numeric strings make parseDouble throw.
		LatLng sourceLatLng = ZalmedexPrefs.getSource(getActivity());
		if (sourceLatLng != null)
		{
			String lat = result.getLatitude();
			String lng = result.getDriver_lng();
			if (!StringUtils.isNullOrEmpty(lat) && !StringUtils.isNullOrEmpty(lng))
			{
				double latitude = Double.parseDouble(lat);
				double longitude = Double.parseDouble(lng);
				driverPos = new LatLng(latitude, longitude);
				String url = getDirectionsUrl(sourceLatLng, driverPos);
				((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
				new ReverseGeoController(getBaseActivity(), this).getData(ApiConstants.GET_PATH_FOR_DIRECTION, url);
			}
		}
	}

	private void drawUpdatedPathOnMap()
	{
		// Same as drawPathOnMap but stores toPosition, shows no progress dialog and uses the
		// updated-path request type. It also trims the strings, which must not be null.
		LatLng sourceLatLng = ZalmedexPrefs.getSource(getActivity());
		if (sourceLatLng != null)
		{
			String lat = result.getLatitude().trim();
			String lng = result.getDriver_lng().trim();
			Log.d("CabDetaiFragment", "LAT" + lat + "LONG" + lng);
			if (!StringUtils.isNullOrEmpty(lat) && !StringUtils.isNullOrEmpty(lng))
			{
				double latitude = Double.parseDouble(lat);
				double longitude = Double.parseDouble(lng);
				toPosition = new LatLng(latitude, longitude);
				String url = getDirectionsUrl(sourceLatLng, toPosition);
				new ReverseGeoController(getBaseActivity(), this).getData(ApiConstants.GET_UPDATED_PATH_FOR_DIRECTION, url);
			}
		}
	}

	/**
	 * Builds a Directions API query. For origin (1.5, 2.5) and destination (3.0, 4.0) the part
	 * after "json?" is "origin=1.5,2.5&destination=3.0,4.0&sensor=false".
	 */
	private String getDirectionsUrl(LatLng origin, LatLng dest)
	{

		// Origin of route
		String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

		// Destination of route
		String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

		String sensor = "sensor=false";
		
		String parameters = str_origin + "&" + str_dest + "&" + sensor;

		String output = "json";
		
		String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

		return url;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The map may already be ready here, from a retained instance or an earlier
		// onActivityCreated. Otherwise getMap is tried once more.
		if (mMap != null)
		{
			setUpMap();
		}
		if (mMap == null)
		{
			mMap = mapFragment.getMap();
			if (mMap != null)
			{
				setUpMap();
			}
		}

	}

	@Override
	public void onDestroyView()
	{
		// Stops the ten-second refresh and the arrival countdown, so neither touches views after
		// they are gone.
		StopRefreshing();
		if (mCountDownTimer != null)
		{
			mCountDownTimer.cancel();
		}
		// The answers this screen waits on are dropped once its view is gone, so their progress
		// dialog is closed here.
		((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
		if (mMap != null)
		{
			Fragment fg = this.mapFragment;
			// The map child is removed only while resumed. If commit throws,
			// commitAllowingStateLoss is used instead.
			if (fg != null && fg.isResumed())
			{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction().remove(fg);
				try
				{
					ft.commit();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					ft.commitAllowingStateLoss();
				}
				if (mTimer != null)
				{
					mTimer.cancel();
				}
				// Cleared so that the next view creation fetches the map again.
				mMap = null;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.txv_phone:
				if (!StringUtils.isNullOrEmpty(result.getDriver_phone()))
				{
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + result.getDriver_phone()));
					startActivity(intent);
				}

				break;

			case R.id.img_refresh:
				// Manual refresh: the same request and redraw that the ten-second timer performs.
				getCurrentOrder();
				break;
			case R.id.txv_cancel_cab:
				// Refreshing is stopped first, so timer ticks do not request locations while the
				// cancel request is in flight.
				StopRefreshing();
				cancelCabRequestOnServer();
				break;

			default:
				break;
		}
	}

	public void showCancelDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher1);
		builder.setCancelable(false);
		builder.setMessage("Your order has cancelled by driver, Please make another order.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{

					((DashBoardActivity) getActivity()).clearBackStack();
				}
			});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	private void getCurrentOrder()
	{
		try
		{
			// The reply is handled by the GET_UPDATED_LOCATION case in updateUi, which may replace
			// result.
			controller.getData(ApiConstants.GET_UPDATED_LOCATION, null);

			if (result.getJourney_status().equalsIgnoreCase("1"))
			{
			}
			// Clears the previous route before a new one is drawn.
			if (mMap != null)
			{
				mMap.clear();
			}
			if (mMap == null)
			{
				mMap = mapFragment.getMap();
				drawUpdatedPathOnMap();
			}
			if (mMap != null) {
			    drawUpdatedPathOnMap();
            }

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void updateUi(ServiceResponse serviceResponse)
	{
		BaseActivity baseActivity = getBaseActivity();
		// Replies that arrive once the view is gone, the ride screen left for another, are dropped.
		if (baseActivity != null && getView() != null)
		{
			switch (serviceResponse.getDataType())
			{
				case ApiConstants.GET_UPDATED_PATH_FOR_DIRECTION:
					if (!serviceResponse.isSuccess())
					{
						((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
						ToastUtils.showToast(getActivity(), "error in fetching path");
					}
					else
					{
						// The response object is the raw Directions JSON text, which
						// PathParserTask parses and draws on mMap.
						String pathLine = (String) serviceResponse.getResponseObject();
						PathParserTask task;
						// The last PathParserTask argument is false for journey status "0" and
						// true for any other status.
						if(result.getJourney_status().equalsIgnoreCase("0"))
						{
						task = new PathParserTask(getActivity(), mMap, ZalmedexPrefs.getSource(getActivity()),
								toPosition, false);
						}
						else
						{
							task = new PathParserTask(getActivity(), mMap, ZalmedexPrefs.getSource(getActivity()),
									toPosition, true);
						}
						task.execute(pathLine);
					}
					break;

				case ApiConstants.GET_PATH_FOR_DIRECTION:
					if (!serviceResponse.isSuccess())
					{
						((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
						ToastUtils.showToast(getActivity(), "error in fetching path");
					}
					else
					{
						String pathLine = (String) serviceResponse.getResponseObject();
						PathParserTask task;
						// In this branch the last argument is false for journey status "1" and
						// true for any other status.
						if (result.getJourney_status().equalsIgnoreCase("1"))
						{
							task = new PathParserTask(getActivity(), mMap, ZalmedexPrefs.getSource(getActivity()),
									driverPos, false);
						}
						else
						{
							task = new PathParserTask(getActivity(), mMap, ZalmedexPrefs.getSource(getActivity()),
									driverPos, true);
						}
						task.execute(pathLine);
					}
					break;

				case ApiConstants.GET_UPDATED_LOCATION:
					((DashBoardActivity) getActivity()).removeProgressDialog();
					if (!serviceResponse.isSuccess())
					{
						ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
					}
					else
					{
						GetAvailableCabResult model = (GetAvailableCabResult) serviceResponse.getResponseObject();
						if (model == null)
						{
							ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
						}
						else
						{
							// Stored so that updateUI, later refreshes and onResume all use the
							// newest order data.
							result = model;

							if (result.getJourney_status().equalsIgnoreCase("1"))
							{
							    StopRefreshing();
								mTime.setVisibility(View.GONE);
								mCancel.setVisibility(View.GONE);
							}
							// Refreshes the arrival text and redraws the route from the new
							// result.
							updateUI();
						}
					}
					break;

				case ApiConstants.CANCEL_CAB_REQUEST:
					((DashBoardActivity) getActivity()).removeProgressDialog();
					if (!serviceResponse.isSuccess())
					{
						ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
					}
					else
					{
						// Refreshing stops before leaving, so no tick fires after the back stack
						// is cleared.
						StopRefreshing();
						((DashBoardActivity) getActivity()).clearBackStack();
					}
					break;
				default:
					break;
			}
		}
	}

	public void showCompleteOrderDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher1);
		builder.setCancelable(false);
		builder.setMessage("Your order has completed, Please make another order.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{

					((DashBoardActivity) getActivity()).clearBackStack();
				}
			});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Only the model's journey status is read. updateUI redraws from the current result, which
	 * this method does not replace.
	 */
	public void onArrive(GetAvailableCabResult model)
	{
		if (model == null)
		{
			ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
		}
		else
		{
			if (model.getJourney_status().equalsIgnoreCase("1"))
			{
			    StopRefreshing();
				mCancel.setVisibility(View.GONE);
				mTime.setVisibility(View.GONE);
			}
			updateUI();
		}

	}

	public void onDropOff(GetAvailableCabResult model)
	{
		if (model == null)
		{
			ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
		}
		else
		{
			result = model;
			// The completion dialog appears only when journey status is "0" and isStatus() is
			// true.
			if (result.getJourney_status().equalsIgnoreCase("0") && result.isStatus())
			{
				showCompleteOrderDialog();
			}

		}

	}

	private void updateUI()
	{
		// Report time is shown as a plain minute count. When it is empty the arrival view is
		// hidden.
		if (!StringUtils.isNullOrEmpty(result.getReport_time()))
		{
			((TextView) getView().findViewById(R.id.arrival_time)).setText("Arrives in " + result.getReport_time()
					+ " min");
		}
		else
		{
			((TextView) getView().findViewById(R.id.arrival_time)).setVisibility(View.GONE);
		}
		// Requires mMap to be non-null. The whole route is cleared and requested again.
		mMap.clear();
		setUpMap();
	}

	private void cancelCabRequestOnServer()
	{
		// A fresh controller, separate from the field, sends this request.
		NetworkController controller = new NetworkController(getActivity(), this);
		if (ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
			// Sends the model from the original arguments, not the possibly refreshed result.
			controller.getData(ApiConstants.CANCEL_CAB_REQUEST,
					getArguments().getParcelable("extra_query_result_model"));
		}
		else
		{
			ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
		}
	}

	public void StopRefreshing()
	{
		// Safe to call repeatedly; a timer that has already finished or been cancelled is
		// cancelled again without effect.
		if (mTimer != null)
		{
			mTimer.cancel();

		}
	}

	private void RefreshMapView()
	{
		try
		{
			String countTimer;
			long cTimer;
			countTimer = result.getReport_time().trim();
			// equalsIgnoreCase(null) always returns false, so this reduces to a non-empty check. A
			// null report time throws at trim and is caught below.
			if (!countTimer.equalsIgnoreCase(null)&& !countTimer.equalsIgnoreCase(""))
			{
				cTimer = 60 * Long.parseLong(countTimer) * 1000;
				// Refresh the order every ten seconds until the reported time runs out; the timer of
				// an earlier resume is stopped first
				StopRefreshing();
				// For a report time of "5" this runs 300000 ms with a tick every 10000 ms, which
				// is about thirty calls to getCurrentOrder.
				mTimer = new CountDownTimer(cTimer, 10000)
				{
					public void onTick(long millisUntilFinished)
					{
						getCurrentOrder();
					}

					public void onFinish()
					{

					}
				}.start();
			}

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
	}

	@Override
	public void onResume()
	{
		try
		{
			// Only journey status "0" starts the periodic refresh. Any other status hides the
			// countdown and stops it.
			if (result.getJourney_status().equalsIgnoreCase("0"))
			{
				RefreshMapView();
			}
			else
			{
				mTime.setVisibility(View.GONE);
				StopRefreshing();
			}
			super.onResume();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
