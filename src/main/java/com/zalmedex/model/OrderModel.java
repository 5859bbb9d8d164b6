package com.zalmedex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the rider's orders, passable to the detail screen as a Parcel.
 */
public class OrderModel implements Parcelable {

	private String id;
	private String order_date;
	private String address1;
	private String address2;
	private String price;
	private String base_name;
	private String phone;
	private String order_status;
	private String driver_name;
	private String distance;
	private String cab_name;

	public String getId() {
		return id;
	}

	public String getOrder_date() {
		return order_date;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getPrice() {
		return price;
	}

	public String getBase_name() {
		return base_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public String getDistance() {
		return distance;
	}

	public String getCab_name() {
		return cab_name;
	}

	public OrderModel(Parcel in) {
		id = in.readString();
		order_date = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		price = in.readString();
		base_name = in.readString();
		phone = in.readString();
		order_status = in.readString();
		driver_name = in.readString();
		distance = in.readString();
		cab_name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(order_date);
		parcel.writeString(address1);
		parcel.writeString(address2);
		parcel.writeString(price);
		parcel.writeString(base_name);
		parcel.writeString(phone);
		parcel.writeString(order_status);
		parcel.writeString(driver_name);
		parcel.writeString(distance);
		parcel.writeString(cab_name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OrderModel> CREATOR = new Parcelable.Creator<OrderModel>() {
		@Override
		public OrderModel createFromParcel(Parcel source) {
			return new OrderModel(source);
		}

		@Override
		public OrderModel[] newArray(int size) {
			return new OrderModel[size];
		}
	};
}
