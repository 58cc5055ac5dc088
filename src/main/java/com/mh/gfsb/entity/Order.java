/*
 * Order is a plain holder: each setter stores its argument, nothing converts between fields, and
 * toString reads every field. Several fields, such as paytime, remark, ruid, suid and status, have
 * setters but no getters, so outside code sees them only through toString. It implements
 * Serializable, so an Order can travel as a Serializable extra.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One order as the server returns it. All times and the charge are kept as strings. status1 is
 * the order state as a string ("0", "1", "2"); status is the numeric value from the server.
 */
public class Order implements Serializable{
	private String orderid;
	private String address1;
	private String address2;
	private String arrivetime;
	/**
	 * Kept as text; Double.parseDouble("12.50") gives 12.5, while a null charge makes
	 * Double.parseDouble throw NullPointerException.
	 */
	private String charge;
	private String completetime;
	private String consignee;
	private int consigineeid;
	private String createtime;
	private String paytime;
	private String phone;
	private String remark;
	private String sendtime;
	private int ruid;
	private int suid;
	/**
	 * Separate from status1: setStatus never updates status1, nor the reverse, so the two can
	 * disagree, e.g. status 2 with status1 still "0".
	 */
	private int status;
	private String status1;

	/**
	 * Leaves every field null or 0; values come only through the setters.
	 */
	public Order() {
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setCompletetime(String completetime) {
		this.completetime = completetime;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setConsigineeid(int consigineeid) {
		this.consigineeid = consigineeid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setRuid(int ruid) {
		this.ruid = ruid;
	}

	public void setSuid(int suid) {
		this.suid = suid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus1() {
		return status1;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	@Override
	public String toString() {
		// Prints all seventeen fields in declaration order, including those without a getter;
		// unset strings print as "null" and unset ints as 0.
		return "Order [orderid=" + orderid + ", address1=" + address1 + ", address2=" + address2
				+ ", arrivetime=" + arrivetime + ", charge=" + charge + ", completetime=" + completetime
				+ ", consignee=" + consignee + ", consigineeid=" + consigineeid + ", createtime=" + createtime
				+ ", paytime=" + paytime + ", phone=" + phone + ", remark=" + remark + ", sendtime=" + sendtime
				+ ", ruid=" + ruid + ", suid=" + suid + ", status=" + status + ", status1=" + status1 + "]";
	}
}
