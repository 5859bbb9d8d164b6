/*
 * Holds one Float fare value and moves it through an Android Parcel as a single float.
 */
package com.zalmedex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetExpectedFair implements Parcelable {
	
	private Float expected_fair;
	
	
	public GetExpectedFair(Parcel in){
		// readFloat returns a primitive that is boxed here, so a copy rebuilt from a Parcel never
		// carries null.
		expected_fair = in.readFloat();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		  // writeFloat takes a primitive, so expected_fair is unboxed here and a null value throws
		  // NullPointerException; it must be set before parcelling.
		  parcel.writeFloat(expected_fair);
	        
	}
	
	public static final Parcelable.Creator<GetExpectedFair> CREATOR = new Parcelable.Creator<GetExpectedFair>() {
        @Override
        public GetExpectedFair createFromParcel(Parcel source) {
            return new GetExpectedFair(source);
        }
        
        @Override
        public GetExpectedFair[] newArray(int size) {
            return new GetExpectedFair[size];
        }
    };

	/**
	 * Leaves expected_fair null until setExpected_fair is called.
	 */
	public GetExpectedFair() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the expected_fair
	 */
	public Float getExpected_fair() {
		return expected_fair;
	}

	/**
	 * @param expected_fair the expected_fair to set
	 */
	public void setExpected_fair(Float expected_fair) {
		this.expected_fair = expected_fair;
	}

	

}
