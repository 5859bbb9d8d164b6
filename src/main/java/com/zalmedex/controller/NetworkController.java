/*
 * Turns screen requests, named by ApiConstants request types, into Volley HTTP calls against one
 * web-service endpoint, and turns the replies back into model objects for the screen. getData,
 * putData and deleteData build a URL, plus a form body for some PUTs, from a Bundle, String or
 * model and from the user id, token and coordinates kept in ZalmedexPrefs. They then queue the
 * request with a StringResponseListener bound to this controller, the request type and its data.
 * handleResponse receives each reply, reports transport failures with one shared message, and
 * otherwise resets success to false and lets parseResponse choose a parser by request type. Each
 * parser decodes JSON with the shared Gson instance and marks success only when status and payload
 * check out; the login, registration, logout and profile parsers also write the id, token, phone
 * or profile back into state that later requests read.
 */
package com.zalmedex.controller;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.model.CabDecessionResponseModel;
import com.zalmedex.model.CheckAvailCabsResponse;
import com.zalmedex.model.ExpectedFairResponse;
import com.zalmedex.model.FavLocationResponseModel;
import com.zalmedex.model.ForgotPassResponseModel;
import com.zalmedex.model.GetAllCabsResponse;
import com.zalmedex.model.GetAvailableCabResponse;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.model.GetExpectedFair;
import com.zalmedex.model.GetNewPrice;
import com.zalmedex.model.LoginResponseModel;
import com.zalmedex.model.OrderResponseModel;
import com.zalmedex.model.OtpResponseModel;
import com.zalmedex.model.PlacesModel;
import com.zalmedex.model.PromoCoupanModel;
import com.zalmedex.model.RegisterResponseModel;
import com.zalmedex.model.TermsResponseModel;
import com.zalmedex.model.TrackOrderResponseModel;
import com.zalmedex.model.UserProfileResponseModel;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import common.controller.BaseController;
import common.network.HttpClientConnection;
import common.network.ServiceResponse;
import common.ui.IScreen;
import common.ui.activity.BaseActivity;
import common.volleyx.GetRequest;
import common.volleyx.PostRequest;
import common.volleyx.StringRequestWithHeaders;
import common.volleyx.StringResponseListener;
import common.volleyx.VolleyManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseController, which supplies getContext and sendResponseToScreen used throughout.
 * getData, deleteData, putData, parseResponse and handleResponse override its contract, so the
 * base class decides when each is called.
 */
public class NetworkController extends BaseController {

    /**
     * Every request except auto-suggestion starts from this endpoint. The server picks the
     * operation from the module query parameter rather than from the path, so two operations can
     * differ only in their module value and extra parameters.
     */
    private static final String BASE_URL = "https://cabservice.example/webservices/index.php";

    /**
     * Gson Instance
     */
    protected static Gson GSON = new Gson();
    static {
        // Runs once when the class is loaded, before any controller exists, and sets
        // HttpClientConnection's default request timeout to 60 * 1000 = 60000 milliseconds, which
        // is one minute.
        HttpClientConnection.getInstance().setDefaultRequestTimeOut(60 * 1000);
    }

    /**
     * Each construction passes its context to VolleyManager.initialize before any request can be
     * made, because getData, putData and deleteData all enqueue through VolleyManager.
     */
    public NetworkController(Context pContext, IScreen pHost) {
        super(pContext, pHost);

        VolleyManager.initialize(getContext());
        // GSON is static and not final, so this only recreates it if other code has set it to
        // null; otherwise every controller shares the instance made at class load.
        if (GSON == null) {
            GSON = new Gson();
        }
    }

    /**
     * Builds and queues a GET request for pRequestType; GET_FAV_LOCATION is the one case that uses
     * a POST. Most cases first check that pRequestData has the type they expect. On a mismatch, or
     * for a request type with no case, requestObj stays null, nothing is queued and null is
     * returned. GET_APPLY_COUPANS is the exception, because it falls through when its data is not
     * a Bundle. Cases with no data needs ignore pRequestData entirely.
     */
    @Override
    public Object getData(int pRequestType, Object pRequestData) {
        StringRequest requestObj = null;
        // Placeholder only: every case that sends something either reassigns builder from BASE_URL
        // or replaces it with the caller's builder, so this empty builder never reaches a request.
        Uri.Builder  builder = new Uri.Builder();

        // One listener per call, bound to this controller, the request type and the original
        // request data. parseResponse later switches on ApiConstants values with the same names,
        // so the type passed here decides which parser reads the reply.
        StringResponseListener serviceRequestListener = new StringResponseListener(this, pRequestType, pRequestData);

        switch (pRequestType) {
            case ApiConstants.GET_LOGIN:
                // Login sends the module name user together with phone and password as query
                // parameters. When the data is not a Bundle, the builder is parsed but no request
                // is made.
                builder = Uri.parse(BASE_URL).buildUpon();
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    builder.appendQueryParameter("module", "user");
                    builder.appendQueryParameter("phone", data.getString("phone"));
                    builder.appendQueryParameter("password", data.getString("password"));
                    // Device location is optional: when prefs hold none, latitude and longitude
                    // are left off. A double becomes text by string concatenation, so a latitude
                    // of 28.5 is sent as "28.5".
                    Location deviceLocation = ZalmedexPrefs.getDeviceLocation(getContext());
                    if(deviceLocation != null){
                        builder.appendQueryParameter("latitude", "" + deviceLocation.getLatitude());
                        builder.appendQueryParameter("longitude", "" + deviceLocation.getLongitude());
                    }
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.GET_AUTO_SUGGESTION:
                // The caller supplies the whole URL as a Uri.Builder, so this request uses neither
                // BASE_URL nor the stored user id or token. Any other data type sends nothing.
                if(pRequestData instanceof Uri.Builder){
                    builder = (Uri.Builder) pRequestData;
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.RECHECK_CAB:
                // The String data is sent as query_id alongside the token; unlike most cases here,
                // no user id is appended.
                if(pRequestData instanceof String){
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "recheck_cab");
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("query_id", (String) pRequestData);
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.GET_APPLY_COUPANS:
                // Coupon code and price are read from the Bundle as strings and sent to the coupan
                // module with the stored user id and token.
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "coupan");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("coupanCode", data.getString("coupanCode"));
                    builder.appendQueryParameter("price", data.getString("price"));
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                    break;
                }
                // Without coupon data, falls through to the cab type request
            case ApiConstants.GET_ALL_CABS:
                // Needs no request data, only the stored user id and token, and asks the
                // getcab_type module for the cab list.
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "getcab_type");
                builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                break;
            case ApiConstants.GET_PROFILE :
                // Profile fetch needs no request data; on success parseProfileResponse caches the
                // result in ZalmedexSingleton and stores the phone in prefs.
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "account");
                builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                break;
            // Accept and cancel share one request built from the chosen cab result and sent to the
            // order module. They differ only in act, which is accept for ACCEPT_CAB_REQUEST and
            // decline otherwise, and parseResponse routes their replies to different parsers.
            case ApiConstants.CANCEL_CAB_REQUEST :
            case ApiConstants.ACCEPT_CAB_REQUEST :
                if(pRequestData instanceof GetAvailableCabResult){
                    GetAvailableCabResult model = (GetAvailableCabResult) pRequestData;
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "order");
                    builder.appendQueryParameter("accept_id", model.getAccept_id());
                    builder.appendQueryParameter("query_id", model.getQuery_id());
                    builder.appendQueryParameter("bill_type", model.getBill_type());
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    if(pRequestType == ApiConstants.ACCEPT_CAB_REQUEST)
                        builder.appendQueryParameter("act", "accept");
                    else
                        builder.appendQueryParameter("act", "decline");

                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            // TRACK_ORDER and GET_UPDATED_LOCATION send the identical request for the user's
            // current accepted order. Both replies are parsed by parseCabAcceptResponse, which
            // returns only the order detail.
            case ApiConstants.TRACK_ORDER :
            case ApiConstants.GET_UPDATED_LOCATION :
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "current_acceptorder_user");
                builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                break;
            case ApiConstants.TRACK_CAB :
                // Reads accept id, query id and bill type from a tracked order result instead of a
                // cab result, and sends them to the order module with the same parameters as the
                // accept and cancel cases.
                if(pRequestData instanceof TrackOrderResponseModel.TrackOrderResultModel){
                    TrackOrderResponseModel.TrackOrderResultModel model = (TrackOrderResponseModel.TrackOrderResultModel) pRequestData;
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "order");
                    builder.appendQueryParameter("accept_id", model.getAccept_id());
                    builder.appendQueryParameter("query_id", model.getQuery_id());
                    builder.appendQueryParameter("bill_type", model.getBill_type());
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    if(pRequestType == ApiConstants.ACCEPT_CAB_REQUEST)
                        builder.appendQueryParameter("act", "accept");
                    else
                        builder.appendQueryParameter("act", "decline");

                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.GET_ORDERS :
                // Order history needs no request data. Its reply counts as a failure when the
                // returned list is empty.
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "order_list");
                builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                break;
            // Fetching favourites is sent as a POST with every parameter in the query string,
            // while every other case in this method uses a GET. The addlocation module is shared
            // with the delete case below and with the add case in putData.
            case ApiConstants.GET_FAV_LOCATION :
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "addlocation");
                builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                requestObj = new PostRequest(builder.toString(), serviceRequestListener);
                break;
            case ApiConstants.DEL_FAV_LOCATION :
                // Deletion reuses the addlocation module. It differs from the fetch only by the
                // location_id parameter, taken from the String data, and by using a GET.
                if(pRequestData instanceof String){
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "addlocation");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("location_id", (String) pRequestData);
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.GET_AVAILABLE_CAB :
                // The String data is sent as lastQueryId so the server can match the earlier cab
                // query; user id and token come from prefs.
                if(pRequestData instanceof String){
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "getavailablecab");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("lastQueryId", (String) pRequestData);
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.CHECK_AVAILABLE_CABS :
                // Precondition: prefs must already hold both a destination and a source, because
                // their latitude and longitude fields are read directly.
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    LatLng destination = ZalmedexPrefs.getDestination(getContext());
                    LatLng source = ZalmedexPrefs.getSource(getContext());
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "checkavailablecab");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("typeCash", data.getString("typeCash"));
                    builder.appendQueryParameter("car_type", data.getString("car_type"));
                    builder.appendQueryParameter("aspectfare", data.getString("aspectfare"));
                    // The numbered pairs are fixed by position: latitude1/longitude1 carry the
                    // destination and latitude2/longitude2 the source, the reverse of the order in
                    // which they were loaded above.
                    builder.appendQueryParameter("latitude1", ""+destination.latitude);
                    builder.appendQueryParameter("longitude1", ""+destination.longitude);
                    builder.appendQueryParameter("latitude2", ""+source.latitude);
                    builder.appendQueryParameter("longitude2", ""+source.longitude);
                    // The Bundle's source and destination strings are sent as separate text
                    // parameters, next to the coordinates taken from prefs.
                    builder.appendQueryParameter("phone", data.getString("phone"));
                    builder.appendQueryParameter("is_wheelchair", data.getString("is_wheelchair"));
                    builder.appendQueryParameter("source", data.getString("source"));
                    builder.appendQueryParameter("destination", data.getString("destination"));
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.UPDATE_PUSH_TOKEN:
                // Registers the String device token for push messages, with platform fixed to
                // android.
                if(pRequestData instanceof String){
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "iospushnotification_user");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("devicetokin", (String) pRequestData);
                    builder.appendQueryParameter("platform", "android");
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
            case ApiConstants.GET_TERMS_COND :
                // Sent without user id or token, so it can run before login; cmsid is a fixed
                // value.
                builder = Uri.parse(BASE_URL).buildUpon();
                builder.appendQueryParameter("module", "term_condition");
                builder.appendQueryParameter("cmsid", "1");
                requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                break;
            case ApiConstants.CHECK_EXPECTED_FAIR :
                // Uses named source_ and destination_ keys instead of the numbered pairs of
                // checkavailablecab, and sends only the token, not the user id. It has the same
                // precondition that source and destination are stored in prefs.
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    LatLng destination = ZalmedexPrefs.getDestination(getContext());
                    LatLng source = ZalmedexPrefs.getSource(getContext());
                    builder = Uri.parse(BASE_URL).buildUpon();
                    builder.appendQueryParameter("module", "expectedfair");
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("source_latitude", ""+source.latitude);
                    builder.appendQueryParameter("source_longitude", ""+source.longitude);
                    builder.appendQueryParameter("destination_latitude", ""+destination.latitude);
                    builder.appendQueryParameter("destination_longitude", ""+destination.longitude);
                    builder.appendQueryParameter("car_type", data.getString("car_type"));
                    builder.appendQueryParameter("is_wheelchair", data.getString("is_wheelchair"));
                    requestObj = new GetRequest(builder.toString(), serviceRequestListener);
                }
                break;
        }

        // Only a built request is logged and queued; the caller receives the queued request or
        // null.
        if (requestObj != null) {
            Log.i(NetworkController.class.getSimpleName(), "Request type: " + pRequestType);
            VolleyManager.addToDataRequestQueue(requestObj);
        }
        return requestObj;
    }

    /**
     * Sends a DELETE to BASE_URL for logout or order deletion, with query parameters added only
     * when the data is a String. For logout, only the type of the String is checked; its value is
     * not sent, and the stored user id identifies the user. Unlike getData, a request object is
     * always created, queued and returned here.
     */
    @Override
    public Object deleteData (int pRequestType, Object pRequestData) {

        Uri.Builder  builder = Uri.parse(BASE_URL).buildUpon();
        switch (pRequestType) {
            case ApiConstants.USER_LOGOUT :
                if(pRequestData instanceof String){
                    builder.appendQueryParameter("module", "user");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                }
                break;
            case ApiConstants.DELETE_ORDER :
                if(pRequestData instanceof String){
                    builder.appendQueryParameter("module", "order_list");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                    builder.appendQueryParameter("act", "delete");
                    // The order id is the String request data itself, sent with act set to delete
                    // on the order_list module.
                    builder.appendQueryParameter("orderid", (String) pRequestData);
                }
                break;
        }
        // Built after the switch, so it carries pRequestType and pRequestData unchanged whether or
        // not a case matched. The reply goes to parseLogoutResponse or parseOrderResponse.
        StringResponseListener serviceRequestListener = new StringResponseListener(this, pRequestType, pRequestData);
        StringRequest requestObj = new StringRequestWithHeaders(Request.Method.DELETE,
                builder.toString(), serviceRequestListener, null);
        if (requestObj != null) {
            Log.i(NetworkController.class.getSimpleName(), "Request type: " + pRequestType);
            VolleyManager.addToDataRequestQueue(requestObj);
        }
        return requestObj;
    }

    /**
     * Sends a PUT to BASE_URL for registration, OTP, password reset, adding a favourite and the
     * two profile updates. Most fields go into the query string; only the two profile cases fill
     * body. As in deleteData, a request is created and queued after the switch for every call.
     */
    @Override
    public Object putData(int pRequestType, Object pRequestData) {

        Uri.Builder  builder = Uri.parse(BASE_URL).buildUpon();
        // The password and card details travel in the request body, kept out of the URL
        final HashMap<String, String> body = new HashMap<>();
        switch (pRequestType) {
            // Registration puts phone, email and password in the query string; on success
            // parseRegisterationResponse stores the returned id and token.
            case ApiConstants.GET_REGISTER :
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    builder.appendQueryParameter("module", "quicksignup");
                    builder.appendQueryParameter("password", data.getString("password"));
                    builder.appendQueryParameter("phone", data.getString("phone"));
                    builder.appendQueryParameter("email", data.getString("email"));
                }
                break;
            case ApiConstants.GET_OTP :
                // The String data is the phone number the OTP is requested for.
                if(pRequestData instanceof String){
                    builder.appendQueryParameter("module", "sendmessage_otpgeneratekey");
                    builder.appendQueryParameter("phone", (String) pRequestData);
                }
                break;
            case ApiConstants.GET_RESET_PASSWORD :
                // The Bundle key mobile is sent under the parameter name phone, together with the
                // otpkey and newpass values.
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    builder.appendQueryParameter("module", "forgetpassword");
                    builder.appendQueryParameter("phone", data.getString("mobile"));
                    builder.appendQueryParameter("otpkey", data.getString("otpkey"));
                    builder.appendQueryParameter("newpass", data.getString("newpass"));
                }
                break;
            case ApiConstants.ADD_FAV_LOCATION:
                // The location text comes from the Bundle key extra_destination. lat and long use
                // getDouble, which returns 0.0 when a key is absent, so a missing coordinate is
                // sent as "0.0".
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    builder.appendQueryParameter("module", "addlocation");
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("location", data.getString("extra_destination"));
                    builder.appendQueryParameter("lat", ""+data.getDouble("lat"));
                    builder.appendQueryParameter("long", ""+data.getDouble("long"));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                }
                break;
            case ApiConstants.UPDATE_PROFILE:
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    // The device location is read here but appended only near the end, under lat
                    // and lang, and only when prefs hold one.
                    Location deviceLocation = ZalmedexPrefs.getDeviceLocation(getContext());
                    builder.appendQueryParameter("module", "account");
                    builder.appendQueryParameter("first_name", data.getString("first_name"));
                    builder.appendQueryParameter("last_name", data.getString("last_name"));
                    // Each body.put fills the map captured by the anonymous request below. That
                    // map is read only when the request body is built, so everything it should
                    // hold must be added before the request is queued.
                    body.put("password", data.getString("password"));
                    builder.appendQueryParameter("phone", data.getString("phone"));
                    builder.appendQueryParameter("email", data.getString("email"));
                    body.put("creditCardNumber", data.getString("creditCardNumber"));
                    body.put("cvvNumber", data.getString("cvvNumber"));
                    // Expiry month, expiry year and zipcode stay in the query string, unlike the
                    // card number and CVV.
                    builder.appendQueryParameter("expDateMonth", data.getString("expDateMonth"));
                    builder.appendQueryParameter("expDateYear", data.getString("expDateYear"));
                    builder.appendQueryParameter("zipcode", data.getString("zipcode"));
                    if(deviceLocation != null){
                        builder.appendQueryParameter("lat", ""+deviceLocation.getLatitude());
                        builder.appendQueryParameter("lang", ""+deviceLocation.getLongitude());
                    }
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                }
                break;
            case ApiConstants.UPDATE_PROFILE_GET_CAB:
                // Combines the account update with a cab query. It sends the same profile fields
                // and body entries as UPDATE_PROFILE, plus the fare, car and cash fields and
                // coordinates that checkavailablecab sends, so its reply is parsed like
                // CHECK_AVAILABLE_CABS.
                if(pRequestData instanceof Bundle){
                    Bundle data = (Bundle) pRequestData;
                    Location deviceLocation = ZalmedexPrefs.getDeviceLocation(getContext());
                    builder.appendQueryParameter("module", "checkcab_updateacc");
                    builder.appendQueryParameter("first_name", data.getString("first_name"));
                    builder.appendQueryParameter("last_name", data.getString("last_name"));
                    body.put("password", data.getString("password"));
                    builder.appendQueryParameter("phone", data.getString("phone"));
                    builder.appendQueryParameter("email", data.getString("email"));
                    body.put("creditCardNumber", data.getString("creditCardNumber"));
                    body.put("cvvNumber", data.getString("cvvNumber"));
                    builder.appendQueryParameter("expDateMonth", data.getString("expDateMonth"));
                    builder.appendQueryParameter("expDateYear", data.getString("expDateYear"));
                    builder.appendQueryParameter("zipcode", data.getString("zipcode"));

                    builder.appendQueryParameter("typeCash", data.getString("typeCash"));
                    builder.appendQueryParameter("car_type", data.getString("car_type"));
                    builder.appendQueryParameter("aspectfare", data.getString("aspectfare"));
                    // Same precondition and same numbered order as the checkavailablecab request:
                    // the 1 pair is the destination and the 2 pair is the source.
                    LatLng destination = ZalmedexPrefs.getDestination(getContext());
                    LatLng source = ZalmedexPrefs.getSource(getContext());
                    builder.appendQueryParameter("latitude1", ""+destination.latitude);
                    builder.appendQueryParameter("longitude1", ""+destination.longitude);
                    builder.appendQueryParameter("latitude2", ""+source.latitude);
                    builder.appendQueryParameter("longitude2", ""+source.longitude);

                    if(deviceLocation != null){
                        builder.appendQueryParameter("lat", ""+deviceLocation.getLatitude());
                        builder.appendQueryParameter("lang", ""+deviceLocation.getLongitude());
                    }
                    builder.appendQueryParameter("userid", ZalmedexPrefs.getUserId(getContext()));
                    builder.appendQueryParameter("tokinid", ZalmedexPrefs.getToken(getContext()));
                }
                break;
        }

        // The listener is bound to the unchanged request type and data, so parseResponse picks the
        // parser from the type passed in here.
        StringResponseListener serviceRequestListener = new StringResponseListener(this, pRequestType, pRequestData);
        // The anonymous subclass overrides getParams to return body, the hook Volley reads for a
        // PUT's form parameters. For request types other than the two profile updates, body is
        // empty.
        StringRequest requestObj = new StringRequestWithHeaders(Request.Method.PUT,
                builder.toString(), serviceRequestListener, null) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
        if (requestObj != null) {
            Log.i(NetworkController.class.getSimpleName(), "Request type: " + pRequestType);
            VolleyManager.addToDataRequestQueue(requestObj);
        }
        return requestObj;
    }
    
    /**
     * Dispatches on the response's data type to a parser. A type with no case leaves the response
     * as handleResponse left it, with success false. Some types share a parser, and
     * CANCEL_CAB_REQUEST and ACCEPT_CAB_REQUEST are parsed differently even though getData builds
     * them alike.
     */
    @Override
    public void parseResponse(ServiceResponse pServiceResponse) {
        switch (pServiceResponse.getDataType()) {
            case ApiConstants.GET_LOGIN:
                parseLoginResponse(pServiceResponse);
                break;
            case ApiConstants.GET_REGISTER:
                parseRegisterationResponse(pServiceResponse);
                break;
            case ApiConstants.GET_AUTO_SUGGESTION:
                parseAutoSuggestionResponse(pServiceResponse);
                break;
            case ApiConstants.USER_LOGOUT:
                parseLogoutResponse(pServiceResponse);
                break;
            case ApiConstants.GET_ALL_CABS:
                parseAllCabsResponse(pServiceResponse);
                break;
            case ApiConstants.GET_PROFILE:
                parseProfileResponse(pServiceResponse);
                break;
            // Fetch, add and delete of favourites share parseFavLocResponse, which reports success
            // only while the returned location list is non-empty.
            case ApiConstants.GET_FAV_LOCATION:
            case ApiConstants.ADD_FAV_LOCATION:
            case ApiConstants.DEL_FAV_LOCATION:
                parseFavLocResponse(pServiceResponse);
                break;
            case ApiConstants.GET_OTP:
                parseOtpResponse(pServiceResponse);
                break;
            case ApiConstants.GET_RESET_PASSWORD:
                parseResetPasswordResponse(pServiceResponse);
                break;
            // The combined profile-and-cab update shares the check-available-cab parser, so its
            // screen receives the same cab query data.
            case ApiConstants.CHECK_AVAILABLE_CABS:
            case ApiConstants.UPDATE_PROFILE_GET_CAB:
                parseCheckAvailableCabResponse(pServiceResponse);
                break;
            // After a delete, success depends on the list the server returns, so a reply with no
            // remaining orders reports failure.
            case ApiConstants.GET_ORDERS:
            case ApiConstants.DELETE_ORDER:
                parseOrderResponse(pServiceResponse);
                break;
            case ApiConstants.GET_AVAILABLE_CAB:
                parseAvailableCabResponse(pServiceResponse);
                break;
            // Cancel needs only the status, so on success no response object is set.
            case ApiConstants.CANCEL_CAB_REQUEST:
                parseCommonResponse(pServiceResponse);
                break;
            case ApiConstants.TRACK_CAB:
                parseTrackOrderResponse(pServiceResponse);
                break;
            case ApiConstants.UPDATE_PROFILE:
                parseCommonResponse(pServiceResponse);
                break;
            // Accept and both tracking types share one parser, and on success the screen gets only
            // the order detail.
            case ApiConstants.ACCEPT_CAB_REQUEST:
            case ApiConstants.TRACK_ORDER:
            case ApiConstants.GET_UPDATED_LOCATION:
                parseCabAcceptResponse(pServiceResponse);
                break;
            case ApiConstants.UPDATE_PUSH_TOKEN:
                parseCommonResponse(pServiceResponse);
                break;
            case ApiConstants.RECHECK_CAB:
                parseCommonResponse(pServiceResponse);
                break;
            case ApiConstants.GET_TERMS_COND:
                parseTermsResponse(pServiceResponse);
                break;
            case ApiConstants.CHECK_EXPECTED_FAIR:
                parseExpectedFair(pServiceResponse);
                break;
            case ApiConstants.GET_APPLY_COUPANS:
                parseApplyCoupan(pServiceResponse);
                break;
        }
    }

    /**
     * Follows the pattern shared by the Gson parsers below. A null model, which Gson returns for
     * an empty reply, sets a null response object and no error message. A false status hands back
     * the whole model with its error_msg. Only a true status sets success and returns the payload
     * from getData.
     */
    private void parseTermsResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        TermsResponseModel responseModel = GSON.fromJson(responseJSON, TermsResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus()) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Unlike most parsers, this one catches every exception itself and only prints it, so a
     * malformed reply leaves success false without reaching handleResponse's catch. getData is
     * read before the status check but used only on success.
     */
    private void parseExpectedFair(ServiceResponse pServiceResponse) {
        try {
            String responseJSON = (String) pServiceResponse.getRawResponse();
            ExpectedFairResponse responseModel = GSON.fromJson(responseJSON, ExpectedFairResponse.class);
            if (responseModel == null) {
                pServiceResponse.setResponseObject(responseModel);
            } else {
                GetExpectedFair resultModel = responseModel.getData();
                if (!responseModel.getStatus()) {
                    pServiceResponse.setResponseObject(responseModel);
                    pServiceResponse.setErrorMessage(responseModel.getError_msg());
                } else {
                    pServiceResponse.setSuccess(true);
                    pServiceResponse.setResponseObject(resultModel);
                }
            }
        } catch (Exception exce){
            exce.printStackTrace();
        }
    }

    /**
     * Same shape as parseExpectedFair, including the local catch. On success the payload is the
     * GetNewPrice data holding the price after the coupon.
     */
    private void parseApplyCoupan(ServiceResponse pServiceResponse) {
        try {
            String responseJSON = (String) pServiceResponse.getRawResponse();
            PromoCoupanModel responseModel = GSON.fromJson(responseJSON, PromoCoupanModel.class);
            if (responseModel == null) {
                pServiceResponse.setResponseObject(responseModel);
            } else {
                GetNewPrice resultModel = responseModel.getData();
                if (!responseModel.getStatus()) {
                    pServiceResponse.setResponseObject(responseModel);
                    pServiceResponse.setErrorMessage(responseModel.getError_msg());
                } else {
                    pServiceResponse.setSuccess(true);
                    pServiceResponse.setResponseObject(resultModel);
                }
            }
        } catch (Exception exce){
            exce.printStackTrace();
        }
    }

    /**
     * On success returns the tracked order data; with a false status it returns the whole model
     * and its error message.
     */
    private void parseTrackOrderResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        TrackOrderResponseModel responseModel = GSON.fromJson(responseJSON, TrackOrderResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus()) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Checks the status only. On success no response object is set here, so the screen learns only
     * success or the server's error message.
     */
    private void parseCommonResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        CabDecessionResponseModel responseModel = GSON.fromJson(responseJSON, CabDecessionResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus()) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
        }
    }

    /**
     * Success needs a true status, data, and an order_detail inside it. Any missing piece is
     * reported with the whole model and its error message, and on success the screen receives only
     * the order detail.
     */
    private void parseCabAcceptResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        CabDecessionResponseModel responseModel = GSON.fromJson(responseJSON, CabDecessionResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null || responseModel.getData().getOrder_detail() == null) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData().getOrder_detail());
        }
    }

    /**
     * A true status with null data still takes the error branch, so success always comes with a
     * non-null payload.
     */
    private void parseAvailableCabResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        GetAvailableCabResponse responseModel = GSON.fromJson(responseJSON, GetAvailableCabResponse.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * An empty order list counts as failure: for example, status true with an order_list of size 0
     * takes the error branch, returning the model and its error_msg.
     */
    private void parseOrderResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        OrderResponseModel responseModel = GSON.fromJson(responseJSON, OrderResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null || responseModel.getData().getOrder_list() == null
                   || responseModel.getData().getOrder_list().size() == 0) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData().getOrder_list());
        }
    }

    /**
     * Success requires data with a non-null cab_query, yet the whole data object, not just
     * cab_query, is handed back.
     */
    private void parseCheckAvailableCabResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        CheckAvailCabsResponse responseModel = GSON.fromJson(responseJSON, CheckAvailCabsResponse.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null || responseModel.getData().getCab_query() == null) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Same pattern as the other parsers; on success the reset-password data is returned as the
     * response object.
     */
    private void parseResetPasswordResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        ForgotPassResponseModel responseModel = GSON.fromJson(responseJSON, ForgotPassResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Same pattern; on success the OTP data from the reply is returned to the screen.
     */
    private void parseOtpResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        OtpResponseModel responseModel = GSON.fromJson(responseJSON, OtpResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * A true status with data is not enough here. The list from getAllLocation must be non-empty
     * for success, and then the screen gets the list itself. An empty or null list hands back the
     * data object with the model's error message and success false.
     */
    private void parseFavLocResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        FavLocationResponseModel responseModel = GSON.fromJson(responseJSON, FavLocationResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            if(responseModel.getData().getAllLocation() != null && responseModel.getData().getAllLocation().size() != 0) {
                pServiceResponse.setSuccess(true);
                pServiceResponse.setResponseObject(responseModel.getData().getAllLocation());
            } else {
                pServiceResponse.setResponseObject(responseModel.getData());
                pServiceResponse.setErrorMessage(responseModel.getError_msg());
            }
        }
    }

    /**
     * On success caches the profile in ZalmedexSingleton and copies its phone into prefs before
     * reporting, so later code can read both without another request.
     */
    private void parseProfileResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        UserProfileResponseModel responseModel = GSON.fromJson(responseJSON, UserProfileResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            ZalmedexSingleton.getInstance().setUserProfileModel(responseModel.getData());
            ZalmedexPrefs.setPhone(getContext(), responseModel.getData().getPhone());
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * An empty cab list is handed back as the whole model with success left false and no error
     * message. A non-empty list sets success and also returns the whole model, not just the list.
     */
    private void parseAllCabsResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        GetAllCabsResponse responseModel = GSON.fromJson(responseJSON, GetAllCabsResponse.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            if(responseModel.getData().getCab_list().size() < 1) {
                pServiceResponse.setResponseObject(responseModel);
            } else {
                pServiceResponse.setSuccess(true);
                pServiceResponse.setResponseObject(responseModel);
            }
        }
    }

    /**
     * On success clears the stored user id and token. Every later request that reads them from
     * prefs then sends the cleared values until a login or registration stores new ones.
     */
    private void parseLogoutResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        RegisterResponseModel responseModel = GSON.fromJson(responseJSON, RegisterResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            RegisterResponseModel.RegisterResultModel resultModel = responseModel.getData();
            pServiceResponse.setSuccess(true);
            ZalmedexPrefs.setUserId(getContext(), "");
            ZalmedexPrefs.setToken(getContext(), "");
            pServiceResponse.setResponseObject(resultModel);
        }
    }

    /**
     * Builds PlacesModel items from the predictions array, taking description as the name and
     * reference as the reference, in array order. A missing array or field throws JSONException,
     * which sets success false and logs; a reply with three predictions gives a list of three.
     */
    private void parseAutoSuggestionResponse(ServiceResponse pServiceResponse) {
        try {
            String responseJSON = (String) pServiceResponse.getRawResponse();
            JSONObject jsonObj = new JSONObject(responseJSON);
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            ArrayList<PlacesModel> resultList = new ArrayList<PlacesModel>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                PlacesModel model = new PlacesModel();
                model.setPlaceName(predsJsonArray.getJSONObject(i).getString("description"));
                model.setPlaceRefrence(predsJsonArray.getJSONObject(i).getString("reference"));
                resultList.add(model);
            }
            pServiceResponse.setSuccess(true);
            pServiceResponse.setResponseObject(resultList);
        } catch (JSONException e) {
            pServiceResponse.setSuccess(false);
            Log.e(NetworkController.class.getSimpleName(), "Cannot process JSON results", e);
        }
    }

    /**
     * On success saves the returned id and token to prefs, which every request appending userid
     * and tokinid then reads.
     */
    private void parseRegisterationResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        RegisterResponseModel responseModel = GSON.fromJson(responseJSON, RegisterResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            ZalmedexPrefs.setUserId(getContext(), responseModel.getData().getId());
            ZalmedexPrefs.setToken(getContext(), responseModel.getData().getTokenID());
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Same as registration on success: the id and token go to prefs before the response is marked
     * successful and handed to the screen.
     */
    private void parseLoginResponse(ServiceResponse pServiceResponse) {
        String responseJSON = (String) pServiceResponse.getRawResponse();
        LoginResponseModel responseModel = GSON.fromJson(responseJSON, LoginResponseModel.class);
        if (responseModel == null) {
            pServiceResponse.setResponseObject(responseModel);
        } else if (!responseModel.getStatus() || responseModel.getData() == null ) {
            pServiceResponse.setResponseObject(responseModel);
            pServiceResponse.setErrorMessage(responseModel.getError_msg());
        } else {
            pServiceResponse.setSuccess(true);
            ZalmedexPrefs.setUserId(getContext(), responseModel.getData().getId());
            ZalmedexPrefs.setToken(getContext(), responseModel.getData().getTokenID());
            pServiceResponse.setResponseObject(responseModel.getData());
        }
    }

    /**
     * Entry point for every reply. A transport exception goes straight to sendNetworkErrorToScreen
     * and no parser runs. Otherwise success is reset to false before parsing, so a parser that
     * never reaches its success branch, or throws, leaves the response marked as failed.
     * Exceptions from parsing, such as a Gson syntax error, are logged only.
     */
    @Override
    public final void handleResponse(ServiceResponse pServiceResponse) {
        if (pServiceResponse.getException() != null) {
            sendNetworkErrorToScreen(pServiceResponse);
        } else {
            Log.i(NetworkController.class.getSimpleName(),
                    "handleResponse(" + pServiceResponse.getDataType() + ")");
            try {
                pServiceResponse.setSuccess(false);
                parseResponse(pServiceResponse);
            } catch (Exception e) {
                Log.e(NetworkController.class.getSimpleName(), "handleResponse() " + e.getMessage());
            }
            // Runs after the try, so the screen is notified whether parsing succeeded, failed or
            // threw.
            sendResponseToScreen(pServiceResponse);
        }
    }

    /**
     * Method used to send network errors to UI
     *
     * @param pServiceResponse The object of ServiceResponse.
     */
    private void sendNetworkErrorToScreen(ServiceResponse pServiceResponse) {
        // The progress dialog is dismissed only when the context is a BaseActivity; for any other
        // context it is left to the screen.
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).removeProgressDialog();
        }
        Exception pException = pServiceResponse.getException();
        // All network failure kinds are reported with the same message
        if (pException instanceof SocketException) {
        } else if (pException instanceof TimeoutError) {
        } else if (pException instanceof IOException) {
        } else if (pException instanceof UnknownHostException) {
        }
        // The message is read from the context's string resources, so the context must still be
        // usable when the failure arrives. The response then goes through the same
        // sendResponseToScreen used for parsed replies.
        pServiceResponse.setErrorMessage(getContext().getString(com.zalmedex.R.string.error_no_network));
        sendResponseToScreen(pServiceResponse);
    }

}
