package com.midato.client.core.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuLayout;

/**
 * A ListView whose header is pulled down to refresh, whose footer loads the next page, and whose
 * rows swipe left to uncover the menu the {@link SwipeMenuCreator} gives them.
 * <p>
 * Positions: the pull header is the list's one header view, so the positions ListView hands to
 * item click listeners count it (data index = position - getHeaderViewsCount()). The positions
 * this class reports itself (menu clicks, swipe start/end) are data positions.
 * <p>
 * Load more: a tap on the footer, or a scroll that reaches the end of the list, calls
 * {@link IXListViewListener#onLoadMore()} when loading is enabled, no load is running and the
 * last page has not been reached. {@link #stopLoadMore(boolean)} with true shows "没有更多了" and
 * stops loading until it is called with false.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;
    /** A touch that closed an open row: the rest of it does nothing. */
    private static final int TOUCH_CLOSED = 3;
    /** A scroll or other gesture left to the ListView. */
    private static final int TOUCH_OTHER = 4;

    private IXListViewListener mListViewListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private SwipeMenuCreator mMenuCreator;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mLastPage;

    /** Inside the header row; its height is how far the header is pulled down. */
    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderContentHeight;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    private int mTouchSlop;
    private int mTouchMode = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private float mPullStartY;
    private int mSwipeStartOffset;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Header: the content sits at the bottom of mHeaderView and shows as far as it is pulled.
        mHeaderContentHeight = dp(60);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressLp.rightMargin = dp(10);
        headerContent.addView(mHeaderProgress, progressLp);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextSize(14);
        mHeaderHint.setTextColor(Color.DKGRAY);
        mHeaderHint.setText("下拉刷新");
        headerTexts.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setVisibility(View.GONE);
        headerTexts.addView(mHeaderTime);
        headerContent.addView(headerTexts);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // ListView measures a row whose height is 0 as wrap content, so the pulled height is set
        // on a view inside the header row.
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Selectable, so that out of touch mode ListView selects the header and keeps it laid out
        // at the top (a selected first row would push a 0-high header out); clickable, so that a
        // tap on it reaches no item click listener.
        header.setClickable(true);
        addHeaderView(header, null, true);

        // Footer: hidden (no height) while loading more is disabled.
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams footerProgressLp = new LinearLayout.LayoutParams(dp(20), dp(20));
        footerProgressLp.rightMargin = dp(10);
        mFooterContent.addView(mFooterProgress, footerProgressLp);
        mFooterHint = new TextView(context);
        mFooterHint.setTextSize(14);
        mFooterHint.setTextColor(Color.DKGRAY);
        mFooterContent.addView(mFooterHint);
        mFooterContent.setVisibility(View.GONE);
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState != SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
                    onReachEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (mScrollState != SCROLL_STATE_IDLE && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onReachEnd();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooter();
    }

    /** Shows "上次更新：" with the given time under the header's hint. */
    public void setRefreshTime(String time) {
        if (time == null || time.length() == 0) {
            mHeaderTime.setVisibility(View.GONE);
        } else {
            mHeaderTime.setText("上次更新：" + time);
            mHeaderTime.setVisibility(View.VISIBLE);
        }
    }

    /** Ends a refresh: the header folds away. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            setHeaderHeight(0);
        }
    }

    /** Ends a load; the last-page state stays as it was. */
    public void stopLoadMore() {
        mPullLoading = false;
        updateFooter();
    }

    /** Ends a load; on the last page the footer shows "没有更多了" and no more loads start. */
    public void stopLoadMore(boolean isLastPage) {
        mLastPage = isLastPage;
        stopLoadMore();
    }

    /** The list was scrolled to its end by the user. */
    void onReachEnd() {
        startLoadMore();
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mLastPage || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderContentHeight);
        mHeaderHint.setText("正在刷新…");
        mHeaderProgress.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void updateFooter() {
        if (mPullLoading) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载…");
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(mLastPage ? "没有更多了" : "加载更多");
        }
    }

    private void setHeaderHeight(int height) {
        height = Math.max(0, height);
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
        if (!mPullRefreshing) {
            mHeaderHint.setText(height >= mHeaderContentHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mTouchMode = TOUCH_NONE;
            mDownX = ev.getX();
            mDownY = ev.getY();
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = position == INVALID_POSITION ? null
                    : getChildAt(position - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (mOpenRow != null && mOpenRow.isOpen()) {
                boolean onMenu = mTouchRow == mOpenRow
                        && ev.getX() >= mOpenRow.getWidth() - mOpenRow.getOffset();
                if (!onMenu) {
                    // A touch anywhere but on the open menu only closes it.
                    closeOpenRow();
                    mTouchMode = TOUCH_CLOSED;
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchMode == TOUCH_NONE && decideGesture(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouchMode = TOUCH_NONE;
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (mTouchMode == TOUCH_CLOSED) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchMode == TOUCH_NONE) {
                decideGesture(ev);
            }
            if (mTouchMode == TOUCH_SWIPE) {
                mTouchRow.setOffset(mSwipeStartOffset - (int) (ev.getX() - mDownX));
                return true;
            }
            if (mTouchMode == TOUCH_PULL) {
                setHeaderHeight((int) ((ev.getY() - mPullStartY) / 2));
                return true;
            }
            if (mTouchMode == TOUCH_CLOSED) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int mode = mTouchMode;
            mTouchMode = TOUCH_NONE;
            if (mode == TOUCH_SWIPE) {
                finishSwipe();
                return true;
            }
            if (mode == TOUCH_PULL) {
                if (mHeaderView.getLayoutParams().height >= mHeaderContentHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            if (mode == TOUCH_CLOSED) {
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Once the finger has moved past the touch slop: a horizontal move on a row with a menu
     * swipes that row, a downward move with the list at its top pulls the header; anything else
     * is left to the ListView. Returns true when the gesture is this class's own.
     */
    private boolean decideGesture(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (Math.abs(dx) > Math.abs(dy) && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
            mTouchMode = TOUCH_SWIPE;
            mDownX = ev.getX();
            mSwipeStartOffset = mTouchRow.getOffset();
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
            }
        } else if (dy > Math.abs(dx) && mEnablePullRefresh && !mPullRefreshing && isAtTop()) {
            mTouchMode = TOUCH_PULL;
            mPullStartY = ev.getY();
        } else {
            mTouchMode = TOUCH_OTHER;
            return false;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The ListView may have seen the down: end its press, long press and scroll tracking.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void finishSwipe() {
        SwipeMenuLayout row = mTouchRow;
        if (row.getOffset() > row.getMenuWidth() / 2) {
            row.open();
            mOpenRow = row;
        } else {
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeEnd(row.getPosition());
        }
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    /** Wraps each row of the caller's adapter in a {@link SwipeMenuLayout} with its menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.getContentView(),
                    parent);
            if (row == null) {
                // Rows are recycled by view type, so the menu made here serves that type.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), content, menu,
                        new SwipeMenuLayout.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(SwipeMenuLayout row, int index) {
                                int position = row.getPosition();
                                row.close();
                                if (mOpenRow == row) {
                                    mOpenRow = null;
                                }
                                if (mOnMenuItemClickListener != null) {
                                    mOnMenuItemClickListener.onMenuItemClick(position,
                                            row.getMenu(), index);
                                }
                            }
                        });
            } else {
                row.setContentView(content);
                row.close();
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
