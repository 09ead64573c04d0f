package com.sysabex.common.models;

import java.io.Serializable;

/**
 * One file attached to an issue: its name and its content.
 */
public class AttachmentPair implements Serializable {

	private String mName;
	private String mContent;

	public AttachmentPair(String name, String content) {
		mName = name;
		mContent = content;
	}

	public String getName() {
		return mName;
	}

	public String getContent() {
		return mContent;
	}
}
