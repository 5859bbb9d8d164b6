/*
 * Wraps a response whose data holds a user id, a token and a message, all as strings.
 */
package com.zalmedex.model;

public class RegisterResponseModel extends CommonJsonResponse {
	
	private RegisterResultModel data;
	
	public RegisterResultModel getData() {
		return data;
	}

	public void setData(RegisterResultModel data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing RegisterResponseModel instance.
	 */
	public class RegisterResultModel {

		private String userid;
		private String tokenID;
		private String message;

		/**
		 * Exposes the userid field under the name getId; setId writes the same field.
		 */
		public String getId() {
			return userid;
		}

		public void setId(String id) {
			this.userid = id;
		}

		public String getTokenID() {
			return tokenID;
		}

		public void setTokenID(String tokenID) {
			this.tokenID = tokenID;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

}
