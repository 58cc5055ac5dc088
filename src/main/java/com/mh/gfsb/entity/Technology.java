/*
 * Holds one technology article in six private fields; title, content and image have getters, id,
 * typeid and typename only setters, and toString prints all six. It implements Serializable, so an
 * instance can travel as an Intent extra.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One technology article.
 */
public class Technology implements Serializable{
	private int id;
	private String title;
	private String content;
	private String image;
	private int typeid;
	private String typename;

	public Technology() {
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	@Override
	public String toString() {
		// Strings never set print as "null", ints as 0.
		return "Technology [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image
				+ ", typeid=" + typeid + ", typename=" + typename + "]";
	}
}
