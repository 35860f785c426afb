package com.bt.libsrc;

import android.content.Context;
import android.content.DialogInterface;

final class BTUtil$11 implements DialogInterface.OnClickListener {
    Context context;
    String link;

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        BTUtil.handleLink(link, false, context);
    }
}
