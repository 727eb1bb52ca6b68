package com.midato.client.core.imageslider.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Page transformer base: each page is put back to its plain state, then onTransform applies the
 * effect. Unless isPagingEnabled() is true the page is also held in place (the pager's own
 * sliding is cancelled), so effects like fading or flipping happen on the spot.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setScaleX(view, 1f);
        ViewHelper.setScaleY(view, 1f);
        ViewHelper.setRotation(view, 0f);
        ViewHelper.setRotationY(view, 0f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
        onTransform(view, position);
    }
}
