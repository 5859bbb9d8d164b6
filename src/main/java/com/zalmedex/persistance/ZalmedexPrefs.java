package com.zalmedex.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The rider's session and trip, kept in shared preferences.
 */
public class ZalmedexPrefs {

    private static final String PREFS_NAME = "zalmedex_prefs";

    private static SharedPreferences prefs(Context pContext) {
        return pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context pContext, String pKey) {
        return prefs(pContext).getString(pKey, "");
    }

    private static void setString(Context pContext, String pKey, String pValue) {
        prefs(pContext).edit().putString(pKey, pValue).apply();
    }

    public static String getUserId(Context pContext) {
        return getString(pContext, "user_id");
    }

    public static void setUserId(Context pContext, String pUserId) {
        setString(pContext, "user_id", pUserId);
    }

    public static String getToken(Context pContext) {
        return getString(pContext, "token");
    }

    public static void setToken(Context pContext, String pToken) {
        setString(pContext, "token", pToken);
    }

    public static void setPhone(Context pContext, String pPhone) {
        setString(pContext, "phone", pPhone);
    }

    public static String getUserImage(Context pContext) {
        return getString(pContext, "user_image");
    }

    public static void setUserImage(Context pContext, String pImage) {
        setString(pContext, "user_image", pImage);
    }

    /**
     * @return whether the push registration id has been stored on the server
     */
    public static boolean isDeviceTokenSent(Context pContext) {
        return prefs(pContext).getBoolean("device_token_sent", false);
    }

    public static void setDeviceToken(Context pContext, boolean pSent) {
        prefs(pContext).edit().putBoolean("device_token_sent", pSent).apply();
    }

    public static LatLng getSource(Context pContext) {
        return getLatLng(pContext, "source");
    }

    public static void setSource(Context pContext, LatLng pSource) {
        setLatLng(pContext, "source", pSource);
    }

    public static LatLng getDestination(Context pContext) {
        return getLatLng(pContext, "destination");
    }

    public static void setDestination(Context pContext, LatLng pDestination) {
        setLatLng(pContext, "destination", pDestination);
    }

    public static Location getDeviceLocation(Context pContext) {
        LatLng position = getLatLng(pContext, "device");
        if (position == null) {
            return null;
        }
        Location location = new Location("prefs");
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        return location;
    }

    public static void setDeviceLocation(Context pContext, Location pLocation) {
        setLatLng(pContext, "device", new LatLng(pLocation.getLatitude(), pLocation.getLongitude()));
    }

    private static LatLng getLatLng(Context pContext, String pKey) {
        SharedPreferences prefs = prefs(pContext);
        if (!prefs.contains(pKey + "_lat")) {
            return null;
        }
        return new LatLng(Double.longBitsToDouble(prefs.getLong(pKey + "_lat", 0)),
                Double.longBitsToDouble(prefs.getLong(pKey + "_lng", 0)));
    }

    private static void setLatLng(Context pContext, String pKey, LatLng pValue) {
        prefs(pContext).edit().putLong(pKey + "_lat", Double.doubleToLongBits(pValue.latitude))
                .putLong(pKey + "_lng", Double.doubleToLongBits(pValue.longitude)).apply();
    }
}
