/*
 * Lists the games with an icon and a label and launches the one that is tapped. onCreateView
 * builds an ImageTextAdapter from two parallel arrays of labels and icons. A click reports a
 * tracking event through the hosting GameListActivity and then starts an activity by its fully
 * qualified class name, which is picked from the clicked row's position.
 */
package com.bt.myomegle.games;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bt.myomegle.view.GameListActivity;
import com.bt.myomegle.view.ImageTextAdapter;
import com.obviro.anonymaz.R;

public class GamesFragment extends ListFragment {

    /**
     * Parallel to gameTexts: index i in both arrays describes the same game, and that order must
     * match the case numbers in onListItemClick.
     */
    int[] gameIcons = new int[]{R.drawable.logo_2048, R.drawable.logo_stopme};
    int[] gameTexts = new int[]{R.string.game_2048, R.string.game_stopme};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageTextAdapter adapter = new ImageTextAdapter(inflater, gameTexts, gameIcons, R.layout.gameitem);
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
	public void onDetach() {
		super.onDetach();
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ((GameListActivity) getActivity()).trackEvent("games", "click", getString(gameTexts[position]));

        String className = null;
        switch (position){


            case 0: {
                className = "com.nortetor.twozerogame.MainActivity";
                break;
            }
            case 1: {
                className = "com.bt.myomegle.games.stopme.MainActivity";
                break;
            }
        }

        // The target is resolved by its class name string at runtime, not referenced at compile
        // time.
        Intent chatIntent = new Intent();
        chatIntent.setClassName(getActivity(), className);
        startActivity(chatIntent);


    }


}
