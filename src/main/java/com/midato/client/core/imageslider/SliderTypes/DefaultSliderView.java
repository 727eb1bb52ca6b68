/*
 * getView makes a new ImageView on each call. It is both the tap target and the image target, so
 * the whole slide reacts to a tap.
 */
package com.midato.client.core.imageslider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A slide that shows its image alone, filling the slider.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView target = new ImageView(mContext);
        target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The same view is passed twice: once for the click, once for the image load.
        bindEventAndShow(target, target);
        return target;
    }
}
