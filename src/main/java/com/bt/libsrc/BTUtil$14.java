package com.bt.libsrc;

import android.app.Activity;
import android.view.View;

final class BTUtil$14 implements View.OnClickListener {
    Activity activity;
    int textResId;

    public void onClick(View obj) {
        BTUtil.shareApp(activity, activity.getResources().getString(textResId));
    }
}
