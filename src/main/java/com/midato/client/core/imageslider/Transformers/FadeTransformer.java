/*
 * Fades pages by their distance from the center. Within one page either side, alpha is 1 minus
 * that distance, so position -0.25 gives 0.75. Further out, alpha is fixed at 0.6.
 */
package com.midato.client.core.imageslider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override protected void onTransform(View view, float position) {
        if (position < -1f || position > 1f) {
            ViewHelper.setAlpha(view, 0.6f);
        } else if (position <= 0f || position <= 1f) {
            final float alpha;
            if (position <= 0f) {
                alpha = position + 1f;
            } else {
                alpha = 1f - position;
            }
            ViewHelper.setAlpha(view, alpha);
        } else if (position == 0f) {
            ViewHelper.setAlpha(view, 1f);
        }
    }
}
