// Stand-in for Firebase (not served): the app, whose services here run in this process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	static Context context;

	public static void initializeApp(Context cx) {
		context = cx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
