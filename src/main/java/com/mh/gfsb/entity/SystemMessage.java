/*
 * Holds one system message in six String fields, each with a getter and a setter that pass the
 * value through unchanged; it implements Serializable, so a message can travel as an Intent extra.
 * The two image fields hold addresses only, and nothing here loads an image.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

/**
 * One system message: a head image, title, time, content, a code image and a bottom line.
 */
public class SystemMessage implements Serializable{
	private String headImageUrl;
	private String messageTitle;
	/**
	 * Plain text; nothing here parses or orders it as a time.
	 */
	private String messageTime;
	/**
	 * messageContent and messageBottomContent are separate strings; setting one leaves the other
	 * untouched.
	 */
	private String messageContent;
	private String codeImageUrl;
	private String messageBottomContent;

	/**
	 * All six fields start null.
	 */
	public SystemMessage() {
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getCodeImageUrl() {
		return codeImageUrl;
	}

	public void setCodeImageUrl(String codeImageUrl) {
		this.codeImageUrl = codeImageUrl;
	}

	public String getMessageBottomContent() {
		return messageBottomContent;
	}

	public void setMessageBottomContent(String messageBottomContent) {
		this.messageBottomContent = messageBottomContent;
	}

	@Override
	public String toString() {
		// Prints all six fields; unset ones appear as "null".
		return "SystemMessage [headImageUrl=" + headImageUrl + ", messageTitle=" + messageTitle
				+ ", messageTime=" + messageTime + ", messageContent=" + messageContent
				+ ", codeImageUrl=" + codeImageUrl + ", messageBottomContent=" + messageBottomContent + "]";
	}
}
