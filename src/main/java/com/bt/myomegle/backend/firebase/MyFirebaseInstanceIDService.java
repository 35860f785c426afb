/*
 * Whenever the instance-ID token is refreshed, prints the new token to standard output and
 * subscribes this device to the default messaging topic.
 */
package com.bt.myomegle.backend.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("FCM Token: " + refreshedToken);
        // The subscription is repeated on every refresh, not only the first one.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/default"); //default topic
	}
}
