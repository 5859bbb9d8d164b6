/*
 * Wraps a response whose data is one GetNewPrice value.
 */
package com.zalmedex.model;

public class PromoCoupanModel extends CommonJsonResponse {
    
    private GetNewPrice data;

	public GetNewPrice getData() {
		return data;
	}

	public void setData(GetNewPrice data) {
		this.data = data;
	}

}
