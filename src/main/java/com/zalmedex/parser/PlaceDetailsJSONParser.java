package com.zalmedex.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the coordinates out of a Places details answer.
 */
public class PlaceDetailsJSONParser {

    /**
     * @return one map with "lat" and "lng" of the place's location
     */
    public List<HashMap<String, String>> parse(JSONObject pJson) throws JSONException {
        JSONObject location = pJson.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
        HashMap<String, String> place = new HashMap<>();
        place.put("lat", location.getString("lat"));
        place.put("lng", location.getString("lng"));
        List<HashMap<String, String>> places = new ArrayList<>();
        places.add(place);
        return places;
    }
}
