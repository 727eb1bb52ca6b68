/*
 * Builds a list row from an adapter view and a SwipeMenu. Each menu item becomes a centred
 * TextView of the item's width, placed in a horizontal strip laid out just past the row's right
 * edge. The row's own horizontal scroll, clamped to the summed item widths, slides the strip into
 * view. A tap on a button calls the listener with the row and that button's index.
 */
package com.midato.client.core.ui.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's view with the row's menu laid out just right of it. Scrolling the
 * row left by up to the menu's width uncovers the menu; a tap on a menu item is reported with
 * the item's index.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Passes the row itself, so the receiver can read its position or close it, and the tapped
     * item's index in the menu's order.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuLayout row, int index);
    }

    private View mContentView;
    private final SwipeMenu mMenu;
    private final LinearLayout mMenuView;
    private int mPosition;

    public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
            final OnMenuItemClickListener listener) {
        super(context);
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The strip is added first and the content is inserted at index 0, so the content is child
        // 0 and the strip child 1.
        addView(mMenuView);
        setContentView(contentView);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Puts the adapter's view into the row, in place of the one it had. */
    public void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        // A view that still has a parent cannot be added elsewhere (addView throws), so a view
        // taken from another row is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    /** The data position (index into the adapter) the row shows. */
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getMenuWidth() {
        // The open width is the sum of the item widths; items of 100 and 80 px give 180.
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    /** How far the menu is uncovered, 0 (closed) to the menu's width (open). */
    public int getOffset() {
        return getScrollX();
    }

    public void setOffset(int offset) {
        // Clamps to the range 0 to the menu width: with a 180 px menu, 250 scrolls to 180 and -20
        // scrolls to 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public boolean isOpen() {
        // True for a partly open row as well.
        return getScrollX() > 0;
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout params exist here because addView gives the content the defaults below when it
        // has none.
        LayoutParams lp = mContentView.getLayoutParams();
        mContentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        // The row takes the full width offered and falls back to the content's own width only when
        // the width is unspecified. The height is the content's, and the strip is forced to that
        // height so its buttons fill the row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, mContentView.getMeasuredWidth(), height);
        // The strip starts at the row's right edge, so it stays off screen until the scroll offset
        // moves it in.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
