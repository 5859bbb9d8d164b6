/*
 * Wraps a response whose data holds one message string.
 */
package com.zalmedex.model;

public class ForgotPassResponseModel extends CommonJsonResponse {

	private ForgotPassResultModel data;
	
	public ForgotPassResultModel getData() {
		return data;
	}

	public void setData(ForgotPassResultModel data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing ForgotPassResponseModel to be
	 * created.
	 */
	public class ForgotPassResultModel {
		
		private String Message;

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}
		
	}

}
