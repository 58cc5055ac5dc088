/*
 * Holds one pioneer story as four private fields; id has only a setter, the rest have getter and
 * setter pairs, and it is Serializable so it can travel as an Intent extra.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One pioneer story.
 */
public class Pioneer implements Serializable{
	private int id;
	private String title;
	private String content;
	private String image;

	public Pioneer() {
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

	@Override
	public String toString() {
		// Prints content in full, so long text gives a long line.
		return "Pioneer [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image + "]";
	}
}
