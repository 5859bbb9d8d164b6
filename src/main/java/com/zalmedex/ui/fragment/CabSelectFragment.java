/*
 * Shows a cab offer to the rider and sends the rider's accept or decline to the server. The offer
 * either arrives as a parcelable in the arguments or, when opened from a push message, is fetched
 * by query id and then written back into the arguments, which is where accept and decline read it
 * from. Once both an offer and the map are present, the route between the saved source and the
 * driver is requested and then drawn by a path parser task. Every server reply comes back through
 * updateUi, keyed by request type, and an accepted offer replaces this screen with the cab detail
 * screen.
 */
package com.zalmedex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.controller.ReverseGeoController;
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

import java.text.DecimalFormat;

/**
 * This class shows the no of cab available requested by user
 * and captain responded with fare and reporting time.
 */
public class CabSelectFragment extends ZalmedexBaseFragment {

    private TextView mTxvPrice, mTxvEta, mTxvCurrent, mTxvDest;
    private NetworkController mNetworkController;
    private GoogleMap mMap;
    /**
     * Offer being shown. On the push-message path it stays null until the fetch succeeds, and the
     * label and route steps check it before using it.
     */
    private GetAvailableCabResult model;
    /**
     * Path line taken from the arguments and passed on unchanged to the detail screen on accept.
     * It is set only on the non-push path.
     */
    private String mPathLine;
    /**
     * Driver position parsed in drawPathOnMap and later handed to the path parser as the route
     * end.
     */
    private LatLng driverPos;
    private CountDownTimer mTimer;


    /**
     * Inflate view for the fragment.
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_cab_select, container, false);
        // The controller reports its results back through this fragment's updateUi.
        mNetworkController = new NetworkController(getActivity(), this);
        mTxvPrice = (TextView) view.findViewById(R.id.txv_price);

        mTxvEta = (TextView) view.findViewById(R.id.txv_repotingTime);
        view.findViewById(R.id.txv_accept_cab).setOnClickListener(this);
        view.findViewById(R.id.txv_cancel).setOnClickListener(this);
        mTxvCurrent = (TextView) view.findViewById(R.id.txv_source);
        mTxvDest = (TextView) view.findViewById(R.id.txv_destination);

        Bundle data = getArguments();

        // getArguments must be non-null here. A push-message launch carries only a query id, so
        // the labels and map stay empty until updateUi fills them.
        if (data.getBoolean("extra_is_from_gcm")) {
            findCabOnServer(data.getString("query_id"));
        } else {

            // Direct path: the offer is already in the arguments, so the labels are filled and the
            // one-minute notice is shown at once.
            model = data.getParcelable("extra_query_result_model");
            mPathLine = data.getString("extra_path_line");
            populateUi();
            showAlertDialog();
        }

        return view;
    }


    /**
     * Shows a notice that the rider has one minute to accept. Because it is non-cancelable, it can
     * only be closed with its button.
     */
    protected void showAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher1);
        builder.setCancelable(false);
        builder.setMessage("You have only 1 minute to accept request.");
        final AlertDialog alertDialog = builder.create();
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Populate view with data and displays it.
     */
    private void populateUi() {
        if (model != null) {
            // The price string is parsed as a double and rounded to a whole number before
            // formatting, so a price of "12.6" shows as the dollar code followed by 13.00. A
            // non-numeric price throws NumberFormatException.
            double price = Double.parseDouble(model.getPrice());
            int pr = (int) Math.round(price);
            mTxvPrice.setText(getResources().getString(R.string.dollar_code) + " " + new DecimalFormat("0.00").format(pr));

            mTxvEta.setText(model.getReport_time() + " " + "Min");
            mTxvCurrent.setText(model.getCurrent_address());
            mTxvDest.setText(model.getDestination_address());
            // Reached only after model is set, so the route request inside has the driver
            // coordinates it needs.
            setUpMapIfNeeded();
        }

    }

    /**
     * Requests the cab offer for the given query id from the server.
     *
     * @param queryId String
     */
    private void findCabOnServer(String queryId) {

        // Without a network only a toast appears, and nothing retries the fetch.
        if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ((ZalmedexBaseActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
            mNetworkController.getData(ApiConstants.GET_AVAILABLE_CAB, queryId);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
    }

    /**
     * Listens click events and gives the control to it's corresponding
     * method to performs requested action.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txv_cancel:

                cancelCabRequestOnServer();
                break;
            case R.id.txv_accept_cab:
                acceptCabRequestOnServer();

                break;
        }
    }

    /**
     * Sends the decline request for the offered cab.
     */
    private void cancelCabRequestOnServer() {

        if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
            // Decline and accept send the model stored in the arguments; an offer fetched by query
            // id is put there when it arrives.
            mNetworkController.getData(ApiConstants.CANCEL_CAB_REQUEST, getArguments().getParcelable("extra_query_result_model"));
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
    }

    /**
     * Sends the accept request for the offered cab.
     */
    private void acceptCabRequestOnServer() {

        // Sends the same arguments model as decline. On the push-message path that model exists
        // only after the fetch in updateUi has succeeded.
        if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
            mNetworkController.getData(ApiConstants.ACCEPT_CAB_REQUEST, getArguments().getParcelable("extra_query_result_model"));
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
    }

    /**
     * Updates UI of the fragment on response from the server.
     *
     * @param serviceResponse ServiceResponse
     */
    @Override
    protected void updateUi(ServiceResponse serviceResponse) {
        BaseActivity baseActivity = getBaseActivity();
        // Responses that arrive after the fragment has lost its activity are dropped, because
        // every branch below casts getActivity.
        if (baseActivity == null)
            return;
        switch (serviceResponse.getDataType()) {

            case ApiConstants.GET_AVAILABLE_CAB:
                ((ZalmedexBaseActivity) getActivity()).removeProgressDialog();

                // A failed fetch leaves no offer to show, so the back stack is cleared.
                if (!serviceResponse.isSuccess()) {
                    ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
                    ((DashBoardActivity) getActivity()).clearBackStack();

                } else {
                    model = (GetAvailableCabResult) serviceResponse.getResponseObject();
                    // Stored in the arguments so that accept and decline, which read from there,
                    // send this offer.
                    getArguments().putParcelable("extra_query_result_model", model);
                    populateUi();
                }
                break;
            // On success the progress dialog is not removed here. The parser task gets the map,
            // the saved source and the driver position. Only a failed path request removes the
            // dialog in this branch.
            case ApiConstants.GET_PATH_FOR_DIRECTION:

                if (serviceResponse.isSuccess()) {

                    String result = (String) serviceResponse.getResponseObject();

                    PathParserTask task = new PathParserTask(getActivity(), mMap, ZalmedexPrefs.getSource(getActivity()), driverPos, true);
                    task.execute(result);

                } else {
                    ((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
                    ToastUtils.showToast(getActivity(), "error in fetching path");
                }
                break;

            case ApiConstants.CANCEL_CAB_REQUEST:
                ((DashBoardActivity) getActivity()).removeProgressDialog();
                // A failed decline keeps the offer on screen, so the rider can try again.
                if (!serviceResponse.isSuccess()) {
                    ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
                } else {
                    ToastUtils.showToast(getActivity(), "Order decline successfully");
                    ((DashBoardActivity) getActivity()).clearBackStack();
                }
                break;

            case ApiConstants.ACCEPT_CAB_REQUEST:
                ((DashBoardActivity) getActivity()).removeProgressDialog();
                if (!serviceResponse.isSuccess()) {
                    ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
                } else {
                    GetAvailableCabResult model = (GetAvailableCabResult) serviceResponse.getResponseObject();
                    CabDetaiFragment cabDetaiFragment = new CabDetaiFragment();
                    Bundle data = new Bundle();
                    // The detail screen receives this screen's path line and the offer returned by
                    // the server.
                    data.putString("extra_path_line", mPathLine);
                    data.putParcelable("extra_query_result_model", model);
                    cabDetaiFragment.setArguments(data);
                    // The top back stack entry is popped before the detail screen is added with
                    // back stack enabled, so the detail screen takes the offer screen's place.
                    getActivity().getSupportFragmentManager().popBackStack();
                    ((DashBoardActivity) getActivity()).replaceFragment(cabDetaiFragment, null, true);

                }
                break;
        }
    }

    /**
     * Initializes and setup map.
     */
    public void setUpMapIfNeeded() {

        // The first call fetches the map from the map fragment held in the activity. getMap can
        // return null when the map is not ready, and in that case nothing is drawn.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_cab)).getMap();
            if (mMap != null) {
                // The Map is verified. It is now safe to manipulate the map.
                setUpMap();
            }
        } else {
            // The map was held before the offer arrived (a launch from a push message): the route
            // is drawn now that the driver's position is known.
            setUpMap();
        }

    }

    /**
     * Enables the my-location layer and starts drawing the path
     * from the source to the driver.
     */
    private void setUpMap() {

        // Turning on the my-location layer needs location permission at runtime; without it this
        // call throws.
        mMap.setMyLocationEnabled(true);

        ((ZalmedexBaseActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
        drawPathOnMap();
    }

    /**
     * Requests the directions between the saved source and the driver position.
     */
    private void drawPathOnMap() {

        LatLng sourceLatLng = ZalmedexPrefs.getSource(getActivity());


        // Both the saved source and an offer are required. On the push path model is still null
        // when onViewCreated calls this, so the request is made later from populateUi.
        if (sourceLatLng != null && model != null) {

            // Latitude comes from getLatitude and longitude from getDriver_lng. If either is null
            // or empty, no route is requested; a non-numeric value throws in parseDouble.
            String lat = model.getLatitude();
            String lng = model.getDriver_lng();
            if (!StringUtils.isNullOrEmpty(lat) && !StringUtils.isNullOrEmpty(lng)) {
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                driverPos = new LatLng(latitude, longitude);
                String url = getDirectionsUrl(sourceLatLng, driverPos);
                ((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
                // A separate controller sends the directions request, and its reply also returns
                // through updateUi as GET_PATH_FOR_DIRECTION.
                new ReverseGeoController(getBaseActivity(), this).getData(ApiConstants.GET_PATH_FOR_DIRECTION, url);


            }


        }
    }

    /**
     * Builds a directions query from two points. For example, origin 1.5,2.5 and dest 3.0,4.0 give
     * origin=1.5,2.5&destination=3.0,4.0&sensor=false, which is appended to the JSON directions
     * endpoint.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;


        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;


        return url;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so on the direct path model is already set and the route
        // request can go out. On a first creation mMap is null, and the map is fetched below.
        if (mMap != null) {
            setUpMap();
        }
        if (mMap == null) {
            mMap = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_cab)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The map fragment is removed from the activity's fragment manager only when it is
        // resumed. Because commit throws once state has been saved, the removal falls back to
        // commitAllowingStateLoss.
        if (mMap != null) {
            Fragment fg = getActivity().getSupportFragmentManager().findFragmentById(R.id.map_cab);
            if (fg != null && fg.isResumed()) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().remove(fg);
                try {
                    ft.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ft.commitAllowingStateLoss();
                }
                // Cleared only when the removal happened, so a new view fetches a fresh map.
                mMap = null;
            }
        }
    }
}
