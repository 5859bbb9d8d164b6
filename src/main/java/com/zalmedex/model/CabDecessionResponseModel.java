/*
 * Carries a response whose data holds a ResultModel, which in turn holds one GetAvailableCabResult
 * under Order_detail.
 */
package com.zalmedex.model;

public class CabDecessionResponseModel extends CommonJsonResponse {
	
	private ResultModel data;

	public ResultModel getData() {
		return data;
	}

	public void setData(ResultModel data) {
		this.data = data;
	}
	
	public static class ResultModel {
		
		private GetAvailableCabResult Order_detail;

		public GetAvailableCabResult getOrder_detail() {
			return Order_detail;
		}

		public void setOrder_detail(GetAvailableCabResult order_detail) {
			// The parameter differs in case from the field Order_detail, so the assignment needs
			// no this prefix.
			Order_detail = order_detail;
		}
		
	}

}
