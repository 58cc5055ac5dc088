/*
 * Carries one chat message record: an id, its text and time string, an int type, and an id, image,
 * name and true name for each of two parties, eid and vid. The full constructor fills every field
 * at once, while the no-arg constructor plus setters suit field-by-field filling. compareTo orders
 * records by id with the largest id first, so sorting a list puts the highest id at the front.
 */
package com.mh.gfsb.entity;

public class ChatMsgEntity implements Comparable<ChatMsgEntity>{
	private int id;
	private String content;
	private int eid;
	private String expertimage;
	private String expertname;
	private String expertruename;
	private String time;
	private int type;
	private int vid;
	private String vipimage;
	private String vipname;
	private String viptruename;

	/**
	 * Arguments are assigned one-to-one in field declaration order, so all twelve positions must
	 * line up; swapping the two int ids eid and vid, or any two of the name strings, still
	 * compiles and silently mixes up the parties.
	 */
	public ChatMsgEntity(int id, String content, int eid, String expertimage,
			String expertname, String expertruename, String time, int type,
			int vid, String vipimage, String vipname, String viptruename) {
		super();
		this.id = id;
		this.content = content;
		this.eid = eid;
		this.expertimage = expertimage;
		this.expertname = expertname;
		this.expertruename = expertruename;
		this.time = time;
		this.type = type;
		this.vid = vid;
		this.vipimage = vipimage;
		this.vipname = vipname;
		this.viptruename = viptruename;
	}

	/**
	 * Leaves every int field at 0 and every String null until the setters fill them.
	 */
	public ChatMsgEntity() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public String getExpertimage() {
		return expertimage;
	}

	public void setExpertimage(String expertimage) {
		this.expertimage = expertimage;
	}

	public String getExpertname() {
		return expertname;
	}

	public void setExpertname(String expertname) {
		this.expertname = expertname;
	}

	public String getExpertruename() {
		return expertruename;
	}

	public void setExpertruename(String expertruename) {
		this.expertruename = expertruename;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getVipimage() {
		return vipimage;
	}

	public void setVipimage(String vipimage) {
		this.vipimage = vipimage;
	}

	public String getVipname() {
		return vipname;
	}

	public void setVipname(String vipname) {
		this.vipname = vipname;
	}

	public String getViptruename() {
		return viptruename;
	}

	public void setViptruename(String viptruename) {
		this.viptruename = viptruename;
	}



	@Override
	public int compareTo(ChatMsgEntity another) {
		int oneId = this.id;
		int twoId = another.id;
		// Subtracting this id from the other gives descending order: comparing id 5 to id 9
		// returns 9 - 5 = 4, which is positive, so 9 sorts before 5; equal ids return 0.
		return twoId-oneId;
	}

	@Override
	public String toString() {
		return "ChatMsgEntity [id=" + id + ", content=" + content + ", eid="
				+ eid + ", expertimage=" + expertimage + ", expertname="
				+ expertname + ", expertruename=" + expertruename + ", time="
				+ time + ", type=" + type + ", vid=" + vid + ", vipimage="
				+ vipimage + ", vipname=" + vipname + ", viptruename="
				+ viptruename + "]";
	}
	
}
