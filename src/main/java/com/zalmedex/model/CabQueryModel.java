/*
 * Holds two int values, query_id and loaderTime, through plain getters and setters; both default
 * to zero until set.
 */
package com.zalmedex.model;

public class CabQueryModel {
	
	private int query_id;
	private int loaderTime;

	public int getQuery_id() {
		return query_id;
	}

	public void setQuery_id(int query_id) {
		this.query_id = query_id;
	}

	public int getLoaderTime() {
		return loaderTime;
	}

	public void setLoaderTime(int loaderTime) {
		this.loaderTime = loaderTime;
	}

}
