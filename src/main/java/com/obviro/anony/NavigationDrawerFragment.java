/*
 * Supplies the drawer's content, a single-choice ListView of three section titles, and reports
 * each chosen position to the host activity. The host must implement NavigationDrawerCallbacks,
 * because onAttach casts it. setUp must come after onCreateView, because it selects section 0
 * through the list that onCreateView builds.
 */
package com.obviro.anony;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obviro.anonymaz.R;

/**
 * The drawer of the Anony screen: its three sections, the first chosen at the start.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks callbacks;
	private DrawerLayout drawerLayout;
	private View fragmentContainerView;
	private ListView drawerListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that lacks the interface fails here with a ClassCastException.
		callbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drawerListView = new ListView(getActivity());
		drawerListView.setBackgroundColor(0xFFFFFFFF);
		drawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
				new String[] { getString(R.string.title_section1), getString(R.string.title_section2),
						getString(R.string.title_section3) }));
		drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return drawerListView;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		this.fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		// Selecting the first section here is what gives the screen its first content.
		selectItem(0);
	}

	public boolean isDrawerOpen() {
		// Returns false until setUp has supplied a DrawerLayout.
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	private void selectItem(int position) {
		drawerListView.setItemChecked(position, true);
		// Without a DrawerLayout there is nothing to close, but the item is still checked and the
		// callback still runs.
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		callbacks.onNavigationDrawerItemSelected(position);
		// The section's fragment sets the title when it is attached: the menu is rebuilt after.
		getFragmentManager().executePendingTransactions();
		getActivity().invalidateOptionsMenu();
	}
}
