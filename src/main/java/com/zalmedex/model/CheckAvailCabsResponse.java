/*
 * Wraps a response whose data is a CheckAvailCabResult, pairing one CabQueryModel with a list of
 * image strings.
 */
package com.zalmedex.model;

import java.util.ArrayList;

public class CheckAvailCabsResponse extends CommonJsonResponse {

	private CheckAvailCabResult data;

	public CheckAvailCabResult getData() {
		return data;
	}

	public void setData(CheckAvailCabResult data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing CheckAvailCabsResponse instance.
	 */
	public static class CheckAvailCabResult {

		private CabQueryModel cab_query;
		private ArrayList<String> ads_images;
		
		public ArrayList<String> getAds_images() {
			return ads_images;
		}

		/**
		 * Stores the given list as is, without copying, so later changes to that list show here.
		 */
		public void setAds_images(ArrayList<String> ads_images) {
			this.ads_images = ads_images;
		}

		public CabQueryModel getCab_query() {
			return cab_query;
		}

		public void setCab_query(CabQueryModel cab_query) {
			this.cab_query = cab_query;
		}
		
	}

}
