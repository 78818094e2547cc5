// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage (the push SDK is served by no registry).
// A plain stand-in written for this project: only the message content the app reads.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A pushed message; its content is the payload the server sent. */
public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only content is kept here; the SDK's class carries more fields.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + "}";
	}
}
