package com.midato.client.core.ui.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, with a width in pixels.
 */
public class SwipeMenuItem {

    private String mTitle;
    private int mTitleSize = 14;
    private int mTitleColor = Color.WHITE;
    private Drawable mBackground;
    private int mWidth;

    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Text size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
