package com.zalmedex.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.google.gson.Gson;

import common.controller.BaseController;
import common.network.HttpClientConnection;
import common.network.ServiceResponse;
import common.ui.IScreen;
import common.ui.activity.BaseActivity;

import com.zalmedex.constants.ApiConstants;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

public abstract class ZalmedexBaseController extends BaseController {

    static {
        // Runs once at class load and sets a 60000 ms default timeout for every request made
        // through the shared connection.
        HttpClientConnection.getInstance().setDefaultRequestTimeOut(60 * 1000);
    }

    private final String LOG_TAG = "GrouponGoBaseController";

    protected static Gson GSON = new Gson();

    public ZalmedexBaseController(Context pContext, IScreen pUIListener) {
        super(pContext, pUIListener);
        // GSON is not final, so it is recreated here if it was set to null.
        if (GSON == null) {
            GSON = new Gson();
        }
    }

    /**
     * Called internally before Requesting the webService.
     * This method is supposed to Return the URL string by <br>
     * creating the Parameters for the request <br>
     *
     * @return String created request String URL
     */
    protected String createGetRequestUrl(final int pRequestType, final Object pRequestData) {
        // Request types other than GET_LOGIN get the bare base URL with no query parameters.
        Uri.Builder builder = Uri.parse(ApiConstants.BASE_URL_PROD).buildUpon();
        switch (pRequestType) {
            case ApiConstants.GET_LOGIN:
                // For GET_LOGIN, pRequestData must be a Bundle, or the cast throws
                // ClassCastException; Uri.Builder encodes the values.
                Bundle data = (Bundle) pRequestData;
                builder.appendQueryParameter("username", data.getString("username"));
                builder.appendQueryParameter("password", data.getString("password"));
                break;
        }

        return builder.toString();
    }

    /**
     * Called internally before Requesting the webService.This method is
     * supposed to Return the HashMap of parameters for the post request.
     *
     * @return HashMap created hashmap of request parameters
     */
    protected HashMap<String, String> createPostRequestParams(int pRequestType, Object pRequestData) {
        // Returns an empty map for every request type, so the log line always shows {}.
        HashMap<String, String> params = new HashMap<>();
        Log.i(LOG_TAG, "Post Params: " + params);
        return params;
    }

    /**
     * Called internally when response received from the webService.
     * This method is supposed to <br>
     * prepare the data in the respective model type <br>
     * and call method to send data back to the Screen
     */
    @Override
    public final void handleResponse(ServiceResponse serviceResponse) {
        // A transport exception skips parsing entirely.
        if (serviceResponse.getException() != null) {
            sendNetworkErrorToScreen(serviceResponse);
        } else {
            String response = null;
            // Non-String raw responses are logged as null but still parsed.
            if (serviceResponse.getRawResponse() instanceof String)
                response = (String) serviceResponse.getRawResponse();
            Log.i(LOG_TAG, "handleResponse(" + serviceResponse.getDataType() + "): " +
                    response);
            try {
                // Reset first so the response stays unsuccessful if parseResponse throws or never
                // sets success.
                serviceResponse.setSuccess(false);
                parseResponse(serviceResponse);
            } catch (Exception e) {
                // Parse failures are only logged; the screen still receives the response below.
                Log.e(LOG_TAG, "handleResponse() " + e.getMessage());
            }
            sendResponseToScreen(serviceResponse);
        }
    }

    /**
     * method to send the Error response obtained from web request.
     */
    private void sendNetworkErrorToScreen(final ServiceResponse serviceResponse) {
        // The progress dialog is closed only when the context is a BaseActivity.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).removeProgressDialog();
        }
        Exception exception = serviceResponse.getException();

        // Exception types are distinguished but no specific error message is set for them
        if (exception instanceof SocketException) {
        } else if (exception instanceof TimeoutError) {
        } else if (exception instanceof IOException) {
        } else if (exception instanceof UnknownHostException) {
        }
        // The response, with its exception, always reaches the screen.
        sendResponseToScreen(serviceResponse);
    }
}
