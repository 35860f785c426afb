/*
 * Shows the settings screen from settingsprefs, stored in the "OMEGLEPREFS" preferences file.
 * initPrefs hooks the rules, templates and stats entries to click handlers and hooks nrtimeout to
 * a change listener. Rules and templates open as dialog fragments under one shared tag, so opening
 * one replaces any dialog already showing. Stats reads the counters kept on the application and
 * offers to reset them.
 */
package com.bt.myomegle.newdesign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.view.RulesFragment;
import com.bt.myomegle.view.TemplateFragment;
import com.obviro.anonymaz.R;

public class NewSettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// that file.
		getPreferenceManager().setSharedPreferencesName("OMEGLEPREFS");
		addPreferencesFromResource(R.xml.settingsprefs);
		initPrefs();
	}

	private void initPrefs() {
		// Each key used here must exist in settingsprefs, or findPreference returns null.
		Preference rulesButton1 = (Preference) findPreference("checkrules1");
		rulesButton1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showRulesDialog();
				// false leaves the click unconsumed so default handling still runs.
				return false;
			}
		});
		Preference templatesButton = (Preference) findPreference("templates");
		templatesButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				showTemplatesDialog();
				return false;
			}
		});
		
		Preference statsButton  = (Preference) findPreference("stats");
		statsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showStats();
				return false;
			}
		});
		// SeekBarPreference stores the value before it tells the listener.
		findPreference("nrtimeout").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the new value be kept.
				AutoOmegleApplication.loadTimeout(preference.getSharedPreferences());
				return true;
			}
		});
	}

	/**
	 * Removing any fragment tagged "dialog" in the same transaction keeps one dialog on screen;
	 * the back stack entry lets Back dismiss it, and show commits the transaction.
	 */
	protected void showRulesDialog() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		DialogFragment newFragment = new RulesFragment();
		newFragment.show(ft, "dialog");
	}
	protected void showTemplatesDialog() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment newFragment = new TemplateFragment();
		newFragment.show(ft, "dialog");
	}
	
	/**
	 * The text is a snapshot of the counters when opened; Reset clears them and closes the dialog,
	 * while Ok only closes it.
	 */
	private void showStats() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Statistics");
		StringBuilder sb = new StringBuilder();
		sb.append("Total Number of Chats: ").append(getApp().getTotalChats());
		sb.append("\nTotal Sent Messages: ").append(getApp().getSentMessages());
		sb.append("\nTotal Received Messages: ").append(getApp().getReceivedMessages());
		sb.append("\nTotal Spams Filtered: ").append(getApp().getTotalSpams());
		builder.setMessage(sb.toString());
		builder.setPositiveButton("Ok", null);
		builder.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getApp().resetCounters();
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Needs the fragment attached, since getActivity is used.
	 */
	private AutoOmegleApplication getApp() {
		return ((AutoOmegleApplication) getActivity().getApplication());
	}
}
