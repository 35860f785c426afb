package com.bt.libsrc.view;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An item of a DynamicAdapter, which binds itself to its row.
 */
public interface DynamicViewModel {
    void bindView(View view, Context context);

    void bindView(View view, Context context, ImageLoader imageLoader);
}
