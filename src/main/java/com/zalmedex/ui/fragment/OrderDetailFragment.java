/*
 * Shows one order's details, read from the Parcelable that the orders list passes in the fragment
 * arguments under extra_order_model. Each text view is filled only when its field is non-empty, so
 * a missing value keeps whatever the layout shows by default.
 */
package com.zalmedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.model.OrderModel;

import common.utils.StringUtils;

public class OrderDetailFragment extends ZalmedexBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_order_detail, null);
		// The arguments must be set before this view is built; a null model leaves every field at
		// its layout default.
		OrderModel model = getArguments().getParcelable(
				"extra_order_model");

		if (null != model) {

			if (!StringUtils.isNullOrEmpty(model.getOrder_date())) {

				((TextView) view.findViewById(R.id.txv_date)).setText(model
						.getOrder_date());
			}

			// The currency symbol comes from a string resource, so a price of 12 shows as that
			// symbol, a space, then 12.
			if (!StringUtils.isNullOrEmpty(model.getPrice())) {

				((TextView) view.findViewById(R.id.txv_price)).setText(getResources().getString(R.string.dollar_code) + " " +model.getPrice());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getBase_name())) {

				((TextView) view.findViewById(R.id.txv_base_name)).setText("Base Name: " +model.getBase_name());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getPhone())) {

				((TextView) view.findViewById(R.id.txv_phone)).setText("Phone: " +model.getPhone());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getAddress1())) {

				((TextView) view.findViewById(R.id.txv_from_add)).setText("From: " + model.getAddress1());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getAddress2())) {

				((TextView) view.findViewById(R.id.txv_to_add)).setText("To: " + model.getAddress2());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getOrder_status())) {

				((TextView) view.findViewById(R.id.txv_order_status)).setText("Status: " + model.getOrder_status());
			}
			
			if (!StringUtils.isNullOrEmpty(model.getDriver_name())) {

				((TextView) view.findViewById(R.id.txv_driver_name)).setText("Driver: "+ model.getDriver_name());
			}
			
			// Distance is shown as given with a fixed Miles suffix; for example, 4.5 becomes
			// Distance: 4.5 Miles.
			if (!StringUtils.isNullOrEmpty(model.getDistance())) {

				((TextView) view.findViewById(R.id.txv_distance)).setText("Distance: " + model.getDistance() + " Miles");
			}
			
			if (!StringUtils.isNullOrEmpty(model.getCab_name())) {

				((TextView) view.findViewById(R.id.txv_cab_name)).setText("Cab: " + model.getCab_name());
			}
		}

		return view;
	}
}
