/*
 * Pairs a postage price with a postage count, both kept as strings, and is serializable through
 * Java serialization.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

public class postage implements Serializable{
	/**
	 * Neither value is parsed or checked here, so callers must convert the strings to numbers
	 * themselves and expect nulls after the no-arg constructor.
	 */
	private String postprice;
	private String postnum;
	public postage(String postprice, String postnum) {
		super();
		this.postprice = postprice;
		this.postnum = postnum;
	}
	public String getPostprice() {
		return postprice;
	}
	public void setPostprice(String postprice) {
		this.postprice = postprice;
	}
	public String getPostnum() {
		return postnum;
	}
	public void setPostnum(String postnum) {
		this.postnum = postnum;
	}
	@Override
	public String toString() {
		return "postage [postprice=" + postprice + ", postnum=" + postnum + "]";
	}
	public postage() {
		
	}
	
}
