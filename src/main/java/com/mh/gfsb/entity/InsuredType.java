package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One insurance type. coverage and primium (the premium, spelt as the server spells it) are
 * kept as strings; callers parse them with Double.valueOf.
 */
public class InsuredType implements Serializable{
	private int id;
	private String name;
	private String coverage;
	private String primium;
	private String numunit;

	public InsuredType() {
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

	public String getCoverage() {
		return coverage;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	public String getPrimium() {
		return primium;
	}

	public void setPrimium(String primium) {
		this.primium = primium;
	}

	public String getNumunit() {
		return numunit;
	}

	public void setNumunit(String numunit) {
		this.numunit = numunit;
	}

	@Override
	public String toString() {
		return "InsuredType [id=" + id + ", name=" + name + ", coverage=" + coverage
				+ ", primium=" + primium + ", numunit=" + numunit + "]";
	}
}
