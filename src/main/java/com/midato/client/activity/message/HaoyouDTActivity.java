/*
 * Activity form of the same placeholder list screen, with a back button that finishes it. onCreate
 * only sets the layout. onStart finds the views, builds a new list and adapter and adds ten local
 * entries, so the rows are rebuilt on each start. Pull-to-refresh and load-more wait two seconds
 * on mHandler and then stop their indicators through onLoad. Only a refresh records the current
 * time. Every row gets one red swipe item, and the swipe and long-press listeners take no action.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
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

public class HaoyouDTActivity extends BaseActivity implements  PullToRefreshSwipeMenuListView.IXListViewListener {


    /**
     * Assigned nowhere here; this activity finds its views through findViewById instead.
     */
    View self;

    View btn_back;

    PullToRefreshSwipeMenuListView listView;

    Activity selfactivity;

    DongTaiAdapter adapter;

    /**
     * Rows shown by the adapter; loadData appends to it and notifies the adapter.
     */
    List<DongTaiEntity> listdata;

    /**
     * Created in initView on the thread running onStart; the delayed completions of refresh and
     * load more run there.
     */
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haoyoudongtai_activity);
        // Only the layout and context are set here; views and data wait for onStart.
        selfactivity = this;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Both run on every start. The list and adapter are recreated each time, so returning to
        // this screen shows the same ten rows rather than twenty.
        initView();
        init();
    }

    void init(){

        initListView();

        loadData();

    }

    void initView(){

        btn_back =findViewById(R.id.btn_back);

        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.list_View);
        // 初始化刷新field
        mHandler = new Handler();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaoyouDTActivity.this.finish();
            }
        });
    }

    /**
     * Shows the last stored refresh time and ends both pull indicators.
     */
    private void onLoad() {

        listView.setRefreshTime(RefreshTime.getRefreshTime(selfactivity.getApplicationContext()));
        listView.stopRefresh();
        listView.stopLoadMore();

    }

    @Override
    public void onRefresh() {
        // After two seconds the current time is saved as month-day hour:minute text and shown; the
        // rows themselves stay unchanged.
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
        // Load more only waits two seconds and stops the indicators, adding no rows and leaving
        // the stored time as it was.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                onLoad();
            }
        }, 2000);

    }

    /**
     * Builds a new list and adapter and enables both pull directions, which report back to this
     * activity's onRefresh and onLoadMore.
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

                // One red swipe item per row, 90dp wide, titled del in white 18-size text.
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

                // Returning false leaves the long press unconsumed.
                return false;

            }
        });


    }

    void loadData(){
        // Adds ten placeholder entries whose content text is numbered 0 to 9, then redraws the
        // list.
        for (int i=0;i<10;i++){
            DongTaiEntity info = new DongTaiEntity();
            info.setData("内容"+i);
            info.setName("名字");
            listdata.add(info);
        }
        adapter.notifyDataSetChanged();
    }

}
