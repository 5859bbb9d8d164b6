/*
 * Fetches the user's current trip as soon as the view is built and shows its addresses, driver,
 * car and price. The request goes out through NetworkController with TRACK_ORDER, and the reply
 * lands in updateUi, which keeps the result in model. An empty or failed reply instead shows a
 * blocking dialog whose button clears the back stack. The Track button moves on to
 * CabDetaiFragment only once model holds an accept id, so taps before the reply, or for an
 * unaccepted order, do nothing.
 */
package com.zalmedex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.StringUtils;
import common.utils.ToastUtils;

public class TrackOrderFragment extends ZalmedexBaseFragment {

	private NetworkController controller;
	private GetAvailableCabResult model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_track_order, null);
		// A new controller and request are made every time the view is recreated, so returning to
		// this screen refreshes the trip.
		controller = new NetworkController(getActivity(), this);
		getCurrentOrder();

		view.findViewById(R.id.txv_track).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.txv_track:
			trackOrder();
			break;

		default:
			break;
		}
	}

	private void trackOrder() {

		if (model != null && !StringUtils.isNullOrEmpty(model.getAccept_id())) {

			CabDetaiFragment cabDetaiFragment = new CabDetaiFragment();
			Bundle data = new Bundle();
			// The model is passed through setArguments, not through the replaceFragment bundle,
			// which gets null here.
			data.putParcelable("extra_query_result_model", model);
			cabDetaiFragment.setArguments(data);
			((DashBoardActivity) getActivity()).replaceFragment(
					cabDetaiFragment, null, true);
		}
	}

	/**
	 * This method will get CurrentOrder of the User
	 */
	private void getCurrentOrder() {

		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {

			ToastUtils.showToast(getActivity(),
					getString(R.string.error_no_network));
		} else {

			((ZalmedexBaseActivity) getActivity())
					.showProgressDialog("Tracking Order");
			controller.getData(ApiConstants.TRACK_ORDER, null);
		}
	}

	/**
	 * This method update UI accordingly to the response received from
	 * NetworkController
	 * 
	 * @param serviceResponse
	 */
	@Override
	protected void updateUi(ServiceResponse serviceResponse) {

		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {

			switch (serviceResponse.getDataType()) {
			case ApiConstants.TRACK_ORDER:
				((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
				if (serviceResponse.isSuccess()) {

					model = (GetAvailableCabResult) serviceResponse
							.getResponseObject();
					// A successful reply with no object means there is no active order, and it is
					// handled the same as a failure.
					if (null == model) {

						showAlertDialog();
					} else {

						populateUi(model);
					}
				} else {

					ToastUtils.showToast(getActivity(),
							serviceResponse.getErrorMessage());
					showAlertDialog();
				}
				break;
			}
		}
	}

	/**
	 * Tells the user there is no order to track; confirming clears the back
	 * stack.
	 */
	protected void showAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher1);
		// The dialog cannot be cancelled, so the only way out is the button that clears the back
		// stack.
		builder.setCancelable(false);
		builder.setMessage("Sorry! You don't have any order to track,Place your order.");

		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						((DashBoardActivity) getActivity()).clearBackStack();
				
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void populateUi(GetAvailableCabResult model) {

		View view = getView();
		// The reply can arrive after the view is destroyed; then nothing is updated, though model
		// has already been stored.
		if (view != null) {
			((TextView) view.findViewById(R.id.txv_source)).setText(model
					.getCurrent_address());
			((TextView) view.findViewById(R.id.txv_dest)).setText(model
					.getDestination_address());
			((TextView) view.findViewById(R.id.txv_driver_name)).setText(model
					.getDriver_name());
			((TextView) view.findViewById(R.id.txv_driver_phone))
					.setText(model.getDriver_phone());
			// The two addresses and the driver details above are set even when empty, while car
			// type, brand, price and time keep their layout text when missing.
			if (!StringUtils.isNullOrEmpty(model.getCar_type())) {

				((TextView) view.findViewById(R.id.txv_car_type)).setText(model
						.getCar_type());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getBrand_car())) {

				((TextView) view.findViewById(R.id.txv_car_brand)).setText(model
						.getBrand_car());
			}
			
			// Shown as the currency string, a space and the price.
			if (!StringUtils.isNullOrEmpty(model.getPrice())) {

				((TextView) view.findViewById(R.id.txv_price)).setText(getString(R.string.dollar_code) + " "
						+ model
						.getPrice());
			}
			if (!StringUtils.isNullOrEmpty(model.getReporting_time())) {
				((TextView) view.findViewById(R.id.txv_time)).setText(model
						.getReporting_time());
			}
		}
	}
}
