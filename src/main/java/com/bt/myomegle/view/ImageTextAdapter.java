/*
 * Turns two parallel arrays of resource ids into list rows. Row i shows string resource textIds[i]
 * beside drawable imageIds[i], laid out with the item layout the caller chooses.
 */
package com.bt.myomegle.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obviro.anonymaz.R;

public class ImageTextAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    int[] textIds;
    int[] imageIds;
    private int itemLayoutId;

    public ImageTextAdapter(LayoutInflater inflater, int[] textIds,
                            int[] imageIds,int itemId) {
        this.textIds = textIds;
        this.imageIds = imageIds;
        this.inflater = inflater;
        this.itemLayoutId = itemId;
    }

    @Override
    public int getCount() {
        // The row count comes from textIds alone, so imageIds must be at least as long, or getView
        // throws at the first index it lacks.
        return textIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both just the position, so callers map it back to the arrays themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        if (convertView == null) {

            // A recycled row is reused as is; a new one is inflated with no parent. The item
            // layout must contain textView1 and imageView1.
            convertView = inflater.inflate(itemLayoutId, null);
        }
        holder.textView = (TextView) convertView.findViewById(R.id.textView1);
        holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        // setText with an int looks up a string resource, so textIds holds resource ids, not
        // numbers to display.
        holder.textView.setText(textIds[position]);
        holder.imageView.setImageResource(imageIds[position]);
        return convertView;
    }

    public class Holder {
        TextView textView;
        ImageView imageView;
    }
}
