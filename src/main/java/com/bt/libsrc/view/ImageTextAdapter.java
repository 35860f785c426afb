package com.bt.libsrc.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.lib.R;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<ImageTextModel> items;
    int textColor;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ImageTextModel getModel(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled views are reused; the image and text are set again for every position.
        if (view == null)
            view = inflater.inflate(R.layout.mainmenuitem, null);
        ((ImageView)view.findViewById(R.id.menuimage)).setImageResource(getModel(position).imageResId);
        TextView text = (TextView)view.findViewById(R.id.menutext);
        // Any color but 0 (none given) is applied; opaque colors are negative ints. With none, the
        // color from the layout, or the one left on a recycled view, stays.
        if(textColor!=0)
            text.setTextColor(textColor);
        text.setText(getModel(position).text);
        return view;
    }
}
