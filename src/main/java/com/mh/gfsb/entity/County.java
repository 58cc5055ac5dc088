package com.mh.gfsb.entity;

/**
 * A county with its id and the ids of its province and city.
 */
public class County {
	private int id;
	private String name;
	private int proid;
	private int cityid;

	public County() {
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

	public void setProid(int proid) {
		this.proid = proid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
}
