/*
 * Decides what happens to an incoming push message. A message from another user is posted on the
 * EventBus as a Message while the app is in the foreground, or shown as a system notification
 * while it is in the background. routeMessage is the entry point and passes background messages to
 * handlePush. handlePush fills in missing notification extras on the intent and checks the room,
 * then showNotificationFromIntent reads those extras back and hands them to showNotification.
 * Every notification takes its id from the shared static notificationId counter.
 */
package com.bt.myomegle;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.bt.myomegle.backend.Message;
import com.bt.myomegle.util.MyLifeCycleHandler;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * Push notification helper class
 */
public class PushHelper {

    /**
     * Next notification id, incremented after each post, so successive notifications get distinct
     * ids and stack rather than replace each other; it starts again at 1 when the class is loaded
     * afresh.
     */
    static int notificationId = 1;

    /**
     * Only valid room for a push/backend call for msg
     */
    public static boolean isKnownRoom(String room, Context context) {
        // The public room is accepted before the resource lookup, so it does not need to be listed
        // in R.array.rooms.
        if ("anonypublic".equals(room)) return true; // public room
        // A null room is never known; both sides are lowercased before comparing, so Lobby matches
        // an entry lobby.
        if (room != null) {
            String rooms[] = context.getResources().getStringArray(R.array.rooms);
            for (String r : rooms) {
                if (r.toLowerCase().equals(room.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Received push
     * msg - message body
     */
    public static boolean routeMessage(Context context,
                                       String userid, String msg, String room, Intent intent) {
        // A message whose sender id equals this device's Android id is ignored and the method
        // returns false.
        String android_id = ((AutoOmegleApplication) context.getApplicationContext()).getAndroidId();
        if (!android_id.equals(userid)) {
            // In the foreground the message goes only to EventBus subscribers, stamped with the
            // local receive time; no notification is shown and false is returned.
            if (MyLifeCycleHandler.isInForeground()) {
                // in foreground
                Message message = new Message(msg, Message.Type.MESSAGE, Util.formatTime(new Date()));
                message.setUserid(userid);
                message.setRoom(room);
                EventBus.getDefault().post(message);
            } else {

                // cancel notifications if any
                Util.cancelNotifications(context);

                // handle push
                return handlePush(context, msg, room, intent);
            }
        }
        return false;
    }

    /**
     * Returns true only when the room is null or not known, and false otherwise, including after a
     * notification is shown. Extras already on the intent take precedence over msg, so a push
     * carrying its own title or text keeps them; with a null msg nothing is filled in.
     */
    public static boolean handlePush(Context context, String msg, String room, Intent intent) {
        if (msg != null) {
            if (!intent.hasExtra("android-content-text")) {
                intent.putExtra("android-content-text", msg);
            }
            if (!intent.hasExtra("android-ticker-text")) {
                intent.putExtra("android-ticker-text", msg);
            }
            if (!intent.hasExtra("android-content-title")) {
                // The title defaults to the app name from the library's resources.
                intent.putExtra("android-content-title", context.getString(com.bt.lib.R.string.app_name));
            }
        }
        if (room == null || (!isKnownRoom(room, context))) {
            return true;
        }
        // Util.isMsgBroadcast decides whether this room produces a notification; the room is added
        // to the intent beside the text extras.
        if (Util.isMsgBroadcast(context, room)) {
            intent.putExtra("room", room);
            showNotificationFromIntent(context, intent);
        }
        return false;
    }

    /**
     * Shows a notification built from the push extras of the intent
     *
     * @param context
     * @param intent
     */
    public static void showNotificationFromIntent(Context context, Intent intent) {
        intent.getStringExtra("android-ticker-text");
        // The content uri extra, when present, becomes the tap target instead of the app's launch
        // intent.
        showNotification(context,
                intent.getStringExtra("android-content-title"),
                intent.getStringExtra("android-content-text"),
                intent.getStringExtra("android-content-uri"));
    }


    /**
     * Does nothing for null or empty text. Otherwise the notification opens the launch activity
     * above MainActivity's parent stack, is dismissed when tapped, and repeats the text as its
     * ticker.
     */
    public static void showNotification(Context context,
                                        String title,
                                        String text,
                                        String url) {
        if (text != null && text.length() > 0) {
            int icon = context.getApplicationInfo().icon;
            // An icon id of 0 means the application declares no icon, so the system default app
            // icon is used.
            if (icon == 0) {
                icon = android.R.drawable.sym_def_app_icon;
            }
            String pkgName = context.getApplicationInfo().packageName;
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(intent);
            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent is
            // reused and its extras are replaced.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            // A non-null url overrides the tap target, so the notification opens that uri with
            // ACTION_VIEW instead of the app.
            if (url != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                pendingIntent = PendingIntent.getActivity(context,
                        0,
                        i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(text)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Post-increment: the first notification uses id 1, the next uses 2, and so on.
            nm.notify(notificationId++, builder.build());
        }
    }
}
