/*
 * Lists the user's orders in a ListView and lets each row be deleted or opened. The fetch starts
 * in onCreate through NetworkController. Replies come back to updateUi, which, for both the fetch
 * and a delete, replaces the whole backing list with the returned one and refreshes the adapter.
 * The list field outlives the view, so coming back from OrderDetailFragment reuses the last rows
 * instead of starting empty.
 */
package com.zalmedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.OrderModel;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.zalmedex.ui.adapter.OrderListAdapter;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.ToastUtils;

import java.util.ArrayList;

public class MyOrdersFragment extends ZalmedexBaseFragment implements
		OrderListAdapter.OnOrderListClick, AdapterView.OnItemClickListener {

	private ListView mOrderListView;
	private ArrayList<OrderModel> list;
	private OrderListAdapter mAdapter;
	private NetworkController mNetworkController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_orders, container,
				false);
		((DashBoardActivity) getActivity()).mCurrentFragmentTag = MyOrdersFragment.class
				.getSimpleName();

		mOrderListView = (ListView) view.findViewById(R.id.lst_orders);
		// Created only once per fragment instance. onCreateView runs again when the fragment
		// returns from the back stack, and it must keep the rows the adapter was given.
		if (null == list) {
			list = new ArrayList<OrderModel>();
		}

		mAdapter = new OrderListAdapter(getActivity(), list, this);
		mOrderListView.setAdapter(mAdapter);
		mOrderListView.setOnItemClickListener(this);

		return view;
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
			case ApiConstants.GET_ORDERS:
			// A delete reply is expected to carry the remaining orders, so it is handled exactly
			// like a fetch.
			case ApiConstants.DELETE_ORDER:
				((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
				if (serviceResponse.isSuccess()) {

					@SuppressWarnings("unchecked")
					ArrayList<OrderModel> datalist = (ArrayList<OrderModel>) serviceResponse
							.getResponseObject();
					// The answer's list replaces the rows, so each order is shown once.
					list.clear();
					list.addAll(datalist);
					mAdapter.notifyDataSetChanged();

				} else {

					ToastUtils.showToast(getActivity(),
							serviceResponse.getErrorMessage());
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		mNetworkController = new NetworkController(getActivity(), this);
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {

			ToastUtils.showToast(getActivity(),
					getString(R.string.error_no_network));
		} else {

			((ZalmedexBaseActivity) getActivity())
					.showProgressDialog("Getting Orders");
			// The reply arrives in updateUi, which fills list; the adapter built in onCreateView
			// shares that same list object.
			mNetworkController.getData(ApiConstants.GET_ORDERS, null);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onOrderDelete(int position) {

		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {

			ToastUtils.showToast(getActivity(),
					getString(R.string.error_no_network));
		} else {

			((ZalmedexBaseActivity) getActivity())
					.showProgressDialog("Deleting Order");
			// The position comes from the adapter's row, which indexes the same list the adapter
			// was given, so the id sent belongs to that row's order.
			mNetworkController.deleteData(ApiConstants.DELETE_ORDER, list.get(position).getId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		OrderModel model = (OrderModel) parent.getItemAtPosition(position);
		Bundle data = new Bundle();
		// The detail screen reads the order back under this same key.
		data.putParcelable("extra_order_model", model);
		((DashBoardActivity) getActivity()).replaceFragment(
				new OrderDetailFragment(), data, true);
	}

}
