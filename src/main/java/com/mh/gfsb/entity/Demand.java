/*
 * Holds one purchase demand filled in by setters; being Serializable it can be passed in an Intent
 * extra or Bundle. The wanted quantity is num with numunit, and the price range is minprice to
 * maxprice in priceunit. uid, categoryid, categoryname and status have setters only, so outside
 * this class they appear just in toString.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One purchase demand. Prices, quantity and view count are kept as strings.
 */
public class Demand implements Serializable{
	private int id;
	private int uid;
	private String name;
	/**
	 * Quantity as text; its unit is numunit.
	 */
	private String num;
	private String numunit;
	/**
	 * Lower and upper price are strings, so this class never compares them or checks that the
	 * minimum is below the maximum.
	 */
	private String minprice;
	private String maxprice;
	private String priceunit;
	private int categoryid;
	private String categoryname;
	private int status;
	private String time;
	/**
	 * View count as a string, shown as given.
	 */
	private String views;
	private String demandarea;
	private String remark;
	/**
	 * username and truename are the poster's account name and real name, each with getter and
	 * setter.
	 */
	private String username;
	private String truename;

	public Demand() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}

	public String getPriceunit() {
		return priceunit;
	}

	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}

	/**
	 * From here categoryid, categoryname and status are write-only.
	 */
	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getDemandarea() {
		return demandarea;
	}

	public void setDemandarea(String demandarea) {
		this.demandarea = demandarea;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	@Override
	public String toString() {
		// Prints all seventeen fields, including the write-only ones.
		return "Demand [id=" + id + ", uid=" + uid + ", name=" + name + ", num=" + num
				+ ", numunit=" + numunit + ", minprice=" + minprice + ", maxprice=" + maxprice
				+ ", priceunit=" + priceunit + ", categoryid=" + categoryid + ", categoryname=" + categoryname
				+ ", status=" + status + ", time=" + time + ", views=" + views + ", demandarea=" + demandarea
				+ ", remark=" + remark + ", username=" + username + ", truename=" + truename + "]";
	}
}
