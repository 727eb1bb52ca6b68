/*
 * The sliders list is the one shared state: the adapter pages through it, the dots are built from
 * it and the cycling runnable counts it. Changes go through addSlider or removeAllSliders, which
 * call changed() to refresh the pager and rebuild the dots. Page changes, whether swiped, cycled
 * or set, recolour the dots through showIndicator. Cycling runs on a Handler posting the next
 * runnable, and is paused on detach and resumed on attach.
 */
package com.midato.client.core.imageslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midato.client.core.imageslider.SliderTypes.BaseSliderView;
import com.midato.client.core.imageslider.Transformers.ZoomInTransformer;
import com.midato.client.core.imageslider.Tricks.ViewPagerEx;
import com.midato.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable row of slides (BaseSliderView) with a row of dots telling which slide shows.
 * Auto cycling moves to the next slide every duration milliseconds, back to the first after the
 * last, from startAutoCycle until stopAutoCycle. The pager and the dots are built in code.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * The effect while a slide is swiped. Accordion squeezes the pages (ZoomInTransformer).
     */
    public enum Transformer {
        /**
         * The only value. setPresetTransformer ignores its argument and always installs
         * ZoomInTransformer.
         */
        Accordion
    }

    /**
     * Where the dots sit.
     */
    public enum PresetIndicators {
        /**
         * The only value. setPresetIndicator applies the same rules init already set.
         */
        Center_Bottom
    }

    /**
     * ARGB values: an opaque red for the current dot, and white at 0xCC alpha (about 80%) for the
     * others.
     */
    private static final int DOT_ON = 0xFFC62828;
    private static final int DOT_OFF = 0xCCFFFFFF;

    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private ViewPagerEx pager;
    private SliderAdapter adapter;
    private LinearLayout indicator;
    /**
     * Milliseconds between cycled pages, so 4 seconds by default.
     */
    private long duration = 4000;
    private boolean cycling = false;
    /**
     * Bound to the looper of the thread that builds the view, which is where the next runnable
     * runs.
     */
    private final Handler handler = new Handler();
    /**
     * Moves one page on, wrapping around. With 3 slides on page 2, (2+1)%3 gives 0, the first
     * slide.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = sliders.size();
            if (cycling && count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            if (cycling) {
                // It reposts even with fewer than two slides, so slides added later start cycling
                // without another startAutoCycle.
                handler.postDelayed(this, duration);
            }
        }
    };

    public SliderLayout(Context context) {
        super(context);
        init();
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The pager is added before the indicator, so the dots are drawn on top of it.
        pager = new ViewPagerEx(getContext());
        adapter = new SliderAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });

        indicator = new LinearLayout(getContext());
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Keeps the dots 8dp above the bottom edge.
        lp.bottomMargin = ViewUtil.dip2px(getContext(), 8);
        addView(indicator, lp);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        changed();
    }

    public void removeAllSliders() {
        sliders.clear();
        changed();
    }

    public int getSliderCount() {
        return sliders.size();
    }

    /**
     * null when there is no slide at position.
     */
    public BaseSliderView getSliderView(int position) {
        if (position < 0 || position >= sliders.size()) {
            return null;
        }
        return sliders.get(position);
    }

    /**
     * Shows the slide at position at once; a selection listener hears of it when it is a change.
     */
    public void setCurrentPosition(int position) {
        // false jumps without the sliding animation.
        pager.setCurrentItem(position, false);
        // Called directly because the page listener does not fire when the position is unchanged.
        showIndicator();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Restarting drops the pending run, so the new duration applies from now.
        if (cycling) {
            startAutoCycle();
        }
    }

    public void startAutoCycle() {
        cycling = true;
        // Removing first keeps repeated calls from stacking runnables, which would make pages
        // advance faster.
        handler.removeCallbacks(next);
        handler.postDelayed(next, duration);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(true, new ZoomInTransformer());
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicator.setLayoutParams(lp);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending run is removed; cycling stays true, so onAttachedToWindow restarts it.
        handler.removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startAutoCycle();
        }
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        indicator.removeAllViews();
        // A single slide or none gets no dots, so the indicator stays empty.
        if (sliders.size() > 1) {
            int size = ViewUtil.dip2px(getContext(), 8);
            int margin = ViewUtil.dip2px(getContext(), 4);
            for (int i = 0; i < sliders.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                indicator.addView(dot, lp);
            }
        }
        // Colours the dots just built for the pager's current page.
        showIndicator();
    }

    private void showIndicator() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot gets a new oval drawable, red if it is the current page, with a thin
            // translucent black outline.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? DOT_ON : DOT_OFF);
            d.setStroke(1, 0x66000000);
            indicator.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The slide builds a new view on each call, and the pager adds it to its container.
            View v = sliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged. Without it, removed or replaced slides would stay on screen.
            return POSITION_NONE;
        }
    }
}
