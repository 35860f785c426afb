/*
 * Static helpers for an anonymous chat client: chat logs saved as JSON arrays under app external
 * storage, exported and shared as text, preference flags, spam filtering, banner ads,
 * notifications and dialogs driven by a backend config map. Chat logs go out through saveMessages,
 * messagesToJson, writeJsonFile and writeTextFile, and come back through loadMessages or
 * exportChatLog reading the same folder. Three static fields cache data that is lazily read from
 * serialized files in private storage: reply templates, spam filters and the backend config. Spam
 * checks run only after the rules flag is set, and addSpamFilter sets it. handleConfigUpdate saves
 * the config, stores ad settings, then picks an update or message dialog whose buttons go through
 * openLink.
 */
package com.bt.myomegle.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bt.libsrc.BTUtil;
import com.bt.libsrc.view.DialogListener;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.backend.FirebaseAdapter;
import com.bt.myomegle.backend.Message;
import com.bt.myomegle.model.SpamFilterText;
import com.obviro.anonymaz.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nikki.omegle.core.OmegleSession;

/**
 * Every member is static, so the caches below live for the whole process and are shared by all
 * callers.
 */
public class Util implements IConstants {
    /**
     * Twelve-hour clock with an AM/PM marker in the default locale; used by getCurrentTime.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
    /**
     * Day name, day of month, month abbreviation and 24-hour time; names follow the device locale,
     * while dateTimeFormatUs below uses the same pattern with English names.
     */
    static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE,dd MMM HH:mm");
    static final SimpleDateFormat dateTimeFormatUs = new SimpleDateFormat("EEE,dd MMM HH:mm", Locale.US);
    /**
     * Null until getTemplates or loadTemplates fills it, either from the "templates" file or with
     * the four built-in defaults.
     */
    private static ArrayList<String> templates;
    /**
     * Filled by getFilters, loadFilters or saveFilters; checkSpam reads it through getFilters.
     */
    private static ArrayList<SpamFilterText> spamFilters;
    /**
     * Set by the first loadBackendConfig call; after that the file is not read again.
     */
    static Map configCache;

    public static void hideKeyboard(View v, Context context){
        // Either argument being null makes this a no-op.
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Puts the ad and the content view into one RelativeLayout, tied together through the ad's
     * view id. With adOnTop true the ad is aligned to the top and the content sits below it,
     * aligned to the bottom; with false the ad is at the bottom and the content sits above it.
     */
    public static ViewGroup layoutWithAd(View actView, AdView adView, boolean adOnTop) {
        RelativeLayout layout = new RelativeLayout(actView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(adOnTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        // The content's BELOW/ABOVE rule refers to this id, so both must match.
        adView.setId(1433);

        layout.addView(adView, params);

        // A fresh params object is needed; reusing the ad's would move the ad's rules onto the
        // content view.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(!adOnTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(adOnTop ? RelativeLayout.BELOW : RelativeLayout.ABOVE, 1433);
        layout.addView(actView, params);
        return layout;
    }

    public static AdView createAdView(final Activity activity) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BTUtil.getAdmobIdOrDefault(activity, BTUtil.getAdmobPublisherId(activity)));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Hidden until a load succeeds, so a failed request leaves no empty banner space.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!adView.isShown()) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
        adView.loadAd(adRequest);

        return adView;
    }

    public static ArrayList extractUrls(String str) {
        ArrayList containedUrls = new ArrayList();
        String urlRegex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(urlRegex);
        Matcher m = p.matcher(str);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            containedUrls.add(urlStr);
        }

        return containedUrls;
    }

    /**
     * Each Message serializes itself; order in the array follows the list order.
     */
    public static JSONArray messagesToJson(List<Message> messages) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Message msg : messages) {
            arr.put(msg.toJSON());
        }
        return arr;
    }

    /**
     * Overwrites any file of the same name in the chat folder.
     */
    public static void saveMessages(Context context, String filename, List<Message> messages) throws JSONException {
        writeJsonFile(getMyOmegleDir(context), filename, messagesToJson(messages));
    }

    public static ArrayList<String> listSavedFiles(Context context) {
        File dirFile = getMyOmegleDir(context);
        // No external storage, or a folder that cannot be listed, gives null.
        String[] names = dirFile != null ? dirFile.list() : null;
        return names != null ? new ArrayList<String>(Arrays.asList(names)) : null;
    }

    /**
     * Reads a log written by saveMessages. Lines are joined without newlines, which JSON does not
     * need. Any failure, such as a missing file, bad JSON or a bad entry, is printed and gives
     * null instead of a partial list.
     */
    public static Vector<Message> loadMessages(Context context, String filename) {
        File dirFile = getMyOmegleDir(context);
        File chatFile = new File(dirFile, filename);

        Vector<Message> messages = null;

        try {
            BufferedReader br = new BufferedReader(new FileReader(chatFile));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            JSONArray msgArr = new JSONArray(sb.toString());
            // Sized up front to the entry count.
            messages = new Vector<Message>(msgArr.length());
            for (int i = 0; i < msgArr.length(); i++) {
                messages.add(new Message(msgArr.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            messages = null;
        }

        return messages;
    }

    public static void writeJsonFile(File dirFile, String filename, JSONArray jsonArray) {
        writeTextFile(dirFile, filename, jsonArray.toString());
    }

    /**
     * The name is trimmed first, so " chat1 " and "chat1" name the same file. The text is written
     * with the platform default charset and replaces any earlier contents. Errors are printed and
     * swallowed, so callers get no sign that the write failed.
     */
    public static void writeTextFile(File dirFile, String filename, String value) {
        try {
            filename = filename.trim();
            File file = new File(dirFile, filename);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(value.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when the file could not be deleted or did not exist.
     */
    public static boolean deleteFile(Context context, String filename) {
        File dirFile = getMyOmegleDir(context);
        File chatFile = new File(dirFile, filename);
        return chatFile.delete();
    }

    /**
     * Rebuilds the text of a saved log by joining each Message's toString with no separator added
     * here. The result is written as filename plus ".txt" into the "omeglelogs" external folder
     * and also returned. If reading fails partway, whatever text was collected so far, possibly
     * empty, is still written and returned.
     */
    public static String exportChatLog(Context context, String filename) {
        File dirFile = getMyOmegleDir(context);
        File chatFile = new File(dirFile, filename);

        Vector<Message> messages = null;

        StringBuilder exportTxt = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(chatFile));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            JSONArray msgArr = new JSONArray(sb.toString());
            messages = new Vector<Message>(msgArr.length());
            for (int i = 0; i < msgArr.length(); i++) {
                exportTxt.append(new Message(msgArr.getJSONObject(i)).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeTextFile(getExternalDir("omeglelogs", context), filename + ".txt", exportTxt.toString());

        return exportTxt.toString();
    }

    public static void confirmShareChat(final Context context, final String filename) {
        // When the helper returns false the chat is shared at once; otherwise sharing happens from
        // the dialog's listener.
        if (!BTUtil.showDontShowAgainDialog(context, "Warning", "If the chat log is very very long, it may take a lot of time to share", "sharewarning", new DialogListener() {
                    @Override
                    public void onResult(int result) {
                        Util.shareChat(context, filename);
                    }
                })) shareChat(context, filename);
    }

    /**
     * The whole exported text travels in EXTRA_TEXT of a plain-text send, not as a file
     * attachment, so long logs make a large intent.
     */
    public static void shareChat(Context context, String filename) {
        String message = exportChatLog(context, filename);
        File dirFile = getMyOmegleDir(context);
        File chatFile = new File(dirFile, filename + ".txt");

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, "Omegle Chat: " + filename);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");

        context.startActivity(Intent.createChooser(i, "Share Chat"));
    }

    public static File getMyOmegleDir(Context context) {
        return getExternalDir("myomegle", context);
    }

    /**
     * getExternalFilesDir gives null when external storage is unavailable, so callers may get null
     * here.
     */
    public static File getExternalDir(String name, Context context) {
        return context.getExternalFilesDir(name);
    }

    /**
     * Unlike hideKeyboard, a null view is passed on to the input manager.
     */
    public static void showKeyboard(View view, Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Also gates checkSpam, which filters nothing until this flag is true.
     */
    public static boolean isRulesChecked(Context context) {
        return context != null ? getPrefs(context).getBoolean("checkrules", false) : false;
    }

    public static void setRulesChecked(Context context) {
        if (context != null) {
            getPrefs(context).edit().putBoolean("checkrules", true).commit();
        }
    }

    /**
     * Every preference helper below reads and writes this one private file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("OMEGLEPREFS", Context.MODE_PRIVATE);
    }

    public static boolean isFindInterest(Context context) {
        return context != null ? getPrefs(context).getBoolean("findinterest",
                                                                    false) : false;
    }

    public static boolean isAutoReconnect(Context context) {
        return context != null ? getPrefs(context).getBoolean("autoreconnect", false) : false;
    }

    public static boolean isSwipeOn(Context context) {
        return context != null ? getPrefs(context).getBoolean("swipeon", false) : false;
    }

    /**
     * Unlike the other flags, double tap defaults to on when never set.
     */
    public static boolean isDoubleTap(Context context) {
        return context == null ? false : getPrefs(context).getBoolean("doubletap", true);
    }

    /**
     * Returns the first matching word as it appears in the text, or null. It expects at least one
     * word; checkSpam only calls it with a non-empty list.
     */
    public static String findFirstWord(String text, String... words) {
        // This builds \b(?:w1|w2)\b from the trimmed words, matched case-insensitively. For words
        // "foo" and " bar " the pattern is \b(?:\Qfoo\E|\Qbar\E)\b. Words are quoted, so regex
        // characters in them match themselves.
        StringBuffer b = new StringBuffer("\\b(?:");
        for (String word : words) {
            b.append(Pattern.quote(word.trim())).append("|");
        }
        // Removes the trailing "|" before closing the group.
        b.deleteCharAt(b.length() - 1).append(")\\b");

        Pattern p = Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        return m.find() ? m.toMatchResult().group() : null;
    }

    /**
     * Uses Java serialization into app-private storage; MODE_PRIVATE replaces the old file. The
     * list's elements must be serializable. Failures are printed and swallowed.
     */
    public static void saveObject(ArrayList obj, String filename, Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveFilters(ArrayList<SpamFilterText> filters, Context context) {
        // The in-memory list is replaced before the write, so getFilters sees the new list even if
        // saving fails.
        spamFilters = filters;
        saveObject(filters, "filters", context);
    }

    public static void saveTemplates(ArrayList<String> templates, Context context) {
        // Only writes the file; the templates field is left unchanged.
        saveObject(templates, "templates", context);
    }

    /**
     * On success the read list also becomes the cached filter list. On any failure, such as no
     * file yet, an empty list is returned and the cache is left unchanged.
     */
    public static ArrayList<SpamFilterText> loadFilters(Context context) {
        try {
            FileInputStream fis = context.openFileInput("filters");
            ObjectInputStream ois = new ObjectInputStream(fis);
            spamFilters = (ArrayList<SpamFilterText>) ois.readObject();
            ois.close();
            return spamFilters;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<SpamFilterText>();
        }
    }

    /**
     * Replaces whatever list was cached with these four defaults.
     */
    public static void initDefaultTemplates() {
        templates = new ArrayList<String>();
        templates.add("Hi Stranger");
        templates.add("Hey whats up?");
        templates.add("Nice talking to you");
        templates.add("Bye bye!!");
    }

    public static ArrayList<SpamFilterText> getFilters(Context context) {
        if (spamFilters == null) {
            // Kept even when the file is missing, so the list is never null.
            spamFilters = loadFilters(context);
        }
        return spamFilters;
    }

    /**
     * Without a prior loadTemplates this gives the defaults; the returned list is the cached
     * instance itself.
     */
    public static ArrayList<String> getTemplates() {
        if (templates == null) {
            initDefaultTemplates();
        }
        return templates;
    }

    /**
     * Runs the read on a background thread and returns at once, so getTemplates called before it
     * finishes can still see null and fill in the defaults. If reading fails, an earlier templates
     * list is kept, and defaults are set only when none exists.
     */
    public static void loadTemplates(final Context context) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... objects) {
                try {
                    FileInputStream fis = context.openFileInput("templates");
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    templates = (ArrayList<String>) ois.readObject();
                    ois.close();
                } catch (Exception e) {
                    System.out.println("Templates not found");
                }
                if (templates == null) {
                    initDefaultTemplates();
                }
                return null;
            }
        }.execute("");
    }

    public static String getCurrentTime() {
        return timeFormat.format(new Date());
    }

    public static String formatTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormatUs.format(date);
    }

    /**
     * The typing call goes to a background thread and only when the session exists and is active.
     * The result is always true, whether or not anything was sent.
     */
    public static boolean updateSession(final OmegleSession session, final boolean start){
        if (session != null && session.isActive()) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        if (start) session.typing();
                        else session.stoppedTyping();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute("");
        }
        return true;
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. Returns null on an I/O error
     * and also when the data cannot be decoded as an image.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null unless interest matching is on and a non-empty "likes" preference exists. The
     * stored comma list "music,films" becomes the JSON text ["music","films"]; spaces around
     * commas are kept.
     */
    public static String getLikesJson(Context context) {
        List<String> likes = null;
        if (isFindInterest(context)||false) {
            if (likes == null) {
                SharedPreferences prefs = context.getSharedPreferences("OMEGLEPREFS",
                                                                       Context.MODE_PRIVATE);
                String likesStr = prefs.getString("likes", "");
                if (likesStr.isEmpty()) return null;
                likes = Arrays.asList(likesStr.split(","));
            }
            return new JSONArray(likes).toString();
        }
        return null;
    }

    public static String getGreeting(Context context) {
        return context == null ? "" : getPrefs(context).getString("greetingtxt", "");
    }

    /**
     * Marks the rules as checked first, so adding any filter also switches spam checking on in
     * checkSpam. The whole list is then saved again with the new entry appended.
     */
    public static void addSpamFilter(Context context, String val, int isWord) {
        setRulesChecked(context);
        ArrayList<SpamFilterText> filters = getFilters(context);
        if (filters == null) filters = new ArrayList<SpamFilterText>();
        filters.add(new SpamFilterText(val, isWord));
        saveFilters(filters, context);
    }

    /**
     * A null activity gives true. Otherwise ads show only when no purchase is recorded and the
     * remote config flag is on.
     */
    public static boolean shouldShowAd(Activity activity) {
        if (activity != null) {
            return !getPrefs(activity).getBoolean("purchased", false) && FirebaseRemoteConfig.getInstance().getBoolean("AN_showad");
        }
        return true;
    }

    public static boolean shouldShowInvite(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("AN_sendappinvite");
    }

    public static void setPurchased(Context context, boolean val) {
        getPrefs(context).edit().putBoolean("purchased", val).commit();
    }

    /**
     * Stored per id, so id "abc" uses the key "abc_msgbroadcast".
     */
    public static boolean isMsgBroadcast(Context context, String id){
        return getPrefs(context).getBoolean(id + "_msgbroadcast", false);
    }

    public static boolean setMsgBroadcast(Context context, String id, boolean val) {
        return getPrefs(context).edit().putBoolean(id + "_msgbroadcast", val).commit();
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void cancelNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void showNotification(Context context, String title, String text, Bundle extras){
        showNotificationWithSound(context, title, text, false, extras);
    }

    public static void showNotificationWithSound(Context context, String title, String text, boolean sound, Bundle extras){
        // Also used as ticker text, so the status bar shows the message text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.smallicon).setContentTitle(title).setContentText(text).setTicker(text);
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (sound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(text);
        builder.setStyle(bigTextStyle);
        builder.setPriority(Notification.PRIORITY_HIGH);

        // Opening the notification starts MainActivity with its declared parent stack behind it,
        // so Back stays inside the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the extras
        // of the earlier pending intent.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the one before it.
        notificationManager.notify(111, builder.build());
    }

    /**
     * Only the file is written; a config already cached by loadBackendConfig stays as it was until
     * the process restarts. Errors are printed and swallowed.
     */
    public static void saveBackendConfig(Activity activity, Map config){
        try {
            FileOutputStream fos = activity.openFileOutput("BACKENDLESS_CONFIG", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(config);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Map loadBackendConfig(Context context){
        // A cached map is returned as is, without reading the file again.
        Map config = configCache != null ? configCache : null;
        if (config != null) {
            return config;
        }
        try {
            FileInputStream fis = context.openFileInput("BACKENDLESS_CONFIG");
            ObjectInputStream ois = new ObjectInputStream(fis);
            config = (Map)ois.readObject();
            ois.close();
        } catch (Exception e) {
            Log.e("Anonymaz", e.getMessage());
        }
        // A missing or unreadable file yields an empty map, and that empty map is cached too.
        if (config == null) {
            config = new HashMap();
        }
        configCache = config;
        return config;
    }

    /**
     * The map is saved first, whatever happens later. versioncode, update and showad are unboxed,
     * so if any of them is missing the exception is caught, and no ad settings or dialogs follow.
     */
    public static void handleConfigUpdate(Activity activity, Map config){
        saveBackendConfig(activity, config);
        try {
            if (config != null) {
                int versionCode = (Integer)config.get("versioncode");
                int update = (Integer)config.get("update");
                String title = (String)config.get("title");
                String okStr = (String)config.get("oktxt");
                String link = (String)config.get("okurl");
                String canceltxt = (String)config.get("canceltxt");
                String admobId = (String)config.get("admobid");
                boolean showAd = (Boolean)config.get("showad");
                JSONObject obj = new JSONObject();
                // Blank or short ids are left out, so only showad is saved for them.
                if (admobId != null && admobId.trim().length() > 5) obj.put("admobid", admobId);
                obj.put("showad", showAd);
                BTUtil.saveAdmobSettings(obj, activity);

                boolean isUpdateReq = update == 1;
                String message = (String)config.get("message");
                String lastMessage = BTUtil.getPrefs(activity).getString("message", "");
                // An update dialog comes first, and only when the installed version is older and
                // update equals 1. For example, versioncode 12 against installed 10 with update 1
                // shows it, and any message is skipped this time.
                if (versionCode > BTUtil.getVersionCode(activity) && isUpdateReq) {
                    String changes = (String)config.get("changes");
                    showUpdateDialog(activity, title, changes, isUpdateReq);
                } else if (!lastMessage.equals(message) && message != null && message.length() > 6) {
                    // A cancel label picks the two-button dialog; without one, a single button
                    // opens the link.
                    if (canceltxt != null && canceltxt.trim().length() > 0) {
                        showActionDialog(activity, title, message, okStr, canceltxt, link);
                    } else {
                        showNeutralLinkDialog(activity, title, message, okStr, link);
                    }
                    BTUtil.getPrefs(activity).edit().putString("message", message).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link opens in the external browser, not in-app.
     */
    public static void showActionDialog(Context context, String title, String message, String okStr, String canceltxt, String link) {
        showLinkDialog(context, title, message, okStr, canceltxt, link, false);
    }

    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Cannot be dismissed by Back; the only button closes it and opens the link in the browser.
     */
    public static void showNeutralLinkDialog(final Context context, String title, String message, String okStr, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openLink(link, false, context);
            }
        });
        builder.create().show();
    }

    /**
     * Not cancelable, so the user must pick a button; only the positive one acts on the link, and
     * inApp picks the web view or the browser.
     */
    public static void showLinkDialog(final Context context, String title, String message, String okStr, String canceltxt, final String link, final boolean inApp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openLink(link, inApp, context);
            }
        });
        builder.setNegativeButton(canceltxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private static void openLink(String link, boolean inApp, Context context){
        // Null links and links of three or fewer characters after trimming do nothing.
        if (link != null && link.trim().length() > 3) {
            // The exact word "share" opens the app's share flow instead of a URL.
            if ("share".equals(link)) {
                BTUtil.shareApp(context, BTUtil.getAppName(context));
                return;
            }
            if (link.startsWith("mailto")) {
                String[] parts = link.split(":");
                if (parts.length > 1){
                    String email = parts[1];
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    emailIntent.setType("message/rfc822");
                    context.startActivity(Intent.createChooser(emailIntent, "Choose"));
                }
                return;
            }
            // Only the browser and web view calls are guarded; the email chooser above is not.
            try {
                if (inApp) {
                    BTUtil.openWebView(context, link);
                } else {
                    BTUtil.openBrowser(context, link);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A required update cannot be dismissed and has no Cancel button. Its only button opens the
     * Play Store page of this app's own package.
     */
    public static void showUpdateDialog(final Context context, String title, String message, final boolean updateReq) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(!updateReq);
        builder.setNeutralButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BTUtil.openBrowser(context, "market://details?id=" + context.getPackageName());
            }
        });
        if (!updateReq) builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Closes the stream when done; line endings are dropped from each entry.
     */
    public static ArrayList<String> readLines(InputStream inputStream)
            throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream
        ));
        String line = null;
        while ((line = in.readLine()) != null) {
            lines.add(line);
        }
        in.close();
        return lines;
    }

    /**
     * Returns a short reason string when the text counts as spam, or null. Level 1 also checks the
     * length limit, and levels above 3 skip the filter list. With the filter "hello" the text "Oh
     * hello there" gives "Contains: hello".
     */
    public static String checkSpam(Context context, String text, int level){
        // Until the rules are checked, every text passes.
        if (!Util.isRulesChecked(context)) {
            if (true) return null;
        }

        SharedPreferences prefs = getPrefs(context);
        if (level == 1){
            boolean greaterThan = prefs.getBoolean("greaterthan", false);
            if (greaterThan) {
                int greaterLimit = prefs.getInt("greaterlimit", 0);
                // A limit of 0 turns this off; with limit 200 a 201-character text gives "Greater
                // than 200".
                if (greaterLimit > 0 && text.length() > greaterLimit) return "Greater than " + greaterLimit;
            }
        }

        if (level > 3) return null;
        ArrayList<SpamFilterText> savedFilters = Util.getFilters(context);
        // Text and filters are both upper-cased, so matching ignores case; a word match is
        // therefore reported in upper case.
        text = text.toUpperCase();
        ArrayList<String> wordFilters = new ArrayList<String>();
        for (SpamFilterText filterText : savedFilters) {
            String uFilterText = filterText.text.toUpperCase();
            if (!filterText.isWord) {
                // Long phrases without "HTTP" must equal the whole message, so they do not flag
                // longer texts that merely contain them; shorter phrases and URL phrases match
                // anywhere in the text.
                if (uFilterText.length() >= 20 && !uFilterText.contains("HTTP")) {
                    //perfect matching
                    if (text.equals(uFilterText)) return "Spam Filtered";
                } else {
                    if (text.contains(uFilterText)) return "Contains: " + filterText.text;
                }
            } else {
                // Word filters are collected and matched in one pass, whole words only.
                wordFilters.add(uFilterText);
            }
        }
        if (wordFilters.size() > 0) {
            String foundWord = findFirstWord(text,
                    wordFilters.toArray(new String[0]));
            if (foundWord != null) return "Contains " + foundWord;
        }

        return null;
    }

    public static void setNickname(Context context, String nickname){
        getPrefs(context).edit().putString("nickname", nickname).commit();
    }

    public static String getNickname(Context context){
        // Null when no nickname has been saved.
        return getPrefs(context).getString("nickname", null);
    }

    public static String getSpyQuestion(Context context) {
        return getPrefs(context).getString("spyquestion", null);
    }

    public static void publishStatus(Context context, String status, boolean subscribe){
        // Subscription work is done by FirebaseAdapter; this only forwards the arguments.
        FirebaseAdapter.getInstance().setTopicSubscription(context, status, subscribe);
    }

    public static void publishDefaultStatus(Context context){
        publishStatus(context, null, true);
    }
}
