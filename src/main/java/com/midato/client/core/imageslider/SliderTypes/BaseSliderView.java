package com.midato.client.core.imageslider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midato.client.utils.ViewUtil;

/**
 * One slide of a SliderLayout: an image address, the pictures shown while it loads or when it is
 * missing, and the caller's own data in a Bundle. The setters return the slide, so they chain.
 * getView builds a new view each time the pager asks for the slide.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        public void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    private Bundle mBundle;
    private String mDescription;
    private String mUrl;
    private int mEmptyPlaceHolderRes;
    private int mErrorPlaceHolderRes;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Shown while the image loads, for a blank address and when loading fails.
     */
    public BaseSliderView empty(int resId) {
        mEmptyPlaceHolderRes = resId;
        return this;
    }

    /**
     * Stands in for empty when no empty picture was given.
     */
    public BaseSliderView error(int resId) {
        mErrorPlaceHolderRes = resId;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    /**
     * null until bundle(Bundle) is called.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public abstract View getView();

    /**
     * Loads the image into target and makes a tap on v call the click listener with this slide.
     */
    protected void bindEventAndShow(View v, ImageView target) {
        final BaseSliderView me = this;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(me);
                }
            }
        });
        if (mScaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        int defRes = mEmptyPlaceHolderRes != 0 ? mEmptyPlaceHolderRes : mErrorPlaceHolderRes;
        ViewUtil.setImage(mContext, defRes, mUrl, target);
    }
}
