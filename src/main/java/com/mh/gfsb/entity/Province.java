/*
 * Holds one province as an int id and a name, each with a getter and a setter and no checks.
 */
package com.mh.gfsb.entity;

/**
 * A province with its id.
 */
public class Province {
	private int id;
	private String name;

	public Province() {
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
}
