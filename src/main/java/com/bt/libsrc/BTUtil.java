/*
 * Static helpers shared by the library's activities. They keep ad settings and version-check state
 * in one private preferences file named after the package, build and show alert dialogs, and
 * launch browser, market, share and e-mail intents. The version check needs two calls in order.
 * shouldCheckVersion limits it to once a day while a network is up. checkVersion then fetches a
 * properties reply on a worker thread, stores its ad fields, and chooses between an update prompt,
 * a server message and an action dialog. Action buttons go through handleLink, which turns a link
 * string into a share, an e-mail, the in-app web view or the browser.
 */
package com.bt.libsrc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.bt.libsrc.view.DialogListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

public class BTUtil {
    static int versionCheckCode = 432;

    /**
     * Reads the ad unit id from the manifest meta-data, so it returns null when the key is absent
     * or the lookup fails.
     */
    public static String getAdmobPublisherId(Activity act) {
        return getMetaDataString("ADMOB_PUBLISHER_ID", act);
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package. handleVersionResult
     * then treats any server version of 0 or more as newer.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Absent ids leave the stored ids unchanged, but the admob flag is always rewritten. It is
     * true only when isadmob trims to exactly 1, so a missing value or a value such as yes stores
     * false. Unlike the JSON form, this form never writes showadmobkey.
     */
    public static void saveAdmobSettings(Properties prop, Context ctx) {
        String admobid = prop.getProperty("admobid");
        String mobclixid = prop.getProperty("mobclixid");

        String isAdmob_s = prop.getProperty("isadmob");

        System.out.println("ADMOB ID NEW: " + admobid);

        Editor edit = getPrefs(ctx).edit();

        if (admobid != null) {
            edit.putString("admobidkey", admobid);
        }

        if (mobclixid != null) {
            edit.putString("mobclixidkey", mobclixid);
        }

        if (isAdmob_s != null && "1".equals(isAdmob_s.trim())) {
            edit.putBoolean("isadmobkey", true);

        } else {
            edit.putBoolean("isadmobkey", false);
        }

        // commit writes synchronously, and when called from onPostExecute this runs on the main
        // thread.
        edit.commit();

    }

    /**
     * The null fallback keeps absent ids out of the preferences. When missing, isadmob defaults to
     * false and showad to true, and both flags are written on every call.
     */
    public static void saveAdmobSettings(JSONObject json, Context ctx) {
        String admobid = json.optString("admobid", null);
        String mobclixid = json.optString("mobclixid", null);

        boolean isadmob = json.optBoolean("isadmob");
        boolean showAdmob = json.optBoolean("showad", true);

        System.out.println("ADMOB ID NEW: " + admobid + " isadmob: " + isadmob);

        Editor edit = getPrefs(ctx).edit();

        if (admobid != null) {
            edit.putString("admobidkey", admobid);
        }

        if (mobclixid != null) {
            edit.putString("mobclixidkey", mobclixid);
        }

        edit.putBoolean("isadmobkey", isadmob);
        edit.putBoolean("showadmobkey", showAdmob);
        edit.commit();

    }

    /**
     * Stays true until a JSON reply with showad false has been saved.
     */
    public static boolean shouldShowAdmob(Context ctx) {
        return getPrefs(ctx).getBoolean("showadmobkey", true);
    }


    /**
     * A stored id shorter than 7 characters counts as unusable. For example, a stored abc (3
     * characters) returns defaultId, as does a missing key. If defaultId is itself null, the
     * result can be null.
     */
    public static String getAdmobIdOrDefault(Context ctx, String defaultId) {
        String newAdmobId = getPrefs(ctx).getString("admobidkey", defaultId);

        if (newAdmobId == null || newAdmobId.length() < 7) {
            newAdmobId = defaultId;
        }

        return newAdmobId;
    }

    /**
     * This one file holds every key used here: the ad ids and flags, lastchecktime, msg,
     * verDontaskAgain and the codes of dismissed dialogs.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Appends a newline after every line, so the result ends with one even when the input did not.
     * On an IOException the text read so far is returned. Closing the reader also closes the given
     * stream.
     */
    public static String readStream(InputStream isr) {
        StringBuffer sb = new StringBuffer();
        String line = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(isr))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns true at most once per 24 hours (86,400,000 ms). For example, with the last check at
     * time t and a network up, a call at t + 25 h stores the current time and returns true, and a
     * call an hour later returns false. A fresh install has 0 stored, so its first online call
     * passes.
     */
    public static boolean shouldCheckVersion(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);

        long lastCheckTime = prefs.getLong("lastchecktime", 0);

        // Only a check that is made counts as the last one.
        if (isNetworkAvailable(ctx) && (System.currentTimeMillis() - lastCheckTime) > 1000 * 60 * 60 * 24) {
            prefs.edit()
                    .putLong("lastchecktime", System.currentTimeMillis())
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Fetches the version properties off the main thread, then shows the update or the server's
     * message on it.
     */
    public static void checkVersion(final String query, final Context context) {
        // Raw AsyncTask: the fetched Properties travel as Object and are cast back in
        // onPostExecute. A failed fetch arrives as null, and then nothing is shown.
        new AsyncTask() {
            protected Object doInBackground(Object[] params) {
                return fetchProperties(params);
            }

            protected void onPostExecute(Object prop) {
                handleVersionResult((Properties) prop);
            }

            protected Properties fetchProperties(Object... param) {
                System.out.println("Checking new version:");

                return BTUtil.fetchVersionProperties(query, context);
            }

            protected void handleVersionResult(Properties prop) {
                if (prop != null) {
                    String version = prop.getProperty("version");
                    String updateFlag = prop.getProperty("update");

                    // Ad settings are saved before any dialog logic, so they take effect even if
                    // the parsing below throws.
                    BTUtil.saveAdmobSettings(prop, context);


                    try {
                        boolean update = (updateFlag != null && "1".equals(updateFlag
                                .trim()));

                        System.out.println("New version: " + version + " update: "
                                + updateFlag);

                        // The update field selects the action: 1 forces the update-only dialog, 2
                        // a share dialog and 3 a feedback dialog. When a new message is present
                        // with any other value, a plain message dialog appears.
                        boolean fromDeveloper = updateFlag != null
                                && "2".equals(updateFlag.trim());

                        boolean justFeedback = updateFlag != null
                                && "3".equals(updateFlag.trim());

                        String lastMsg = prop.getProperty("msg");

                        // The version path runs only when there is no new message, that is, when
                        // msg equals the stored one, is missing, or has 6 characters or fewer. For
                        // example, msg Hello (5 characters) is ignored and the versions are
                        // compared, while a new 20-character msg is shown instead of any update
                        // prompt.
                        if (BTUtil.getPrefs(context).getString(
                                "msg",
                                "").equals(
                                lastMsg)
                                || lastMsg == null || lastMsg.length() <= 6) {

                            // A non-numeric version throws NumberFormatException, which the catch
                            // below logs, and no dialog appears. A server version of 433 against
                            // an installed 432 prompts.
                            if (version != null
                                    && Integer.parseInt(version) > BTUtil
                                    .getVersionCode(context)
                                    ) {
                                boolean verDontAskAgain = BTUtil.getPrefs(
                                        context).getBoolean("verDontaskAgain",
                                        false);
                                // A forced update (flag 1) ignores a stored Don't Ask Again
                                // choice. The optional prompt appears only until that choice is
                                // stored.
                                if (update) {
                                    BTUtil.showUpdateOnlyDialog(context, "Update Available",
                                            "Whats New? \n\n" + prop
                                                    .getProperty("changes"));
                                } else if (!verDontAskAgain) {
                                    BTUtil.showUpdateDialog(context, "Update Available",
                                            "Whats New? \n\n" + prop
                                                    .getProperty("changes"));
                                }

                            }
                        } else {
                            if (fromDeveloper) {
                                BTUtil.showShareDialog(context, lastMsg);
                            } else if (justFeedback) {
                                BTUtil.showFeedbackDialog(context, lastMsg);
                            } else {
                                // Only this branch writes msg, so only a plain message is
                                // suppressed on later checks by the equality test above.
                                BTUtil.showMessageDialog(context, "Message From Server", lastMsg);
                                BTUtil.getPrefs(context).edit()
                                        .putString("msg", lastMsg).commit();

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Object[]) null);
    }

    /**
     * Builds the request from the versioncheck.url system property or a built-in default. It adds
     * the package name and the installed version code, then appends the optional query as is after
     * &. Any failure, whether in the URL, the network or the parse, is logged and returns null.
     */
    static Properties fetchVersionProperties(String query, Context ctx) {
        Properties prop = null;
        try {
            String url = System.getProperty("versioncheck.url", "http://versioncheck.example/check") + "?name="
                    + ctx.getPackageName()
                    + "&version="
                    + getVersionCode(ctx)
                    + (query != null ? ("&" + query) : "");

            System.out.println("Check version url: " + url);

            InputStream iss = openUrlStream(url);
            DataInputStream din = new DataInputStream(iss);

            prop = new Properties();
            // The reply is parsed as Properties key=value lines.
            prop.load(din);
            din.close();
            System.out.println("Retrieved properties: " + prop);

        } catch (Exception e) {
            e.printStackTrace();
            prop = null;
        }

        return prop;
    }

    /**
     * Later only closes the dialog. Update opens this app's market page. Don't Ask Again stores
     * verDontaskAgain, which makes checkVersion skip the optional prompt from then on.
     */
    public static void showUpdateDialog(final Context ctx, String title,
                                        String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openBrowser(ctx, "market://details?id=" + ctx.getPackageName());
                    }
                });
        builder.setNegativeButton("Don't Ask Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPrefs(ctx).edit()
                                .putBoolean("verDontaskAgain", true).commit();
                    }
                });
        builder.create().show();
    }

    /**
     * Has a single Update button, but the dialog is still cancelable, so back or an outside tap
     * closes it without updating.
     */
    public static void showUpdateOnlyDialog(final Context ctx,
                                            String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNeutralButton("Update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openBrowser(ctx, "market://details?id=" + ctx.getPackageName());
                    }
                });

        builder.create().show();
    }

    /**
     * The market link is neither share nor mailto, so handleLink passes it to openBrowser.
     */
    public static void showFeedbackDialog(Context ctx, String msg) {
        showDialog(ctx, "Feedback", msg,
                "Go to Market", "Later", getMarketUrl(ctx));
    }

    /**
     * The literal link share makes handleLink open the share chooser instead of a URL.
     */
    public static void showShareDialog(Context ctx, String msg) {
        showDialog(ctx, "Share", msg, "Share",
                "Later", "share");
    }

    /**
     * The positive button hands the link to handleLink, where fromApp chooses the web view or the
     * browser. The negative button only closes the dialog.
     */
    public static void showActionDialog(final Context ctx, String title,
                                        String msg, String positiveLabel, String negativeLabel, final String link,
                                        final boolean fromApp) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveLabel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handleLink(link, fromApp, ctx);
            }
        });

        builder.setNegativeButton(negativeLabel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    static void handleLink(final String link, final boolean fromApp,
                           Context ctx) {
        if (link != null && link.trim().length() > 3) {

            if ("share".equals(link)) {
                shareApp(ctx, getAppName(ctx));
            } else if (link.startsWith("mailto")) {
                String arr[] = link.split(":");

                if (arr.length > 1) {
                    String email = arr[1];

                    Intent emailIntent = new Intent(
                            android.content.Intent.ACTION_SEND);

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    // The message/rfc822 type steers the chooser toward e-mail apps.
                    emailIntent.setType("message/rfc822");

                    ctx.startActivity(Intent.createChooser(emailIntent,
                            "Choose"));
                }
            } else {
                try {
                    if (fromApp) {
                        openWebView(ctx, link);
                    } else {
                        openBrowser(ctx, link);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports 0 for the positive button and 1 for the negative. Cancelling with back reports
     * nothing, and the listener may be null.
     */
    public static void showListenerDialog(final Context ctx, String title,
                                          String msg, String positiveLabel, String negativeLabel,
                                          final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (listener != null) {
                            listener.onResult(0);
                        }
                    }
                });
        builder.setNegativeButton(negativeLabel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onResult(1);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Always opens links outside the app.
     */
    public static void showDialog(final Context ctx, String title, String msg,
                                  String positiveLabel, String negativeLabel, String link) {
        showActionDialog(ctx, title, msg, positiveLabel, negativeLabel, link, false);
    }

    public static void showMessageDialog(Context ctx, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNeutralButton("Ok", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream openUrlStream(String urlstr) throws IOException {
        URL url = new URL(urlstr);
        return url.openStream();
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI, for example a
     * market link on a device without a store app.
     */
    public static void openBrowser(Context ctx, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ctx.startActivity(intent);
    }

    /**
     * Returns an empty string when the package lookup fails or the label is null.
     */
    public static String getAppName(Context ctx) {
        String appName = "";
        try {
            ApplicationInfo ai = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).applicationInfo;
            CharSequence cs = ctx.getPackageManager().getApplicationLabel(ai);

            appName = (cs == null) ? "" : cs.toString();
        } catch (final NameNotFoundException e) {
        }

        return appName;
    }

    /**
     * Needs the ACCESS_NETWORK_STATE permission. No active network counts as offline.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Does nothing for a null context. The toast is centred, with its default offsets halved.
     */
    public static void showToast(Context ctx, String message) {
        if (ctx != null) {
            Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            toast.setGravity(
                    Gravity.CENTER,
                    toast.getXOffset() / 2,
                    toast.getYOffset() / 2);

            toast.show();
        }
    }

    /**
     * Shares the https market URL rather than the market scheme, so the receiving app can open it
     * anywhere. A null name becomes empty.
     */
    public static void shareApp(Context ctx, String appName) {
        if (appName == null)
            appName = "";

        android.content.Intent sharingIntent = new android.content.Intent(
                android.content.Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "Check out this app " + appName + " : "
                        + getWebMarketUrl(ctx));

        ctx.startActivity(Intent.createChooser(sharingIntent, "Share "
                + appName));
    }

    /**
     * The address goes into the mailto URI itself, whereas handleLink passes it as EXTRA_EMAIL.
     */
    public static void sendEmail(String message, String to, String subject,
                                 Context ctx) {
        android.content.Intent emailIntent = new android.content.Intent(
                android.content.Intent.ACTION_VIEW, Uri.parse("mailto:" + to));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        ctx.startActivity(emailIntent);
    }

    public static String getMarketUrl(Context ctx) {
        return "market://details?id=" + ctx.getPackageName();
    }

    public static String getWebMarketUrl(Context ctx) {
        return "https://market.android.com/details?id=" + ctx.getPackageName();
    }

    /**
     * The link is passed under the extra key URL.
     */
    public static void openWebView(Context ctx, String link) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("URL", link);
        ctx.startActivity(intent);
    }

    /**
     * A missing key or any failed lookup returns null.
     */
    public static String getMetaDataString(String key, Activity act) {
        String value = null;
        try {
            ApplicationInfo ai = act.getPackageManager().getApplicationInfo(
                    act.getComponentName().getPackageName(),
                    PackageManager.GET_META_DATA);

            if (ai != null && ai.metaData != null
                    && ai.metaData.getString(key) != null) {
                value = ai.metaData.getString(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * btnLabel is passed as the preference code, not as a button caption. After Don't Show Again
     * is tapped, every later call with the same label shows nothing.
     */
    public static void showSimpleDialog(Context ctx, String title, String msg,
                                        String btnLabel) {
        showDontShowAgainDialog(ctx, title, msg, btnLabel, null);
    }

    /**
     * Returns false without showing anything when code is already true in the preferences, and
     * true after showing the dialog. Both buttons report 0 to the listener, but only the negative
     * one stores code. Cancelling with back reports nothing.
     */
    public static boolean showDontShowAgainDialog(final Context ctx, String title, String msg, final String code,
                                                  final DialogListener listener) {
        boolean showing = true;
        if (!getPrefs(ctx).getBoolean(code, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(true);
            builder.setNeutralButton("Ok", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult(0);
                    }
                }
            });

            builder.setNegativeButton("Don't Show Again",
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            getPrefs(ctx).edit()
                                    .putBoolean(code, true).commit();

                            if (listener != null) {
                                listener.onResult(0);
                            }
                        }
                    });

            builder.create().show();
        } else {
            return false;
        }

        return showing;
    }

    /**
     * getSize is missing on very old API levels, so the NoSuchMethodError fallback uses the older
     * width and height getters.
     */
    public static Point getDisplaySize(Activity ctx) {
        Display display = ctx.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        try {
            display.getSize(p);
        } catch (NoSuchMethodError e) {
            p.x = display.getWidth();
            p.y = display.getHeight();
        }

        return p;
    }

    /**
     * The whole text is copied, and only the toast shortens it. For example, a 50-character text
     * shows its first 39 characters followed by three dots.
     */
    public static void copyToClipboard(Context ctx, String txt, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(txt);

        if (txt.length() > 40) {
            txt = txt.substring(0, 39) + "...";
        }

        if(showToast) {
            showToast(ctx, txt + " copied to clipboard");
        }
    }
}
