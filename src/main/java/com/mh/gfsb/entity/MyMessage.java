package com.mh.gfsb.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored personal push message. id is the flag_id text the delete methods use as the key.
 * childList holds the line shown under the title in the expandable list. It is never null and
 * is rebuilt each time setContent is called.
 */
public class MyMessage {
	private String id;
	private String title;
	private String content;
	/**
	 * Read directly by the adapter. Empty until setContent is given some non-empty content.
	 */
	public final List<String> childList = new ArrayList<String>();

	public MyMessage() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores the content and rebuilds childList from it: non-empty content, the plain text of a
	 * notification, is one child; null or empty content leaves childList empty.
	 */
	public void setContent(String content) {
		this.content = content;
		childList.clear();
		if (content != null && content.trim().length() > 0) {
			childList.add(content);
		}
	}
}
