package com.midato.client.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midato.client.R;
import com.midato.client.data.ImageEntity;
import com.midato.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a pager over the images' show urls that turns to the next one every few seconds and
 * starts again after the last. The dots at its foot mark the image shown. Set the images and their
 * count, then call startView.
 */
public class SlideShowView extends FrameLayout {
    /** Time each image stays before the next one comes, in milliseconds. */
    private static final int DELAY = 4000;

    private List<ImageEntity> urls = new ArrayList<ImageEntity>();
    private int imageCount;
    private ViewPager viewPager;
    private LinearLayout dots;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, DELAY);
            }
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ViewUtil.dip2px(context, 8);
        addView(dots, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setUrlsrt(List<ImageEntity> list) {
        urls = list == null ? new ArrayList<ImageEntity>() : list;
    }

    public void setImageCount(int count) {
        imageCount = count;
    }

    /**
     * Shows the images from the first one and starts turning them when there is more than one.
     */
    public void startView() {
        removeCallbacks(next);
        viewPager.setAdapter(new ImagePagerAdapter(getCount()));
        dots.removeAllViews();
        int size = ViewUtil.dip2px(getContext(), 8);
        for (int i = 0; i < getCount() && getCount() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
        markDot(0);
        if (getCount() > 1) {
            postDelayed(next, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** The images shown: the count set, but never more than the images given. */
    private int getCount() {
        return Math.min(imageCount, urls.size());
    }

    /** The dot of the image shown is white, the others grey. */
    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x99757575);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private final int count;

        ImagePagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewUtil.setImage(getContext(), R.drawable.default_320_180, urls.get(position).getShowUrl(), image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
