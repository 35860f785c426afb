package com.bt.libsrc.view;

/**
 * Hears which button of a dialog was pressed: 0 for the positive one, 1 for the negative one.
 */
public interface DialogListener {
    void onResult(int which);
}
