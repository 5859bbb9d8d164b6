package com.zalmedex.model;

import java.util.ArrayList;

/**
 * Response envelope for the rider's favourite locations.
 */
public class FavLocationResponseModel extends CommonJsonResponse {

	private FavLocationData data;

	public FavLocationData getData() {
		return data;
	}

	public static class FavLocationData {

		private ArrayList<favLocationResultModel> allLocation;

		public ArrayList<favLocationResultModel> getAllLocation() {
			return allLocation;
		}
	}

	public static class favLocationResultModel {

		private String id;
		private String location;
		private double lat;
		private double lng;

		public String getId() {
			return id;
		}

		public String getLocation() {
			return location;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
