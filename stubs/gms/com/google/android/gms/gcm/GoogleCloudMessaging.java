/*
 * Plain stand-in for Google Play services' GoogleCloudMessaging: Google's push service is not
 * rebuilt here. A registration id is made from the app's package and the sender ids.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // Built locally here, whereas Play services gets the id from Google's servers.
        return context.getPackageName() + ":" + String.join(",", senderIds);
    }
}
