/*
 * Lists the rider's saved locations and lets the rider add one, remove one, or go to one. The list
 * is fetched at creation, and each add or delete reply replaces it whole. A new location is typed
 * into an auto-complete field fed by place suggestions. Picking a suggestion downloads the place
 * details on one background task, parses them on a second, and stores the coordinates, which must
 * be present before the add request is sent. Typing again resets those coordinates to NaN, so
 * coordinates from an earlier pick are not sent with new text.
 */
package com.zalmedex.ui.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.zalmedex.R;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.FavLocationResponseModel;
import com.zalmedex.model.PlacesModel;
import com.zalmedex.parser.PlaceDetailsJSONParser;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.zalmedex.ui.adapter.FavLocationListAdapter;
import com.zalmedex.ui.adapter.PlacesAutoCompleteAdapter;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.StringUtils;
import common.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FavouriteLocationFragment extends ZalmedexBaseFragment implements FavLocationListAdapter.onLocClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private ListView listView;
    private NetworkController mNetworkController;
    private ArrayList<FavLocationResponseModel.favLocationResultModel> mFavList;
    private ArrayList<PlacesModel> resultList;
    private FavLocationListAdapter mListAdapter;
    private PlacesAutoCompleteAdapter mAdapter;
    private AutoCompleteTextView mAutoTxvFavLoc;
    /**
     * Coordinates of the last picked suggestion. They start at 0.0, become NaN after any text
     * change, and stay NaN until new details arrive; validateData checks for that.
     */
    private double mLocLat;
    private double mLocLng;
    /**
     * Read from the arguments and passed to the list adapter, whose code decides its effect.
     */
    private boolean isFromMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_location, null);
        ((DashBoardActivity) getActivity()).mCurrentFragmentTag = FavouriteLocationFragment.class.getSimpleName();
        listView = (ListView) view.findViewById(R.id.lst_location);
        mAutoTxvFavLoc = (AutoCompleteTextView) view.findViewById(R.id.edt_fav_loc);
        view.findViewById(R.id.txv_add).setOnClickListener(this);
        // getArguments must be non-null, or this line throws.
        isFromMenu = getArguments().getBoolean("extra_from_menu");
        mFavList = new ArrayList<>();
        resultList = new ArrayList<>();
        mNetworkController = new NetworkController(getActivity(), this);
        if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ((ZalmedexBaseActivity) getActivity()).showProgressDialog("Getting Location");
            mNetworkController.getData(ApiConstants.GET_FAV_LOCATION, null);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
        resultList = new ArrayList<PlacesModel>();
        mAdapter = new PlacesAutoCompleteAdapter(getActivity(), resultList);
        mAutoTxvFavLoc.setAdapter(mAdapter);
        mAutoTxvFavLoc.setOnItemClickListener(this);
        // The widget treats a threshold of 0 as 1. In any case, suggestions are requested only
        // past one character in onTextChanged.
        mAutoTxvFavLoc.setThreshold(0);
        mAutoTxvFavLoc.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txv_add:
                validateData();

        }
    }

    private void validateData() {
        String loc = mAutoTxvFavLoc.getText().toString();
        // Non-empty text is not enough: the coordinates must also have been filled from a picked
        // suggestion.
        if (StringUtils.isNullOrEmpty(loc)) {
            ToastUtils.showToast(getActivity(), "Please enter Fav Location");
        } else if (Double.isNaN(mLocLat)) {
            // Typed text has no coordinates until a suggestion is picked and its details arrive
            ToastUtils.showToast(getActivity(), "Please pick Fav Location from the suggestions");
        } else {
            Bundle data = new Bundle();
            // The add request carries the typed text together with the coordinates under the keys
            // lat and long.
            data.putString("extra_destination", loc);
            data.putDouble("lat", mLocLat);
            data.putDouble("long", mLocLng);
            if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
                ((ZalmedexBaseActivity) getActivity()).showProgressDialog("Adding Location");
                mNetworkController.putData(ApiConstants.ADD_FAV_LOCATION, data);
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The coordinates of an earlier pick no longer belong to the changed text
        mLocLat = mLocLng = Double.NaN;
        String userInput = null;
        if (mAutoTxvFavLoc.getText() != null) {
            userInput = mAutoTxvFavLoc.getText().toString().trim();
        }
        // Suggestions are requested only for trimmed input longer than one character, so "a"
        // clears the suggestion list and "ab" sends a request. Each further keystroke sends a new
        // request.
        if (userInput != null && userInput.length() > 1) {
            if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
                final StringBuilder stringBuilder = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json");

                // Parameters are added through the Uri builder, which encodes them, and the
                // builder object itself is passed to the controller.
                final Uri.Builder builder = Uri.parse(stringBuilder.toString()).buildUpon();
                builder.appendQueryParameter("input",
                        userInput);
                builder.appendQueryParameter("types",
                        "geocode");
                builder.appendQueryParameter("sensor",
                        "false");
                builder.appendQueryParameter("key",
                        "YOUR_PLACES_API_KEY");

                try {
                    stringBuilder.append("&input="
                            + URLEncoder.encode(userInput, "utf8"));
                    mNetworkController.getData(ApiConstants.GET_AUTO_SUGGESTION, builder);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
            } else {

                ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
            }
        } else {
            mAdapter.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PlacesModel model = (PlacesModel) adapterView.getItemAtPosition(position);
        // setText fires onTextChanged, which resets the coordinates to NaN. Because this happens
        // before the details download starts, the coordinates set when the details arrive are the
        // ones kept.
        mAutoTxvFavLoc.setText(model.getPlaceName());
        // The place reference is turned into a details URL by the dashboard fragment's helper.
        String url = DashBoardFragment.getPlaceDetailsUrl(model.getPlaceRefrence());
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.error_no_network));
        } else {
            ((ZalmedexBaseActivity) getActivity()).hideSoftKeypad(mAutoTxvFavLoc);
            ((ZalmedexBaseActivity) getActivity()).showProgressDialog("Finding Location");
            // Start downloading place details json data from Google Places API
            new DownloadTask().execute(url);
        }
    }

    @Override
    protected void updateUi(ServiceResponse serviceResponse) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null)
            return;
        switch (serviceResponse.getDataType()) {
            // Each of these three requests replies with the full list, so each success rebuilds
            // the adapter from scratch. A failure leaves the old list shown.
            case ApiConstants.GET_FAV_LOCATION:
            case ApiConstants.ADD_FAV_LOCATION:
            case ApiConstants.DEL_FAV_LOCATION:
                ((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
                if (!serviceResponse.isSuccess()) {

                    ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());

                } else {
                    mFavList = (ArrayList<FavLocationResponseModel.favLocationResultModel>) serviceResponse.getResponseObject();
                    mListAdapter = new FavLocationListAdapter(getActivity(), mFavList, this, isFromMenu);
                    listView.setAdapter(mListAdapter);
                }
                break;
            case ApiConstants.GET_AUTO_SUGGESTION:
                // Failed or empty suggestion replies are ignored, and the previous suggestions
                // remain.
                if (serviceResponse.isSuccess()) {
                    resultList = (ArrayList<PlacesModel>) serviceResponse.getResponseObject();
                    if (resultList != null && resultList.size() > 0) {
                        mAdapter.setSuggestions("", resultList);
                    }
                }
                break;

        }


    }

    @Override
    public void onActionClick(int position, boolean isGoing) {
        // Going reuses this fragment's own arguments, so extras such as extra_from_menu travel on
        // to the dashboard screen along with the picked location, lat and long.
        if (isGoing) {
            Bundle data = getArguments();
            if (data == null) {
                data = new Bundle();
            }
            data.putString("going", mFavList.get(position).getLocation());
            data.putDouble("lat", mFavList.get(position).getLat());
            data.putDouble("long", mFavList.get(position).getLng());
            ((DashBoardActivity) getActivity()).replaceFragment(new DashBoardFragment(), data, false);

        } else if (ConnectivityUtils.isNetworkEnabled(getActivity())) {
            // Otherwise the row is deleted by its id. The reply arrives as DEL_FAV_LOCATION and
            // carries the new list.
            String locId = mFavList.get(position).getId();
            ((ZalmedexBaseActivity) getActivity()).showProgressDialog("Adding Location");
            mNetworkController.getData(ApiConstants.DEL_FAV_LOCATION, locId);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
        }
    }

    /**
     * A class, to download place details from the Places webservice
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            // On a download error the empty string is returned. The parser then fails to build
            // JSON from it, yields null, and the user sees the error toast.
            String data = "";

            try {
                // Fetching the data from web service
                data = DashBoardFragment.downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs on a second task, started from the UI thread once the download ends.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }

    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<HashMap<String, String>> places = null;

            PlaceDetailsJSONParser placeDetailsJsonParser = new PlaceDetailsJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);

                /** Getting the parsed data as a List construct */
                places = placeDetailsJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            // Null when the JSON could not be parsed.
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {

            // Details that arrive once the screen has left its activity are dropped.
            if (getActivity() == null) {
                return;
            }
            ((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
            // On a failed or empty parse, no coordinates are kept and the rider is told.
            if (result == null || result.isEmpty()) {
                ToastUtils.showToast(getActivity(), getString(R.string.common_error_msg));
                return;
            }
            // Keep the coordinates of the selected place
            HashMap<String, String> hm = result.get(0);
            // Only the first parsed entry is used. Its lat and lng strings must be numeric, or
            // parseDouble throws.
            mLocLat = Double.parseDouble(hm.get("lat"));
            mLocLng = Double.parseDouble(hm.get("lng"));


        }
    }

}
