/*
 * Holds one expert account filled in by setters, each field with a getter. Unlike the Serializable
 * entities it cannot be put in an Intent extra as Serializable, and with no toString it prints as
 * the default object string. areaid with areaname and typeid with typename pair a numeric id with
 * its display name.
 */
package com.mh.gfsb.entity;

/**
 * One expert account. typeid is the expert's field (1 to 4).
 */
public class Expert {
	private int id;
	private String username;
	/**
	 * Password text as set by the caller; getPasswd returns it unchanged.
	 */
	private String passwd;
	/**
	 * Deletion flag; unlike BalanceItem, this class exposes it with a getter.
	 */
	private int isdel;
	private int areaid;
	private int typeid;
	private String image;
	private String desc;
	private String truename;
	private String areaname;
	private String typename;

	public Expert() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
