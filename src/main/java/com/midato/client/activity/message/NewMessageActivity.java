/*
 * Shows the incoming friend requests fetched from FriendService in a list that supports
 * pull-to-refresh but not load-more. onCreate binds the views, then init builds the list and sends
 * the first request, and every pull-down refresh repeats that same request. The request callbacks
 * change no views: they fill listdata and post a code to myHandler. handleMessage then switches
 * between the data and no-data areas, records the refresh time and ends the refresh through
 * onLoad.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.FriendMessageInfo;
import com.midato.client.service.FriendService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewMessageActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it as the
     * Activity context.
     */
    Activity self;

    BaseClass baseClass;
    FriendService friendService;

    // List
    PullToRefreshSwipeMenuListView list_data;
    HaoyouqingqiuAdapter adapter;
    /**
     * Created once in initListView and handed to the adapter; each load clears and refills this
     * same instance instead of assigning a new list.
     */
    List<FriendMessageInfo> listdata;

    //控制区域
    View btn_back, area_data, area_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmessage);
        // The cast throws ClassCastException unless the application object is a BaseClass, which
        // is where the shared FriendService comes from.
        baseClass = (BaseClass) getApplicationContext();
        friendService = baseClass.getFriendService();
        self = this;
        initView();
        // initView must run first because init uses list_data, and init builds listdata before
        // requesting, since the success callback writes into it.
        init();
    }

    void initView() {
        btn_back = self.findViewById(R.id.btn_back);
        list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        area_data = self.findViewById(R.id.area_data);
        area_nodata = self.findViewById(R.id.area_nodata);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.finish();
            }
        });
    }

    void init() {
        initListView();
        initNew();
    }

    void initNew() {
        // Each outcome is turned into a handler code, so view changes happen later in
        // handleMessage.
        friendService.getFriendReq(self, new FriendService.MessageListRequestListen() {
            @Override
            public void success(List<FriendMessageInfo> data) {
                // A null or empty result posts 12, which hides the data area and shows the no-data
                // area. listdata is not cleared in that case, so rows from an earlier load stay in
                // the adapter but are hidden.
                if (data == null || data.size() == 0) {
                    myHandler.sendEmptyMessage(12);
                } else {
                    // The old rows are replaced by this response's rows; code 52 then redraws the
                    // list.
                    listdata.clear();
                    for (FriendMessageInfo item : data) {
                        listdata.add(item);
                    }
                    myHandler.sendEmptyMessage(52);
                }
            }

            @Override
            public void error(String err) {
                // Every failure callback posts 4, which only ends the refresh through onLoad and
                // leaves the areas and rows as they were.
                myHandler.sendEmptyMessage(4);
            }

            @Override
            public void error(RequestErrInfo info) {
                myHandler.sendEmptyMessage(4);
            }

            @Override
            public void noWeb() {
                myHandler.sendEmptyMessage(4);
            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {
                myHandler.sendEmptyMessage(4);
            }
        });
    }

    void initListView() {
        PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reloads the full request list; nothing is paged here.
                initNew();
            }

            @Override
            public void onLoadMore() {

            }
        };
        listdata = new ArrayList<>();
        // myHandler is a field initialised when the activity is constructed, so it is already set
        // here even though it is declared further down.
        adapter = new HaoyouqingqiuAdapter(self, listdata, imageLoader, myHandler);
        list_data.setAdapter(adapter);
        list_data.setPullRefreshEnable(true);
        // Load-more is switched off, which is why onLoadMore is empty.
        list_data.setPullLoadEnable(false);
        list_data.setXListViewListener(listener);
        //创建List 菜单对象
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            }
        };
        list_data.setMenuCreator(creator);

        // listen item click event
        list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                FriendMessageInfo info = listdata.get(position);
                switch (index) {
                    case 0:
                        break;
                }
            }
        });

        // set SwipeListener
        list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // item long click
        list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });
    }


    /**
     * Shows the last stored refresh time, then ends the refresh and load-more states; it passes
     * true to stopLoadMore, the same argument ShuoshouhaiyActivity passes when islastpage is true.
     */
    private void onLoad() {
        list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
        list_data.stopRefresh();
        list_data.stopLoadMore(true);
    }


    /**
     * Created with the no-argument constructor while the activity is being built, so handleMessage
     * runs on that thread's looper, where the views can be changed. This class itself posts only
     * 4, 12 and 52; the other cases act only on codes sent from elsewhere, such as the adapter,
     * which is given this handler.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以更新UI
            switch (msg.what) {
                case 21:
                    break;
                case 22:
                    break;
                case 4:
                    onLoad();
                    break;
                case 51:
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    initNew();
                    break;
                case 80:
                    break;
                case 11:
                    break;
                case 12:
                    area_data.setVisibility(View.GONE);
                    area_nodata.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                case 52:
                    area_data.setVisibility(View.VISIBLE);
                    area_nodata.setVisibility(View.GONE);
                    // The current time is stored as month-day hour:minute before onLoad runs,
                    // because onLoad reads the stored value back to label the refresh.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                            Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
                default:
                    // Any unlisted code is logged and otherwise ignored.
                    Log.e("msg", "other");
                    break;
            }

        }

    };
}
