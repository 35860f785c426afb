// Stand-in for Firebase cloud messaging (not served): keeps the topic subscriptions and hands a
// push sent to a subscribed topic to the app's FirebaseMessagingService, as the phone's push
// service would.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	private final Set<String> topics = new LinkedHashSet<String>();
	/** The app's service, set by the host as the OS creates it. */
	public static FirebaseMessagingService service;

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	/** Subscribes to a topic ("/topics/x" or "x"). */
	public synchronized void subscribeToTopic(String topic) {
		topics.add(topic.replace("/topics/", ""));
	}

	public synchronized void unsubscribeFromTopic(String topic) {
		topics.remove(topic.replace("/topics/", ""));
	}

	public synchronized boolean isSubscribed(String topic) {
		return topics.contains(topic.replace("/topics/", ""));
	}

	/** Delivers a push to the app when it is subscribed to the topic; true when delivered. */
	public boolean deliver(String topic, Map<String, String> data, RemoteMessage.Notification notification) {
		if (!isSubscribed(topic) || service == null) {
			return false;
		}
		service.onMessageReceived(new RemoteMessage(data, notification));
		return true;
	}
}
