/*
 * Holds one sale record in eight private fields; num, status and order_time can be read back,
 * while the rest are set but not exposed by getters.
 */
package com.mh.gfsb.entity;

/**
 * One sale of a supply listing; order_time is the order's createtime.
 */
public class Sales {
	private int goodsid;
	private String goodsidname;
	private String imgurl;
	/**
	 * An int, unlike Goods.num, so counts can be summed without parsing.
	 */
	private int num;
	private String orderid;
	private double price;
	private int status;
	/**
	 * Kept as text; nothing here parses it.
	 */
	private String order_time;

	public Sales() {
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public void setGoodsidname(String goodsidname) {
		this.goodsidname = goodsidname;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
}
