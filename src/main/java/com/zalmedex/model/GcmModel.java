/*
 * Holds a message type, a message text, a query id and an OTP string, and moves them across
 * Android Parcels. writeToParcel and the Parcel constructor must handle the four fields in the
 * same order, the int first and then the three strings. CREATOR calls that constructor when the
 * system rebuilds the object.
 */
package com.zalmedex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GcmModel implements Parcelable {
	 private int msg_type;
	    private String message;
	    private String query_id;
	    private String otp;
	    public int getMsg_type() {
	        return msg_type;
	    }
	    public void setMsg_type(int msg_type) {
	        this.msg_type = msg_type;
	    }
	    public String getMessage() {
	        return message;
	    }
	    public void setMessage(String message) {
	        this.message = message;
	    }
	    public String getQuery_id() {
	        return query_id;
	    }
	    public void setQuery_id(String query_id) {
	        this.query_id = query_id;
	    }
	    public String getOtp() {
	        return otp;
	    }
	    public void setOtp(String otp) {
	        this.otp = otp;
	    }
	    
	    
	    @Override
	    public int describeContents() {
	        // Zero reports no special contents such as file descriptors.
	        return 0;
	    }
	    public GcmModel() {
	    }
	    
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // This write order must match the read order in GcmModel(Parcel); swapping two of the
	        // strings would silently swap their values on the other side.
	        dest.writeInt(msg_type);
	        dest.writeString(message);
	        dest.writeString(query_id);
	        dest.writeString(otp);

	    }
	    
	    public static final Parcelable.Creator<GcmModel> CREATOR = new Parcelable.Creator<GcmModel>() {
	        @Override
	        public GcmModel createFromParcel(Parcel in) {
	            return new GcmModel(in);
	        }
	        
	        @Override
	        public GcmModel[] newArray(int size) {
	            return new GcmModel[size];
	        }
	    };
	    /**
	     * Reads back in the exact order writeToParcel wrote.
	     */
	    public GcmModel(Parcel in) {
	       
	        msg_type = in.readInt();
	        message = in.readString();
	        query_id = in.readString();
	        otp = in.readString();
	               

	    }

}
