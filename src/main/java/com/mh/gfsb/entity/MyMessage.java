package com.mh.gfsb.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One stored personal push message. id is the flag_id text the delete methods use as the key.
 * childList holds the lines shown under the title in the expandable list. It is never null and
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
	 * Stores the content and rebuilds childList from it. Content that is a JSON array gives one
	 * child per element (null elements are skipped); any other non-empty content, such as the
	 * plain text of a notification, becomes a single child. Null or empty content leaves
	 * childList empty.
	 */
	public void setContent(String content) {
		this.content = content;
		childList.clear();
		if (content == null || content.trim().length() == 0) {
			return;
		}
		String trimmed = content.trim();
		if (trimmed.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(trimmed);
				for (int i = 0; i < array.length(); i++) {
					if (!array.isNull(i)) {
						childList.add(array.get(i).toString());
					}
				}
				return;
			} catch (JSONException e) {
				// Not a JSON array after all, so fall through and show the text as it is.
				childList.clear();
			}
		}
		childList.add(content);
	}
}
