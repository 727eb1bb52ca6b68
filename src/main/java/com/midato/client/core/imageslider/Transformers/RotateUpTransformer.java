/*
 * Tilts pages about their top-center point by -15 degrees per page of offset, so position 1 leans
 * -15 and -1 leans 15, with translation reset to zero; isPagingEnabled returns true.
 */
package com.midato.client.core.imageslider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override protected void onTransform(View view, float position) {

        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0.0f);
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setRotation(view, rotation);
    }

    @Override protected boolean isPagingEnabled() {
        return true;
    }
}
