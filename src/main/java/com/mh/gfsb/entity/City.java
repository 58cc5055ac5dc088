package com.mh.gfsb.entity;

/**
 * A city with its id and the id of its province.
 */
public class City {
	private int id;
	private String name;
	private int proid;

	public City() {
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
}
