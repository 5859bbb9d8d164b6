/*
 * Turns the JSON text of a directions answer into map points on a worker thread. Then, on the main
 * thread, it draws one polyline from mFrom through those points to mTo and hides the activity's
 * progress dialog. Only the first route's first leg is read, and each step's encoded polyline is
 * decoded by decodePoly and appended in step order.
 */
package com.zalmedex.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the route of a Directions answer off the main thread, draws it from one position to
 * the other on the map and closes the progress dialog.
 */
public class PathParserTask extends AsyncTask<String, Void, List<LatLng>> {

    private final Activity mActivity;
    private final GoogleMap mMap;
    private final LatLng mFrom;
    private final LatLng mTo;
    private final boolean mClearMap;

    /**
     * @param pClearMap whether what the map shows is cleared before this route is drawn
     */
    public PathParserTask(Activity pActivity, GoogleMap pMap, LatLng pFrom, LatLng pTo, boolean pClearMap) {
        mActivity = pActivity;
        mMap = pMap;
        mFrom = pFrom;
        mTo = pTo;
        mClearMap = pClearMap;
    }

    @Override
    protected List<LatLng> doInBackground(String... pJson) {
        List<LatLng> points = new ArrayList<>();
        try {
            // Only pJson[0] is parsed. A JSONException keeps the steps already decoded, so a bad
            // answer yields a partial or empty list rather than null.
            JSONArray steps = new JSONObject(pJson[0]).getJSONArray("routes").getJSONObject(0)
                    .getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            for (int i = 0; i < steps.length(); i++) {
                points.addAll(decodePoly(steps.getJSONObject(i).getJSONObject("polyline").getString("points")));
            }
        } catch (JSONException e) {
            Log.e(PathParserTask.class.getSimpleName(), "Cannot read the route", e);
        }
        return points;
    }

    @Override
    protected void onPostExecute(List<LatLng> pPoints) {
        if (mMap != null) {
            if (mClearMap) {
                mMap.clear();
            }
            // With an empty list the line still joins the two end points directly.
            mMap.addPolyline(new PolylineOptions().add(mFrom).addAll(pPoints).add(mTo));
        }
        ((ZalmedexBaseActivity) mActivity).removeProgressDialog();
    }

    /**
     * Decodes Google's encoded polyline format.
     */
    private static List<LatLng> decodePoly(String pEncoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < pEncoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives a 5-bit chunk, lowest bits first; a value of
                    // 0x20 or more means another chunk follows.
                    b = pEncoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd result is negative: 3 gives ~1 = -2, while 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The running sums are fixed-point degrees, so a sum of 4075270 becomes 40.7527.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
