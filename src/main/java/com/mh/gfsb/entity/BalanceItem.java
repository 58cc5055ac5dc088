/*
 * Holds one balance-history entry as filled in by setters. It is Serializable, so it can travel in
 * an Intent extra or Bundle. uid, isdel and tel have setters but no getters, so outside this class
 * they are seen only through toString.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One entry of an account's balance history. type says what kind of entry it is (1 withdrawal,
 * 2 top-up, 3 spend, ...) and status its processing state (0, 1, 2). charge is kept as a string.
 */
public class BalanceItem implements Serializable{
	private int id;
	private int uid;
	/**
	 * Kept as the text the server sent, so it is shown without parsing a number.
	 */
	private String charge;
	private int type;
	private String time;
	private int status;
	private int isdel;
	private String name;
	private String alipay;
	private String tel;
	private String reason;

	public BalanceItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		// Prints all eleven fields, including those without getters.
		return "BalanceItem [id=" + id + ", uid=" + uid + ", charge=" + charge + ", type=" + type
				+ ", time=" + time + ", status=" + status + ", isdel=" + isdel + ", name=" + name
				+ ", alipay=" + alipay + ", tel=" + tel + ", reason=" + reason + "]";
	}
}
