/*
 * Holds one user as plain fields with setters that store values as given; most fields also have
 * getters, but isdel, osType, deviceid and channelId can only be set. User does not implement
 * Serializable and has no toString, so printing one gives only the class name and a hash code.
 */
package com.mh.gfsb.entity;

/**
 * One app user. area is the area name and areaid its numeric id; both are kept separately.
 */
public class User {
	private int id;
	private String username;
	private String passwd;
	private int isdel;
	private String truename;
	private String image;
	private String address;
	private String farmtype;
	/**
	 * Setting area never updates areaid or the reverse, so the two can disagree, e.g. an area name
	 * with areaid still 0.
	 */
	private String area;
	private int areaid;
	private String city;
	private String province;
	private String mark;
	/**
	 * Primitive int, so an unset age reads 0; setAge stores any int as given.
	 */
	private int age;
	/**
	 * Primitive int, 0 until setType runs, so an unset type reads the same as an explicit 0.
	 */
	private int type;
	private int osType;
	private String deviceid;
	private int channelId;

	/**
	 * Every String starts null and every int 0.
	 */
	public User() {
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

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFarmtype() {
		return farmtype;
	}

	public void setFarmtype(String farmtype) {
		this.farmtype = farmtype;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
}
