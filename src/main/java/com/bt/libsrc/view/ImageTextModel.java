package com.bt.libsrc.view;

/**
 * A menu row: an image and its text.
 */
public class ImageTextModel {
    public int imageResId;
    public String text;
}
