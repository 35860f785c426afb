// Stand-in for Firebase remote config (not served): serves the values of a local config file,
// the properties file named by the system property "remoteconfig.file" (by default the app's
// asset remoteconfig.properties).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
	private Properties fetched = new Properties();
	private Properties active = new Properties();

	public static FirebaseRemoteConfig getInstance() {
		return INSTANCE;
	}

	/** Fetches the config file. */
	public Task<Void> fetch() {
		Properties p = new Properties();
		String file = System.getProperty("remoteconfig.file");
		try (InputStream in = file != null ? new FileInputStream(file)
				: FirebaseApp.getContext().getAssets().open("remoteconfig.properties")) {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		fetched = p;
		return new Task<Void>(null);
	}

	public boolean activateFetched() {
		active = fetched;
		return true;
	}

	public Set<String> getKeysByPrefix(String prefix) {
		Set<String> keys = new TreeSet<String>();
		for (String k : active.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				keys.add(k);
			}
		}
		return keys;
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}

	/** The value as a number, 0 when unset. */
	public long getLong(String key) {
		String v = getString(key).trim();
		return v.isEmpty() ? 0 : Long.parseLong(v);
	}

	/** The value as text, empty when unset. */
	public String getString(String key) {
		return active.getProperty(key, "");
	}
}
