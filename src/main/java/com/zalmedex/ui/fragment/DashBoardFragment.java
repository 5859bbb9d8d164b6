package com.zalmedex.ui.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.GetAllCabsResponse;
import com.zalmedex.model.GetExpectedFair;
import com.zalmedex.model.PlacesModel;
import com.zalmedex.parser.PlaceDetailsJSONParser;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.zalmedex.ui.adapter.PlacesAutoCompleteAdapter;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Home screen: the rider picks the pick-up and drop-off places and a cab type, sees the expected
 * fare and asks for a cab.
 */
public class DashBoardFragment extends ZalmedexBaseFragment implements AdapterView.OnItemSelectedListener {

    private NetworkController mNetworkController;
    private PlaceField mSource, mDestination, mTypingField;
    private Spinner mCabTypes;
    private TextView mTxvFare;
    private ArrayList<GetAllCabsResponse.GetAllCabs> mCabList = new ArrayList<>();
    private String mExpectedFare = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        ((DashBoardActivity) getActivity()).mCurrentFragmentTag = DashBoardFragment.class.getSimpleName();
        mNetworkController = new NetworkController(getActivity(), this);
        mSource = new PlaceField((AutoCompleteTextView) view.findViewById(R.id.edt_source));
        mDestination = new PlaceField((AutoCompleteTextView) view.findViewById(R.id.edt_destination));
        mCabTypes = (Spinner) view.findViewById(R.id.spn_cab_type);
        mCabTypes.setOnItemSelectedListener(this);
        mTxvFare = (TextView) view.findViewById(R.id.txv_fare);
        view.findViewById(R.id.btn_fav_locations).setOnClickListener(this);
        view.findViewById(R.id.btn_get_cab).setOnClickListener(this);

        // A favourite picked with "going" comes back as the destination.
        Bundle data = getArguments();
        if (data != null && data.getString("going") != null) {
            mDestination.setPlace(data.getString("going"), new LatLng(data.getDouble("lat"), data.getDouble("long")));
        }
        mSource.mField.addTextChangedListener(mSource);
        mDestination.mField.addTextChangedListener(mDestination);

        if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            mNetworkController.getData(ApiConstants.GET_ALL_CABS, null);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fav_locations:
                ((DashBoardActivity) getActivity()).replaceFragment(new FavouriteLocationFragment(), new Bundle(), true);
                break;
            case R.id.btn_get_cab:
                getCab();
                break;
        }
    }

    private void getCab() {
        if (mSource.mLatLng == null || mDestination.mLatLng == null) {
            ToastUtils.showToast(getActivity(), "Please choose pick up and drop off places");
        } else if (mCabTypes.getSelectedItemPosition() < 0) {
            ToastUtils.showToast(getActivity(), "Please choose a cab type");
        } else {
            saveTrip();
            Bundle data = new Bundle();
            data.putBoolean("extra_is_from_get_cab", true);
            data.putString("car_type", mCabList.get(mCabTypes.getSelectedItemPosition()).getId());
            data.putString("typeCash", "0");
            data.putString("aspectfare", mExpectedFare);
            data.putString("extra_source", mSource.mField.getText().toString());
            data.putString("extra_destination", mDestination.mField.getText().toString());
            ((DashBoardActivity) getActivity()).replaceFragment(new AddNewCardFragment(), data, true);
        }
    }

    private void saveTrip() {
        ZalmedexPrefs.setSource(getActivity(), mSource.mLatLng);
        ZalmedexPrefs.setDestination(getActivity(), mDestination.mLatLng);
    }

    /**
     * Asks for the expected fare once both places and a cab type are known.
     */
    private void requestFare() {
        int position = mCabTypes.getSelectedItemPosition();
        if (mSource.mLatLng != null && mDestination.mLatLng != null && position >= 0
                && ConnectivityUtils.isNetworkEnabled(getActivity())) {
            saveTrip();
            Bundle data = new Bundle();
            data.putString("car_type", mCabList.get(position).getId());
            data.putString("is_wheelchair", "0");
            mNetworkController.getData(ApiConstants.CHECK_EXPECTED_FAIR, data);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        requestFare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void updateUi(ServiceResponse serviceResponse) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null)
            return;
        switch (serviceResponse.getDataType()) {
            case ApiConstants.GET_AUTO_SUGGESTION:
                if (serviceResponse.isSuccess() && mTypingField != null) {
                    mTypingField.mAdapter.setSuggestions("", (ArrayList<PlacesModel>) serviceResponse.getResponseObject());
                }
                break;
            case ApiConstants.GET_ALL_CABS:
                if (!serviceResponse.isSuccess()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
                } else {
                    mCabList = ((GetAllCabsResponse) serviceResponse.getResponseObject()).getData().getCab_list();
                    ArrayList<String> types = new ArrayList<>();
                    for (GetAllCabsResponse.GetAllCabs cab : mCabList) {
                        types.add(cab.getType());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, types);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCabTypes.setAdapter(adapter);
                }
                break;
            case ApiConstants.CHECK_EXPECTED_FAIR:
                if (!serviceResponse.isSuccess()) {
                    ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
                } else {
                    mExpectedFare = String.valueOf(((GetExpectedFair) serviceResponse.getResponseObject()).getExpected_fair());
                    mTxvFare.setText("Expected fare: " + getString(R.string.dollar_code) + " " + mExpectedFare);
                }
                break;
        }
    }

    /**
     * Builds the Places details URL of a place picked from the suggestions.
     */
    public static String getPlaceDetailsUrl(String reference) {
        Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/place/details/json").buildUpon();
        builder.appendQueryParameter("reference", reference);
        builder.appendQueryParameter("sensor", "false");
        builder.appendQueryParameter("key", "YOUR_PLACES_API_KEY");
        return builder.toString();
    }

    /**
     * Reads the whole answer of a URL.
     */
    public static String downloadUrl(String strUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * One place field: typing asks for suggestions (3), picking one fetches its coordinates.
     */
    private class PlaceField implements TextWatcher, AdapterView.OnItemClickListener {

        private final AutoCompleteTextView mField;
        private final PlacesAutoCompleteAdapter mAdapter;
        private LatLng mLatLng;

        PlaceField(AutoCompleteTextView field) {
            mField = field;
            mAdapter = new PlacesAutoCompleteAdapter(getActivity(), new ArrayList<PlacesModel>());
            mField.setAdapter(mAdapter);
            mField.setOnItemClickListener(this);
        }

        void setPlace(String name, LatLng latLng) {
            mField.setText(name);
            mLatLng = latLng;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mLatLng = null;
            String input = s.toString().trim();
            if (input.length() > 1 && ConnectivityUtils.isNetworkEnabled(getActivity())) {
                mTypingField = this;
                Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/place/autocomplete/json").buildUpon();
                builder.appendQueryParameter("input", input);
                builder.appendQueryParameter("types", "geocode");
                builder.appendQueryParameter("sensor", "false");
                builder.appendQueryParameter("key", "YOUR_PLACES_API_KEY");
                mNetworkController.getData(ApiConstants.GET_AUTO_SUGGESTION, builder);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PlacesModel model = (PlacesModel) parent.getItemAtPosition(position);
            ((ZalmedexBaseActivity) getActivity()).hideSoftKeypad(mField);
            ((ZalmedexBaseActivity) getActivity()).showProgressDialog("Finding Location");
            new AsyncTask<String, Void, List<HashMap<String, String>>>() {
                @Override
                protected List<HashMap<String, String>> doInBackground(String... url) {
                    try {
                        return new PlaceDetailsJSONParser().parse(new JSONObject(downloadUrl(url[0])));
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<HashMap<String, String>> result) {
                    if (getActivity() == null)
                        return;
                    ((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
                    if (result == null || result.isEmpty()) {
                        ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
                    } else {
                        mField.removeTextChangedListener(PlaceField.this);
                        setPlace(model.getPlaceName(), new LatLng(Double.parseDouble(result.get(0).get("lat")),
                                Double.parseDouble(result.get(0).get("lng"))));
                        mField.addTextChangedListener(PlaceField.this);
                        requestFare();
                    }
                }
            }.execute(getPlaceDetailsUrl(model.getPlaceRefrence()));
        }
    }
}
