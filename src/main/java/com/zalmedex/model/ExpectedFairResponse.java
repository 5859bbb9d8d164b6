/*
 * Wraps a response whose data is a single GetExpectedFair value.
 */
package com.zalmedex.model;

public class ExpectedFairResponse extends CommonJsonResponse {
	
	private GetExpectedFair data;

	public GetExpectedFair getData() {
		return data;
	}

	public void setData(GetExpectedFair data) {
		this.data = data;
	}
	

}
