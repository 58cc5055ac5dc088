/*
 * Holds one policy article in five private fields, each with a getter and a setter that pass
 * values through unchanged; it implements Serializable, so it can travel as an Intent extra.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One policy article. date holds the server's "time" value.
 */
public class Policy implements Serializable{
	private int id;
	private String title;
	private String content;
	/**
	 * Plain text; nothing here parses or formats it as a date.
	 */
	private String date;
	private String image;

	public Policy() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		// date prints under its own name, not as "time".
		return "Policy [id=" + id + ", title=" + title + ", content=" + content + ", date=" + date
				+ ", image=" + image + "]";
	}
}
