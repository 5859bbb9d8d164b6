package com.zalmedex.model;

/**
 * Response envelope for the rider's profile.
 */
public class UserProfileResponseModel extends CommonJsonResponse {

	private UserProfileResultModel data;

	public UserProfileResultModel getData() {
		return data;
	}

	public static class UserProfileResultModel {

		private String first_name;
		private String last_name;
		private String full_name;
		private String phone;
		private String email;
		private String password;
		private String credit;
		private String creditCardNumber;
		private String ccv;
		private String expDateMonth;
		private String expDateYear;
		private String zipcode;

		public String getFirst_name() {
			return first_name;
		}

		public String getLast_name() {
			return last_name;
		}

		public String getFull_name() {
			return full_name;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		public String getPassword() {
			return password;
		}

		public String getCredit() {
			return credit;
		}

		public String getCreditCardNumber() {
			return creditCardNumber;
		}

		public String getCcv() {
			return ccv;
		}

		public String getExpDateMonth() {
			return expDateMonth;
		}

		public String getExpDateYear() {
			return expDateYear;
		}

		public String getZipcode() {
			return zipcode;
		}
	}
}
