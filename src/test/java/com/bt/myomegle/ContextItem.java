package com.bt.myomegle;

import android.view.ContextMenu;
import android.widget.AdapterView;

import org.robolectric.fakes.RoboMenuItem;

/**
 * A context menu item chosen on a list row, as the list hands it to the screen.
 */
public class ContextItem extends RoboMenuItem {
    private final int position;

    public ContextItem(int id, CharSequence title, int position) {
        super(id);
        setTitle(title);
        this.position = position;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return new AdapterView.AdapterContextMenuInfo(null, position, position);
    }
}
