/*
 * Pairs a place name with a reference string, both plain fields with getters and setters and no
 * checks on their values.
 */
package com.zalmedex.model;

public class PlacesModel {

	private String placeName;
	private String placeRefrence;

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getPlaceRefrence() {
		return placeRefrence;
	}

	public void setPlaceRefrence(String placeRefrence) {
		this.placeRefrence = placeRefrence;
	}

}
