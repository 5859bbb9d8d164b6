/*
 * Shared constants for the ride service client: the web service base URL, integer request codes
 * naming each call, car-type codes, parameter names sent to the server, and response status
 * values. The base controller's createGetRequestUrl starts from BASE_URL_PROD and switches on the
 * request code, adding username and password query parameters for GET_LOGIN.
 */
package com.zalmedex.constants;

public interface ApiConstants {

    /**
     * Request URLs are built on this endpoint by appending query parameters, not path segments.
     */
    String BASE_URL_PROD = "https://rides.example/webservices/index.php";


    // module for login
    int GET_LOGIN = 1;

    /**
     * Request codes run from 1 to 31 with no repeats, so each code picks a single branch when a
     * controller switches on the request type.
     */
    int GET_REGISTER = 2;

    int GET_AUTO_SUGGESTION = 3;

    int GET_GEO_ADDRESS_BY_LAT_LONG = 4;

    int GET_CITY_BY_LAT_LONG_GOOGLE_API = 5;

    int GET_PATH_FOR_DIRECTION = 6;

    int USER_LOGOUT = 7;

    int GET_ALL_CABS = 8;

    int GET_PROFILE = 9;

    int GET_FAV_LOCATION = 10;

    int GET_OTP = 11;

    int GET_RESET_PASSWORD = 12;

    int ADD_FAV_LOCATION = 13;

    int DEL_FAV_LOCATION = 14;

    int CHECK_AVAILABLE_CABS = 15;

    int GET_ORDERS = 16;

    int DELETE_ORDER = 17;

    int GET_AVAILABLE_CAB = 18;

    int CANCEL_CAB_REQUEST = 19;

    int ACCEPT_CAB_REQUEST = 20;

    int UPDATE_PROFILE = 21;

    int UPDATE_PROFILE_GET_CAB = 22;

    int TRACK_ORDER = 23;

    int TRACK_CAB = 24;

    int UPDATE_PUSH_TOKEN = 25;

    int GET_TERMS_COND = 26;

    int GET_UPDATED_LOCATION = 27;

    int RECHECK_CAB = 28;

    int GET_UPDATED_PATH_FOR_DIRECTION = 29;

    int CHECK_EXPECTED_FAIR = 30;

    int GET_APPLY_COUPANS = 31;

    /**
     * Car-type codes reuse the values 1 to 3, which are also GET_LOGIN, GET_REGISTER and
     * GET_AUTO_SUGGESTION, so a car type and a request code must be kept in separate variables and
     * never compared with each other.
     */
    int BLACK_CAR_TYPE = 1;

    int SUV_CAR_TYPE = 2;

    int LUXURY_CAR_TYPE = 3;

    /***************************************************************
     *				Parameters for Api call      				   *
     ***************************************************************/

    String PARAM_MODULE = "module";

    /* modules */


    String PARAM_MODULE_USER = "user";

    /**
     * Module names and parameter keys are the literal strings the server receives, so changing any
     * value changes the request itself, not just a local label.
     */
    String PARAM_MODULE_ORDER = "order_list";

    String PARAM_MODULE_ORDER_CAB = "order";

    String PARAM_MODULE_DELETE = "act";

    String PARAM_MODULE_GET_LOCATION = "addlocation";

    String PARAM_MODULE_UPDATE_GET_CAB = "checkcab_updateacc";

    String PARAM_MODULE_CURRENT_LOC = "current_location_driver";

    String PARAM_MODULE_EXPECTEDFAIR = "expectedfair";

    String PARAM_MODULE_UPDATE_PUSH = "iospushnotification_user";

    String PARAM_MODULE_TRACK_ORDER = "current_acceptorder_user";

    String PARAM_MODULE_GET_AVAILABLE_CAB = "getavailablecab";

    String PARAM_MODULE_OTP_GENERATE = "sendmessage_otpgeneratekey";

    String PARAM_MODULE_RECHECK_CAB = "recheck_cab";

    String PARAM_MODULE_FORGOT_PASSWORD = "forgetpassword";

    /* userLoginKeys for login and register*/

    String PARAM_MOBILE = "mobile";

    String PARAM_EMAIL = "email";

    String PARAM_FIRST_NAME = "first_name";

    String PARAM_LAST_NAME = "last_name";

    String PARAM_PASSWORD = "password";

    String PARAM_NEW_PASS = "newpass";

    String PARAM_OTP = "otpkey";

    // params for order details

    String PARAM_PLATFORM = "platform";

    String PARAM_PRICE = "price";

    String PARAM_ACCOUNT = "account";

    String PARAM_EXP_MONTH = "expDateMonth";

    String PARAM_EXP_YEAR = "expDateYear";

    String PARAM_CVV = "cvvNumber";

    String PARAM_POSTAL_CODE = "zipcode";

    String PARAM_CREDIT_CARD_NUM = "creditCardNumber";

    String PARAM_CARD_TYPE = "creditCardType";

    String PARAM_TOKEN_ID = "tokinid";

    String PARAM_LOCATION = "location";

    String PARAM_LAST_QUERY_ID = "lastQueryId";

    // get cab params

    String PARAM_CAR_TYPE = "car_type";

    String PARAM_BILL_TYPE = "bill_type";

    String PARAM_PAY_TYPE = "typeCash";

    String PARAM_CHECK_AVAILABLE_CAB = "checkavailablecab";

    String PARAM_LAT = "latitude";

    String PARAM_LONG = "longitude";

    String BASE_IMAGE_URL = "http://rides.example/uploads/ads/";

    /**
     * This key is just long, unlike PARAM_LONG, and PARAM_CURRENT_LAT and PARAM_CURRENT_LONG use
     * the short keys lat and lang, so the constant chosen decides which key appears in the
     * request.
     */
    String PARAM_LOC_LONG = "long";

    String PARAM_CURRENT_LAT = "lat";

    String PARAM_CURRENT_LONG = "lang";

    String PARAM_DECLINE = "decline";

    String PARAM_ACCEPT = "accept";

    String PARAM_USER_ID = "userid";

    String PARAM_ORDER_ID = "orderid";

    String PARAM_LOC_ID = "location_id";

    String PARAM_ACCEPT_ID = "accept_id";

    String PARAM_USER_NAME = "username";

    String PARAM_DEVICE_TOKEN = "devicetokin";

    String PARAM_TERMS_CONDITION = "term_condition";

    /**
     * Destination coordinates use the 1 suffix and origin coordinates the 2 suffix, so swapping
     * the pairs swaps the start and end of the trip.
     */
    String PARAM_DEST_LAT = "latitude1";

    String PARAM_DEST_LONG = "longitude1";

    String PARAM_ORG_LAT = "latitude2";

    String PARAM_ORG_LNG = "longitude2";

    String PARAM_QUERY_ID = "query_id";

    String PARAM_QUICK_SIGN_UP = "quicksignup";

    /**
     * OK and RESPONSE_CODE_SUCCESS both hold 200, the HTTP success status.
     */
    int OK = 200;

    String DESTINATION_LATITUDE = "destination_latitude";

    String DESTINATION_LONGITUDE = "destination_longitude";

    String SOURCE_LATITUDE = "source_latitude";

    String SOURCE_LONGITUDE = "source_longitude";

    String SOURCE = "source";

    String DESTINATION = "destination";

    String PARAM_PHONE = "phone";

    String PARAM_ASPEC_FARE = "aspectfare";

    String PARAM_COUPAN_CODE = "coupanCode";

    String IS_WHEELCHAIR = "is_wheelchair";

    String PARAM_GET_CABS = "getcab_type";

    String PARAM_GET_COUPANS = "coupan";

    // response codes
    int SUCCESS = 1;

    /**
     * SUCCESS is 1 while this is 200, so a check must use the constant that matches the field it
     * reads.
     */
    int RESPONSE_CODE_SUCCESS = 200;
}
