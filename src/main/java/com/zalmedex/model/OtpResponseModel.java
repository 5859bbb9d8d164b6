/*
 * Wraps a response whose data holds one OTP key string, kept in a static nested class with a
 * capitalised field name.
 */
package com.zalmedex.model;

public class OtpResponseModel extends CommonJsonResponse {
	
	private OtpResultResponse data;
		
	
	public OtpResultResponse getData() {
		return data;
	}


	public void setData(OtpResultResponse data) {
		this.data = data;
	}


	public static class OtpResultResponse {
		
		private String Otp_Key;

		public String getOtp_Key() {
			return Otp_Key;
		}


		public void setOtp_Key(String otp_Key) {
			Otp_Key = otp_Key;
		}
		
		

	}

}
