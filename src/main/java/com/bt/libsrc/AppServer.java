/*
 * Asks a remote app-info endpoint in the background for a JSON reply, then acts on it on the main
 * thread: it saves ad settings, shows a server message once, or offers an update. checkServer runs
 * fetchAppInfo in doInBackground and hands the result to handleResponse in onPostExecute. The last
 * message shown is kept in preferences under "msg", so each distinct message appears only once.
 */
package com.bt.libsrc;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataInputStream;

import org.json.JSONObject;

public class AppServer {

	public static void checkServer(final String extra, final Context context) {
		// When BTUtil.shouldCheckVersion is false, no request is made at all.
		if (BTUtil.shouldCheckVersion(context)) {
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return queryServer(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					handleResult((JSONObject) result);
				}

				protected JSONObject queryServer(Object... arg0) {
					System.out.println("Checking server:");
					return AppServer.fetchAppInfo(extra, context);
				}

				protected void handleResult(JSONObject res) {
					handleResponse(context, res);
				}
			}.execute((Object[]) null);
		}
	}

	public static void handleResponse(Context context, JSONObject res) {
		if (res != null) {
			int newVersion = res.optInt("version");
			int updateOnly = res.optInt("update");
			String hdr = res.optString("hdr");
			String okTxt = res.optString("okTxt");
			String url = res.optString("url");
			String cancelTxt = res.optString("cancelTxt");
			BTUtil.saveAdmobSettings(res, context);
			try {
				System.out.println("New version: " + newVersion + " update: "
						+ updateOnly);
				String msg = res.optString("msg");
				// A message is shown only if it differs from the stored one and is longer than six
				// characters; otherwise control falls to the version check, so one reply never
				// gives both a message and an update prompt.
				if (!BTUtil.getPrefs(context).getString("msg", "").equals(msg)
						&& msg != null && msg.length() > 6) {
					// A non-empty header and URL choose the two-button dialog; otherwise a plain
					// message dialog is shown.
					if (hdr != null && url != null && hdr.length() > 0
							&& url.length() > 0) {
						if (cancelTxt.length() == 0) {
							cancelTxt = "Cancel";
						}
						if (okTxt.length() == 0) {
							okTxt = "Ok";
						}
						BTUtil.showDialog(context, hdr, msg, okTxt, cancelTxt,
								url);
					} else {
						BTUtil.showMessageDialog(context, "Message", msg);
					}
					BTUtil.getPrefs(context).edit().putString("msg", msg)
							.commit();
				} else {
					// An update is offered only when the server version is higher than the
					// installed one, e.g. 12 against 11.
					if (newVersion > BTUtil.getVersionCode(context)) {
						boolean ignore = BTUtil.getPrefs(context).getBoolean(
								"verDontaskAgain", false);
						// "update" == 1 means the new version must be installed
						if (updateOnly == 1) {
							BTUtil.showUpdateOnlyDialog(context,
									"Update Available",
									"Whats New? \n\n" + res.optString("changes"));
						} else {
							// The "verDontaskAgain" flag hides only the optional prompt, never the
							// forced one.
							if (!ignore) {
								BTUtil.showUpdateDialog(context,
										"Update Available",
										"Whats New? \n\n" + res.optString("changes"));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static JSONObject fetchAppInfo(String params, Context context) {
		try {
			// The base can be overridden with the appinfo.url system property; extra params go
			// after "&" unencoded, e.g. "a=1" gives "...&version=11&a=1".
			String url = System.getProperty("appinfo.url", "https://appserver.example/appinfo") + "?name="
					+ context.getPackageName() + "&version="
					+ BTUtil.getVersionCode(context)
					+ (params != null ? "&" + params : "");
			System.out.println("Check appinfo url: " + url);
			DataInputStream is = new DataInputStream(BTUtil.openUrlStream(url));
			String output = BTUtil.readStream(is);
			// An empty body or any exception returns null, which handleResponse ignores.
			if (output != null && output.length() > 0) {
				JSONObject json = new JSONObject(output);
				System.out.println("Retrieved json: " + json);
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
