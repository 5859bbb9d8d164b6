/*
 * Plain stand-in for Google Play services' SupportMapFragment: an empty view whose map is the
 * GoogleMap stand-in, given once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame here, where the real fragment holds a rendered map view.
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        if (getView() == null) {
            return null;
        }
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
