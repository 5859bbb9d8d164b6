package com.zalmedex.model;

/**
 * Response envelope for the terms and conditions page.
 */
public class TermsResponseModel extends CommonJsonResponse {

	private TermsResultModel data;

	public TermsResultModel getData() {
		return data;
	}

	public static class TermsResultModel {

		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
