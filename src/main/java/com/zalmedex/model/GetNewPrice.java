/*
 * Holds one Float net price and moves it through an Android Parcel as a single float, in the same
 * way as GetExpectedFair.
 */
package com.zalmedex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetNewPrice implements Parcelable{
	
	private Float net_price;

	public Float getNet_price() {
		return net_price;
	}

	public void setNet_price(Float net_price) {
		this.net_price = net_price;
	}

	// Parcelable Edit
	public GetNewPrice(Parcel in){
		// The read float is boxed, so a copy rebuilt from a Parcel never has a null price.
		net_price = in.readFloat();
	}

		public void writeToParcel(Parcel parcel, int flags) {
			  // Unboxes net_price, so it must be set before writing; a null value throws
			  // NullPointerException.
			  parcel.writeFloat(net_price);
		        
		}
		
		public static final Parcelable.Creator<GetNewPrice> CREATOR = new Parcelable.Creator<GetNewPrice>() {
	        @Override
	        public GetNewPrice createFromParcel(Parcel source) {
	            return new GetNewPrice(source);
	        }
	        
	        @Override
	        public GetNewPrice[] newArray(int size) {
	            return new GetNewPrice[size];
	        }
	    };

		/**
		 * Leaves net_price null until setNet_price is called.
		 */
		public GetNewPrice() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

}
