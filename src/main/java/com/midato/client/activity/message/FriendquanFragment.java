/*
 * Shows a pull-to-refresh list of DongTaiEntity rows, filled with ten local placeholder entries
 * rather than fetched data. Views and data are set up in onStart, so each start rebuilds the list
 * and adapter from scratch. Pulling down or up only waits two seconds on mHandler before onLoad
 * stops the indicators. A refresh also stores and shows the current time. Each row gets a single
 * red swipe item, and the swipe and long-press listeners take no action.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midato.client.R;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuItem;
import com.midato.client.data.DongTaiEntity;
import com.midato.client.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FriendquanFragment extends Fragment  implements  PullToRefreshSwipeMenuListView.IXListViewListener {

    /**
     * Root view inflated in onCreateView; initView looks up the list inside it, so onCreateView
     * must run first.
     */
    View self;

    PullToRefreshSwipeMenuListView listView;

    Activity selfactivity;

    DongTaiAdapter adapter;

    /**
     * Rows shown by the adapter; loadData appends to it and then notifies the adapter.
     */
    List<DongTaiEntity> listdata;

    /**
     * Runs the delayed refresh and load-more completions on the thread that created it, which is
     * the thread running onStart.
     */
    private Handler mHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        self = inflater.inflate(R.layout.message_friendquan, container, false);
        selfactivity = getActivity();
        return self;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Both run on every start. initListView makes a new list and adapter each time, so the ten
        // sample rows replace the earlier ones instead of being appended again.
        initView();
        init();
    }

    void init(){

        initListView();

        loadData();

    }

    void initView(){

        listView = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_View);
        // 初始化刷新field
        mHandler = new Handler();

    }

    /**
     * Shows the last stored refresh time and stops both the pull-to-refresh and load-more
     * indicators.
     */
    private void onLoad() {

        listView.setRefreshTime(RefreshTime.getRefreshTime(selfactivity.getApplicationContext()));
        listView.stopRefresh();
        listView.stopLoadMore();

    }

    @Override
    public void onRefresh() {
        // After two seconds, the current time is stored as month-day hour:minute text, which
        // onLoad then shows; no rows are fetched or changed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
                RefreshTime.setRefreshTime(selfactivity.getApplicationContext(),df.format(new Date()));

                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // Load more only waits two seconds and stops the indicators. It adds no rows and leaves
        // the stored refresh time unchanged.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                onLoad();
            }
        }, 2000);

    }

    /**
     * Creates a fresh list and adapter and enables both pull directions. Both directions report to
     * this fragment's onRefresh and onLoadMore.
     */
    void initListView(){
        listdata =new ArrayList<DongTaiEntity>();
        adapter = new DongTaiAdapter(selfactivity,listdata,null);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Each row gets one red swipe item, 90dp wide, titled del in white 18-size text.
                ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.c_red));

                SwipeMenuItem openItem = new SwipeMenuItem(selfactivity.getApplicationContext());
                openItem.setBackground(cd); //背景色
                openItem.setWidth(ViewUtil.dip2px(selfactivity, 90));
                openItem.setTitle("del");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);


                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        this.listView.setMenuCreator(creator);

        listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {}

            @Override
            public void onSwipeEnd(int position) { }
        });
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                           final long id){

                // Returning false leaves the long press unconsumed, so the list handles it as it
                // would without this listener.
                return false;

            }
        });


    }

    void loadData(){
        // Adds ten placeholder entries whose content text is numbered 0 to 9, then tells the
        // adapter to redraw.
        for (int i=0;i<10;i++){
            DongTaiEntity info = new DongTaiEntity();
            info.setData("内容"+i);
            info.setName("名字");
            listdata.add(info);
        }
        adapter.notifyDataSetChanged();
    }
}
