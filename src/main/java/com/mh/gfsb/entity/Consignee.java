/*
 * Holds one delivery address filled in by setters; being Serializable it can be passed in an
 * Intent extra or Bundle. uid has a setter but no getter, so it is seen only through toString.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One delivery address of a user. city holds the first address line and address the second;
 * isdef is 1 for the default address.
 */
public class Consignee implements Serializable{
	private int id;
	/**
	 * Owner's user id; write-only here.
	 */
	private int uid;
	private int isdef;
	private String username;
	private String telephone;
	private String city;
	private String address;

	public Consignee() {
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

	public int getIsdef() {
		return isdef;
	}

	public void setIsdef(int isdef) {
		this.isdef = isdef;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Prints all seven fields, uid included.
		return "Consignee [id=" + id + ", uid=" + uid + ", isdef=" + isdef + ", username=" + username
				+ ", telephone=" + telephone + ", city=" + city + ", address=" + address + "]";
	}
}
