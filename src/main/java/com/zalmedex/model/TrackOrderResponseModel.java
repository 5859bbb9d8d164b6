/*
 * Wraps a response whose data describes one tracked order as strings: ids, driver and car details,
 * both addresses, price, reporting time, bill type and distance. TrackOrderResultModel shares many
 * field names with GetAvailableCabResult but is a separate plain class with no Parcel support, and
 * nothing here converts one into the other.
 */
package com.zalmedex.model;

public class TrackOrderResponseModel extends CommonJsonResponse {

	private TrackOrderResultModel data;

	public TrackOrderResultModel getData() {
		return data;
	}

	public void setData(TrackOrderResultModel data) {
		this.data = data;
	}

	/**
	 * Non-static inner class: each instance holds a reference to an enclosing
	 * TrackOrderResponseModel and cannot be created without one.
	 */
	public class TrackOrderResultModel {

		/**
		 * accept_id and query_id are kept as Strings, as in GetAvailableCabResult.
		 */
		private String accept_id;
		private String query_id;
		private String driver_name;
		private String driver_phone;
		private String car_type;
		private String color_type;
		private String brand_car;
		private String current_address;
		private String destination_address;
		/**
		 * price and distance are Strings, so any comparison or sum needs the caller to parse them
		 * and to handle null.
		 */
		private String price;
		private String reporting_time;
		private String bill_type;
		private String distance;

		public String getAccept_id() {
			return accept_id;
		}

		public void setAccept_id(String accept_id) {
			this.accept_id = accept_id;
		}

		public String getQuery_id() {
			return query_id;
		}

		public void setQuery_id(String query_id) {
			this.query_id = query_id;
		}

		public String getDriver_name() {
			return driver_name;
		}

		public void setDriver_name(String driver_name) {
			this.driver_name = driver_name;
		}

		public String getDriver_phone() {
			return driver_phone;
		}

		public void setDriver_phone(String driver_phone) {
			this.driver_phone = driver_phone;
		}

		public String getCar_type() {
			return car_type;
		}

		public void setCar_type(String car_type) {
			this.car_type = car_type;
		}

		public String getColor_type() {
			return color_type;
		}

		public void setColor_type(String color_type) {
			this.color_type = color_type;
		}

		public String getBrand_car() {
			return brand_car;
		}

		public void setBrand_car(String brand_car) {
			this.brand_car = brand_car;
		}

		public String getCurrent_address() {
			return current_address;
		}

		public void setCurrent_address(String current_address) {
			this.current_address = current_address;

		}

		public String getDestination_address() {
			return destination_address;
		}

		public void setDestination_address(String destination_address) {
			this.destination_address = destination_address;

		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getReporting_time() {
			return reporting_time;
		}

		public void setReporting_time(String reporting_time) {
			this.reporting_time = reporting_time;
		}

		public String getBill_type() {
			return bill_type;
		}

		public void setBill_type(String bill_type) {
			this.bill_type = bill_type;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

	}

}
