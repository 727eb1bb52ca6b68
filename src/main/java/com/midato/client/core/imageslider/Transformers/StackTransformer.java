/*
 * Shifts pages right of center to the left by width times position, so width 400 at 0.5 gives
 * -200; pages left of center keep zero.
 */
package com.midato.client.core.imageslider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

    @Override protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
