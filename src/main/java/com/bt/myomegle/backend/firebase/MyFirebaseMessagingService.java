/*
 * Handles incoming Firebase Cloud Messaging messages and passes them to PushHelper in one of two
 * ways. A message with a notification payload is shown as a notification with its title, body and
 * click action. A data-only message is split into alert text, sender and room, and then routed.
 */
package com.bt.myomegle.backend.firebase;

import android.content.Intent;

import com.bt.myomegle.PushHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        System.out.println("Message Received: ");
        Map<String, String> data = message.getData();

        if (message.getNotification() != null){
            System.out.println("Notification received: " + message.getNotification().getTitle() + " " + message.getNotification().getBody());
            PushHelper.showNotification(MyFirebaseMessagingService.this, message.getNotification().getTitle(), message.getNotification().getBody(), message.getNotification().getClickAction());
        }else{

            // Data-only path: any missing key yields null, and that null is handed on to
            // routeMessage unchanged.
            String alert = data.get("alert");
            // The "userid" entry is used as the sender display name.
            String senderDisplayName = data.get("userid");
            String room = data.get("room");

            Intent intent = new Intent();
            PushHelper.routeMessage(MyFirebaseMessagingService.this, senderDisplayName, alert, room, intent);

        }

    }
}
