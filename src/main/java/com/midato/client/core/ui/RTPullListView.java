package com.midato.client.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh list of the event index: the same list as
 * {@link PullToRefreshSwipeMenuListView} (so a layout naming this class serves both screens that
 * use its list), with a refresh listener of its own and a "more" listener that is called when a
 * scroll reaches the end of the list. The screen adds its own footer; the list's load-more footer
 * stays hidden unless setPullLoadEnable(true) is called.
 */
public class RTPullListView extends PullToRefreshSwipeMenuListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View.OnClickListener mMoreLoad;
    private boolean mMoreLoading;

    public RTPullListView(Context context) {
        super(context);
    }

    public RTPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(final OnRefreshListener listener) {
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /** The listener is called once when a scroll reaches the end, then again after {@link #onRefreshComplete()}. */
    public void setMoreLoad(View.OnClickListener moreLoad) {
        mMoreLoad = moreLoad;
    }

    /** Ends a refresh and a load started from the end of the list. */
    public void onRefreshComplete() {
        stopRefresh();
        mMoreLoading = false;
    }

    @Override
    void onReachEnd() {
        if (mMoreLoad == null) {
            super.onReachEnd();
        } else if (!mMoreLoading) {
            mMoreLoading = true;
            mMoreLoad.onClick(this);
        }
    }
}
