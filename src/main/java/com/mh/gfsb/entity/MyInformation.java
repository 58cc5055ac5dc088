/*
 * Holds one message-list row as five plain fields, each with a getter and a setter that store and
 * return values unchanged.
 */
package com.mh.gfsb.entity;

/**
 * One conversation partner in the message list, with the number of unread messages.
 */
public class MyInformation {
	private int id;
	private String username;
	private String truename;
	private String image;
	/**
	 * Primitive int, so a row whose count was never set reports 0 unread; setUnread stores any int
	 * as given.
	 */
	private int unread;

	public MyInformation() {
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

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	@Override
	public String toString() {
		// Prints all five fields; a null username or image appears as "null".
		return "MyInformation [id=" + id + ", username=" + username + ", truename=" + truename
				+ ", image=" + image + ", unread=" + unread + "]";
	}
}
