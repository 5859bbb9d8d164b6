/*
 * Wraps a response whose data holds a list of GetAllCabs entries, each giving an id, a type and
 * eight fare strings. Both nested classes are static, so they can be built without an outer
 * instance. Neither does any parsing, so every fare value stays a String.
 */
package com.zalmedex.model;

import java.util.ArrayList;

public class GetAllCabsResponse extends CommonJsonResponse {

	private GetAllCabsResultModel data;

	public GetAllCabsResultModel getData() {
		return data;
	}

	public void setData(GetAllCabsResultModel data) {
		this.data = data;
	}

	public static class GetAllCabsResultModel {

		/**
		 * Stays null until setCab_list is called, so callers iterating it must check for that
		 * first.
		 */
		private ArrayList<GetAllCabs> cab_list;

		public ArrayList<GetAllCabs> getCab_list() {
			return cab_list;
		}

		/**
		 * Stores the given list as is, without copying.
		 */
		public void setCab_list(ArrayList<GetAllCabs> cab_list) {
			this.cab_list = cab_list;
		}

	}

	public static class GetAllCabs {

		/**
		 * Every field is a String, including the fares, so any arithmetic needs the caller to
		 * parse them first and to handle a null or non-numeric value.
		 */
		private String id;
		private String type;
		private String fair_one_km;
		private String fair_one_to_one;
		private String fair_one_to_two;
		private String fair_one_to_three;
		private String fair_two_to_two;
		private String fair_two_to_three;
		private String fair_three_to_three;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getFair_one_km() {
			return fair_one_km;
		}

		public void setFair_one_km(String fair_one_km) {
			this.fair_one_km = fair_one_km;
		}

		public String getFair_one_to_one() {
			return fair_one_to_one;
		}

		public void setFair_one_to_one(String fair_one_to_one) {
			this.fair_one_to_one = fair_one_to_one;
		}

		public String getFair_one_to_two() {
			return fair_one_to_two;
		}

		public void setFair_one_to_two(String fair_one_to_two) {
			this.fair_one_to_two = fair_one_to_two;
		}

		public String getFair_one_to_three() {
			return fair_one_to_three;
		}

		public void setFair_one_to_three(String fair_one_to_three) {
			this.fair_one_to_three = fair_one_to_three;
		}

		public String getFair_two_to_two() {
			return fair_two_to_two;
		}

		public void setFair_two_to_two(String fair_two_to_two) {
			this.fair_two_to_two = fair_two_to_two;
		}

		public String getFair_two_to_three() {
			return fair_two_to_three;
		}

		public void setFair_two_to_three(String fair_two_to_three) {
			this.fair_two_to_three = fair_two_to_three;
		}

		public String getFair_three_to_three() {
			return fair_three_to_three;
		}

		public void setFair_three_to_three(String fair_three_to_three) {
			this.fair_three_to_three = fair_three_to_three;
		}

	}

}
