package com.mh.gfsb.entity;

/**
 * One picture (for example a banner image) with the address it links to.
 */
public class Picture {
	private int id;
	private String title;
	private String image;
	private String type;
	private String url;

	public Picture() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
