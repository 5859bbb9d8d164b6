/*
 * Holds a set of strings describing a cab, its driver, two addresses and several status values,
 * plus one boolean flag. The Parcel constructor and writeToParcel move it through Android Parcels,
 * and CREATOR lets the system rebuild it from one. These two methods share a fixed order of 22
 * strings followed by one byte, and that order differs from the order the fields are declared in.
 * Two fields have two accessor names: reporting_time is reached by both getReport_time and
 * getReporting_time, and driver_lat by getLatitude and setLatitude.
 */
package com.zalmedex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAvailableCabResult implements Parcelable {

	private String accept_id;
	private String query_id;
	private String base_id;
	private String bill_type;
	private String Price;
	private String reporting_time;
	private String driver_name;
	private String base_name;
	private String car_type;
	private String color_car; // cab color
	private String brand_car;
	private String driver_id;
	private String driver_lat;
	private String driver_lng;
	private String color_type;
	private String license_id;
	private String current_address;
	private String destination_address;
	private String driver_phone;

	private String query_status;
	private String confirm_status;
	
	private String journey_status;
	
	/**
	 * A primitive boolean, so it defaults to false and is never null, unlike the String fields.
	 */
	private boolean status;
	
	
	


	public String getJourney_status() {
		return journey_status;
	}

	public void setJourney_status(String journey_status) {
		this.journey_status = journey_status;
	}

	public String getConfirm_status() {
		return confirm_status;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}

	public String getQuery_status() {
		return query_status;
	}

	public void setQuery_status(String query_status) {
		this.query_status = query_status;
	}

	public String getDriver_lng() {
		return driver_lng;
	}

	public void setDriver_lng(String driver_lng) {
		this.driver_lng = driver_lng;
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

	public String getDriver_phone() {
		return driver_phone;
	}

	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}

	/**
	 * Reads the same reporting_time field as getReporting_time; a call to either setter changes
	 * what both getters return.
	 */
	public String getReport_time() {
		return reporting_time;
	}

	public void setReport_time(String report_time) {
		this.reporting_time = report_time;
	}

	public String getColor_type() {
		return color_type;
	}

	public void setColor_type(String color_type) {
		this.color_type = color_type;
	}

	public String getLicense_id() {
		return license_id;
	}

	public void setLicense_id(String license_id) {
		this.license_id = license_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	/**
	 * Maps to driver_lat, while the longitude keeps its field-named pair getDriver_lng and
	 * setDriver_lng.
	 */
	public String getLatitude() {
		return driver_lat;
	}

	public void setLatitude(String latitude) {
		this.driver_lat = latitude;
	}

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

	public String getBase_id() {
		return base_id;
	}

	public void setBase_id(String base_id) {
		this.base_id = base_id;
	}

	public String getBill_type() {
		return bill_type;
	}

	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		// The parameter differs in case from the field Price, so the assignment needs no this
		// prefix.
		Price = price;
	}

	public String getReporting_time() {
		return reporting_time;
	}

	public void setReporting_time(String reporting_time) {
		this.reporting_time = reporting_time;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getBase_name() {
		return base_name;
	}

	public void setBase_name(String base_name) {
		this.base_name = base_name;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getColor_car() {
		return color_car;
	}

	public void setColor_car(String color_car) {
		this.color_car = color_car;
	}

	public String getBrand_car() {
		return brand_car;
	}

	public void setBrand_car(String brand_car) {
		this.brand_car = brand_car;
	}

	// Parcelling Part
	public GetAvailableCabResult(Parcel in) {
		// Reads fields in exactly the order writeToParcel wrote them. journey_status comes before
		// confirm_status here even though they are declared the other way round, and moving any
		// line would shift every field after it.
		accept_id = in.readString();
		query_id = in.readString();
		base_id = in.readString();
		bill_type = in.readString();
		Price = in.readString();
		reporting_time = in.readString();
		driver_name = in.readString();
		base_name = in.readString();
		car_type = in.readString();
		color_car = in.readString();
		brand_car = in.readString();
		driver_id = in.readString();
		driver_lat = in.readString();
		driver_lng = in.readString();
		color_type = in.readString();
		license_id = in.readString();
		current_address = in.readString();
		destination_address = in.readString();
		driver_phone = in.readString();
		query_status = in.readString();
		journey_status = in.readString();
		confirm_status = in.readString();
		// Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
		status = in.readByte() != 0;

	}

	/**
	 * Leaves every String null and status false, to be filled through the setters.
	 */
	public GetAvailableCabResult() {
	}

	@Override
	public int describeContents() {
		// Zero reports no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(accept_id);
		parcel.writeString(query_id);
		parcel.writeString(base_id);
		parcel.writeString(bill_type);
		parcel.writeString(Price);
		parcel.writeString(reporting_time);
		parcel.writeString(driver_name);
		parcel.writeString(base_name);
		parcel.writeString(car_type);
		parcel.writeString(color_car);
		parcel.writeString(brand_car);
		parcel.writeString(driver_id);
		parcel.writeString(driver_lat);
		parcel.writeString(driver_lng);
		parcel.writeString(color_type);
		parcel.writeString(license_id);
		parcel.writeString(current_address);
		parcel.writeString(destination_address);
		parcel.writeString(driver_phone);
		parcel.writeString(query_status);
		parcel.writeString(journey_status);
		parcel.writeString(confirm_status);
		// status is packed as one byte, 1 for true and 0 for false, matching the != 0 test on
		// read.
		parcel.writeByte((byte) (status ? 1 : 0));

	}
	
	/**
	 * Used by the Android framework to rebuild instances through the Parcel constructor, or to
	 * make an empty array of the given size.
	 */
	public static final Parcelable.Creator<GetAvailableCabResult> CREATOR = new Creator<GetAvailableCabResult>() {
	


	@Override
	public GetAvailableCabResult createFromParcel(Parcel source) {
		return new GetAvailableCabResult(source);
	}

	@Override
	public GetAvailableCabResult[] newArray(int size) {
		return new GetAvailableCabResult[size];
	}

	
		} ;
}
