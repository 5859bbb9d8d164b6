package com.zalmedex.controller;

import android.content.Context;

import common.network.ServiceResponse;
import common.ui.IScreen;
import common.volleyx.GetRequest;
import common.volleyx.StringResponseListener;
import common.volleyx.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a route from Google's Directions web API; the answer's JSON is handed to the screen.
 */
public class ReverseGeoController extends ZalmedexBaseController {

    public ReverseGeoController(Context pContext, IScreen pUIListener) {
        super(pContext, pUIListener);
        VolleyManager.initialize(getContext());
    }

    /**
     * @param pRequestType  6 for the first route, 29 for a redrawn one
     * @param pRequestData the directions URL
     */
    @Override
    public Object getData(int pRequestType, Object pRequestData) {
        GetRequest request = new GetRequest((String) pRequestData,
                new StringResponseListener(this, pRequestType, pRequestData));
        VolleyManager.addToDataRequestQueue(request);
        return request;
    }

    @Override
    public void parseResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        pServiceResponse.setResponseObject(responseJSON);
        try {
            pServiceResponse.setSuccess("OK".equals(new JSONObject(responseJSON).optString("status")));
        } catch (JSONException e) {
            pServiceResponse.setErrorMessage(e.getMessage());
        }
    }
}
