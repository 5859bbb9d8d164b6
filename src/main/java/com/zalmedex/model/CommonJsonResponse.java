package com.zalmedex.model;

/**
 * The envelope every cab service answer shares: a status and, when it is false, an error message.
 */
public class CommonJsonResponse {

	private boolean status;

	private String error_msg;

	public boolean getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}
}
