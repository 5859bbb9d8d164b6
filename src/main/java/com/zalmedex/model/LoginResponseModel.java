package com.zalmedex.model;

/**
 * Response envelope for the sign-in call.
 */
public class LoginResponseModel extends CommonJsonResponse {

	private LoginResultModel data;

	public LoginResultModel getData() {
		return data;
	}

	public class LoginResultModel {

		private String userid;

		private String tokenID;

		public String getId() {
			return userid;
		}

		public String getTokenID() {
			return tokenID;
		}
	}
}
