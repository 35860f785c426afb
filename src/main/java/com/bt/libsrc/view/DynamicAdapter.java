/*
 * Lists the items of a given ArrayList, inflating the given layout for each row. Each item is cast
 * to DynamicViewModel, which fills in the row's views itself, so every element must be of that
 * type. Even rows take evenRowColor and odd rows are made transparent.
 */
package com.bt.libsrc.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicAdapter<T> extends BaseAdapter {
    private Context context;
    private int layoutId;
    ArrayList<T> items;
    int evenRowColor;
    private ImageLoader imageLoader;

    public DynamicAdapter(Context context, int layoutId, ArrayList<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(layoutId, null);
      // evenRowColor is 0 unless set, and 0 is not -1, so even rows get color 0, which is the same
      // as transparent. Both branches set a color, which also clears the color a recycled view
      // carried from its earlier row.
      if(position % 2 == 0 && evenRowColor != -1)
        view.setBackgroundColor(evenRowColor);
      else
        view.setBackgroundColor(Color.TRANSPARENT);
      // When imageLoader is null the two-argument bindView is used; otherwise the loader is passed
      // along.
      if(imageLoader == null)
        ((DynamicViewModel)getItem(position)).bindView(view,context);
      else
        ((DynamicViewModel)getItem(position)).bindView(view,context, imageLoader);
        return view;
    }
}
