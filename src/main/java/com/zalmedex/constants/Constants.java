/*
 * Intent extra keys passed between screens, request codes for activity results, and numeric push
 * message types used to tell incoming notifications apart.
 */
package com.zalmedex.constants;

public interface Constants {

    String EXTRA_ADS_LIST = "extra_ads_list";

    String EXTRA_ADS_TIME = "extra_ads_time";

    String EXTRA_API_TYPE = "extra_api_type";

    String EXTRA_IS_FROM_GCM = "extra_is_from_gcm";

    String EXTRA_GCM_MODEL = "extra_gcm_model";

    String EXTRA_IS_FROM_GET_CAB = "extra_is_from_get_cab";

    String EXTRA_FROM_MENU = "extra_from_menu";

    String EXTRA_PATH_LINE = "extra_path_line";

    String EXTRA_ORDER_MODEL = "extra_order_model";
    
    String EXTRA_QUERY_ID = "extra_query_id";

    String EXTRA_QUERY_RESULT_MODEL = "extra_query_result_model";

    public String EXTRA_SOURCE = "extra_source";

    public String EXTRA_DESTINATION = "extra_destination";

    /**
     * Request codes 1, 2, 6 and 7 differ from each other, so an activity result can be routed by
     * its code alone.
     */
    int RQ_PLAY_SERVICES_RESOLUTION = 1;

    int RQ_OPEN_LOCATION_SETTINGS = 2;

    int RQ_CODE_OPEN_CAMERA_FOR_IMAGES = 6;

    int RQ_CODE_OPEN_GALLERY_FOR_IMAGES = 7;

    /**
     * Push types run from 1 to 6, and each value names one kind of notification.
     */
    int GCM_TYPE_OTP = 1;

    int GCM_TYPE_ACCEPT_DRIVER = 2;

    int GCM_TYPE_CHARGED_CREDIT_CARD = 3;

    int GCM_TYPE_CANCEL_DRIVER = 4;

    int GCM_TYPE_DRIVER_ARRIVED = 5;

    int GCM_TYPE_DRIVER_DROP_OFF = 6;
}
