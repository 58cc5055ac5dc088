/*
 * Holds one micro class record in private fields filled through setters; unlike the Serializable
 * entities here it does not implement Serializable, so it can't be put in an Intent as a
 * Serializable extra.
 */
package com.mh.gfsb.entity;

/**
 * One micro class (video lesson).
 */
public class MicroClass {
	private int id;
	private String title;
	private String content;
	private String url;
	/**
	 * Has a setter but no getter, as do typeid and typename.
	 */
	private String videourl;
	private int typeid;
	private String typename;

	public MicroClass() {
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
