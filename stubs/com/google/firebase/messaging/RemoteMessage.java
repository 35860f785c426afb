// Stand-in for Firebase cloud messaging (not served): one push.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = data;
		this.notification = notification;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	/** A push's notification part. */
	public static class Notification {
		private final String title, body, link;

		public Notification(String title, String body, String link) {
			this.title = title;
			this.body = body;
			this.link = link;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		/** The link it opens. */
		public String getClickAction() {
			return link;
		}
	}
}
