/*
 * Goods is a mutable record: every field has a setter that stores its argument unchanged, with no
 * check of range, unit or null, and the getters return the fields as they stand. Server values and
 * the client-side order fields share one instance, and setting an order field never alters a
 * server field. It implements Serializable, so instances can go into an Intent or Bundle as
 * Serializable extras. toString is the one method that reads all fields at once.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One product listing. num, postnum, postage and salesvolume are kept as strings exactly as the
 * server sends them, so callers parse them before doing arithmetic. The order fields (orderid,
 * orderNum, orderCharge, orderPosition) and flag are only filled on the client, when goods are
 * grouped into orders or ticked in the shopping cart.
 */
public class Goods implements Serializable{
	/**
	 * A primitive int, so a Goods made by the no-argument constructor reports id 0, not null,
	 * until setId runs, and 0 can't be told apart from a real id of 0.
	 */
	private int id;
	private String name;
	private int uid;
	/**
	 * Text, not a number: Integer.parseInt throws NumberFormatException for null, "" or a decimal
	 * such as "2.5", so code that parses num must handle that case.
	 */
	private String num;
	private String numunit;
	/**
	 * Unlike num and postage, price is already a double; double sums carry binary rounding, for
	 * example 0.1 + 0.2 gives 0.30000000000000004, so totals built from it may need rounding
	 * before display.
	 */
	private double price;
	private String priceunit;
	private int categoryid;
	private String categoryname;
	private String time;
	private int status;
	private String remark;
	private String reason;
	private String truename;
	private String username;
	private String imgurl1;
	private String imgurl2;
	private String imgurl3;
	private String imgurl4;
	private String imgurl5;
	private String imgurl6;
	private String postage;
	private String postnum;
	private String salesvolume;
	private String values;
	private String goodsarea;
	/**
	 * A primitive boolean, so every new instance starts unticked (false) and the value can never
	 * be null.
	 */
	private boolean flag;
	private String orderid;
	/**
	 * Numeric, unlike num; it stays 0 until setOrderNum is called.
	 */
	private int orderNum;
	private String orderCharge;
	/**
	 * 0 until setOrderPosition is called, so an unset position reads the same as an explicit 0.
	 */
	private int orderPosition;

	/**
	 * Leaves every String field null, every int and the double at zero and flag false; values
	 * arrive only through the setters.
	 */
	public Goods() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNumunit() {
		return numunit;
	}

	public void setNumunit(String numunit) {
		this.numunit = numunit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPriceunit() {
		return priceunit;
	}

	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public void setImgurl3(String imgurl3) {
		this.imgurl3 = imgurl3;
	}

	public String getImgurl4() {
		return imgurl4;
	}

	public void setImgurl4(String imgurl4) {
		this.imgurl4 = imgurl4;
	}

	public String getImgurl5() {
		return imgurl5;
	}

	public void setImgurl5(String imgurl5) {
		this.imgurl5 = imgurl5;
	}

	public void setImgurl6(String imgurl6) {
		this.imgurl6 = imgurl6;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getPostnum() {
		return postnum;
	}

	public void setPostnum(String postnum) {
		this.postnum = postnum;
	}

	public String getSalesvolume() {
		return salesvolume;
	}

	public void setSalesvolume(String salesvolume) {
		this.salesvolume = salesvolume;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	/**
	 * These two accessors are lower-case after get and set, unlike the rest, so callers must use
	 * exactly these names.
	 */
	public String getgoodsarea() {
		return goodsarea;
	}

	public void setgoodsarea(String goodsarea) {
		this.goodsarea = goodsarea;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderCharge() {
		return orderCharge;
	}

	public void setOrderCharge(String orderCharge) {
		this.orderCharge = orderCharge;
	}

	public int getOrderPosition() {
		return orderPosition;
	}

	public void setOrderPosition(int orderPosition) {
		this.orderPosition = orderPosition;
	}

	@Override
	public String toString() {
		// Joins every field in declaration order into one line; null strings print as "null" and
		// price goes through Double.toString, so a price of 3 shows as "price=3.0" and an unticked
		// item as "flag=false".
		return "Goods [id=" + id + ", name=" + name + ", uid=" + uid + ", num=" + num
				+ ", numunit=" + numunit + ", price=" + price + ", priceunit=" + priceunit
				+ ", categoryid=" + categoryid + ", categoryname=" + categoryname + ", time=" + time
				+ ", status=" + status + ", remark=" + remark + ", reason=" + reason + ", truename=" + truename
				+ ", username=" + username + ", imgurl1=" + imgurl1 + ", imgurl2=" + imgurl2
				+ ", imgurl3=" + imgurl3 + ", imgurl4=" + imgurl4 + ", imgurl5=" + imgurl5
				+ ", imgurl6=" + imgurl6 + ", postage=" + postage + ", postnum=" + postnum
				+ ", salesvolume=" + salesvolume + ", values=" + values + ", goodsarea=" + goodsarea
				+ ", flag=" + flag + ", orderid=" + orderid + ", orderNum=" + orderNum
				+ ", orderCharge=" + orderCharge + ", orderPosition=" + orderPosition + "]";
	}
}
