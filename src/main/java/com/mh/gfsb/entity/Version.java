/*
 * Holds a version record made of an int id, a double version number, an address string and a
 * free-text info field, read and written through plain getters and setters.
 */
package com.mh.gfsb.entity;

public class Version {

	private String info;
	private int id;
	private double vernum;
	private String veraddress;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * The three-argument constructor does not touch info, which stays null until setInfo is
	 * called.
	 */
	public Version(int id, double vernum, String veraddress) {
		super();
		this.id = id;
		this.vernum = vernum;
		this.veraddress = veraddress;
	}

	public Version() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getVernum() {
		return vernum;
	}

	public void setVernum(double vernum) {
		this.vernum = vernum;
	}

	public String getVeraddress() {
		return veraddress;
	}

	public void setVeraddress(String veraddress) {
		this.veraddress = veraddress;
	}

}
