package com.zalmedex.model;

import java.util.ArrayList;

/**
 * Response envelope for the rider's orders.
 */
public class OrderResponseModel extends CommonJsonResponse {

	private OrderListData data;

	public OrderListData getData() {
		return data;
	}

	public static class OrderListData {

		private ArrayList<OrderModel> order_list;

		public ArrayList<OrderModel> getOrder_list() {
			return order_list;
		}
	}
}
