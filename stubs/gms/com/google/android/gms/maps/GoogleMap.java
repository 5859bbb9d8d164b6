/*
 * Plain stand-in for Google Play services' GoogleMap: a map renderer is not rebuilt here. It keeps
 * the lines drawn on it, so what the app shows can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<PolylineOptions> polylines = new ArrayList<>();

    public void clear() {
        polylines.clear();
    }

    /**
     * Does nothing here, whereas the real map shows the device's location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }
}
