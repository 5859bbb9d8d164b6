/*
 * Wraps a response whose data is one GetAvailableCabResult, the same type that
 * CabDecessionResponseModel nests under Order_detail.
 */
package com.zalmedex.model;

public class GetAvailableCabResponse extends CommonJsonResponse {
	
	private GetAvailableCabResult data;

	public GetAvailableCabResult getData() {
		return data;
	}

	public void setData(GetAvailableCabResult data) {
		this.data = data;
	}
	

}
