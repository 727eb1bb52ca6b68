/*
 * Shows the comment list for one match in a pull-to-refresh list, with the match itself drawn as
 * the list's first row by the adapter. onCreate reads the match from the intent, then init wires
 * the adapter and the pull listeners and loads page 0. Pulling down resets to page 0, and pulling
 * up asks for the next page unless the last reply said it was the last one. Every reply goes
 * through InitNew, which merges rows into the shared listdata and posts a message code to
 * myHandler, which stops the spinners and redraws; the adapter also posts code 11 after a save or
 * delete to reload from page 0.
 */
package com.midato.client.activity.macth;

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
import com.midato.client.data.MacthEntity;
import com.midato.client.data.PingLunEntity;
import com.midato.client.service.PlingLunService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PingLunActivity extends BaseActivity {


    Activity self;
    PullToRefreshSwipeMenuListView list_data;
    private PingLunAdapter adapter;
    List<PingLunEntity> listdata;
    View btn_back;
    /**
     * Zero-based page of the latest requested load; onRefresh resets it, onLoadMore advances it,
     * and loadFailed rolls it back when a later page fails.
     */
    private int page = 0;
    private int size = 10;
    BaseClass baseClass;
    PlingLunService plingLunService;
    /**
     * The match whose comments are shown; its code keys every request and the adapter draws it in
     * the header row.
     */
    private MacthEntity info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_comments);
        self = this;
        baseClass = (BaseClass) getApplication();
        plingLunService = baseClass.getPlingLunService();
        // The launching intent must carry a serializable "info" extra, and it has to be read
        // before init because InitNew uses its code.
        info = (MacthEntity) this.getIntent().getExtras()
                .getSerializable("info");
        // initView runs first so list_data is found before setAdapter and initPullList use it.
        initView();
        init();

    }

    void init(){
        setAdapter();
        initPullList();
        InitNew(0);
    }

    void initView(){
        this.list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        this.btn_back = self.findViewById(R.id.btn_back);
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setAdapter() {
        listdata = new ArrayList<PingLunEntity>();
        // The adapter gets this same list instance, so InitNew fills it in place and a
        // notifyDataSetChanged from the handler is enough to show new rows; the handler lets row
        // buttons trigger a reload.
        adapter = new PingLunAdapter(self, listdata,myHandler,info,imageLoader);
        list_data.setAdapter(adapter);
    }

    void initPullList(){
        // The creator adds no items, so swiping shows no menu; the menu, swipe and long-click
        // listeners here do nothing, and the long click returns false so it is not consumed.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

            }
        };
        list_data.setMenuCreator(creator);
        list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

            }
        });

        list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }
        });
        // set up the listener
        PullToRefreshSwipeMenuListView.IXListViewListener listenr = new PullToRefreshSwipeMenuListView.IXListViewListener(){

            @Override
            public void onRefresh() {
                // Pulling down starts over from page 0; InitNew clears the list when that page
                // arrives.
                page = 0;
                InitNew(page);
            }

            @Override
            public void onLoadMore() {
                // the list has reached the bottom
                if (islastpage) {
                    // On the last page no request is sent; code 12 also redraws so an empty list
                    // still settles, while code 4 only stops the spinner.
                    if (listdata.size() == 0)
                        myHandler.sendEmptyMessage(12);
                    else
                        myHandler.sendEmptyMessage(4);
                } else {
                    // Example: after pages 0 and 1 have loaded, page is 1, so this asks for page
                    // 2.
                    page = page + 1;
                    InitNew(page);
                }
            }

        };
        list_data.setPullRefreshEnable(true);
        list_data.setPullLoadEnable(true);
        list_data.setXListViewListener(listenr);
    }

    /**
     * Set from each successful reply; it blocks further load-more requests and is passed to
     * stopLoadMore.
     */
    private boolean islastpage = false;

    /**
     * Inside this method and its callbacks, page is the final parameter, not the field, so a reply
     * always acts on the page it was requested for even if the field has changed meanwhile.
     */
    public void InitNew(final int page){
        plingLunService.getPingLunList(self, info.getCode(), page, new PlingLunService.PinLunRequestListen() {
            @Override
            public void success(PlingLunService.PageRequestData data) {
                islastpage = data.isLastpage();
                // Page 0 replaces the list instead of appending, so a refresh or a code 11 reload
                // does not duplicate rows.
                if(page == 0) listdata.clear();
                // Every page's list starts with an empty entry that stands for the header row;
                // only page 0 keeps it.
                if(page > 0 && data.getData()!=null && !data.getData().isEmpty()) data.getData().remove(0);
                if(data.getData()!=null){
                    for (PingLunEntity b : data.getData())
                    {
                        listdata.add(b);
                    }
                }
                // A positive total page count means there is data to show. Otherwise code 12 stops
                // the spinners and redraws, so the header alone shows for a match with no comments.
                if(data.getTotalpage() > 0){
                    myHandler.sendEmptyMessage(52);
                }else{
                    myHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void error(String err) {
                // Every failure callback ends in loadFailed; complete does nothing.
                loadFailed(page);
            }

            @Override
            public void error(RequestErrInfo info) {
                loadFailed(page);
            }

            @Override
            public void noWeb() {
                loadFailed(page);
            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {
                loadFailed(page);
            }
        });
    }

    /**
     * Undoes the page advance of a failed load so the next pull-up asks for the same page again.
     * Example: pulling up moves page from 1 to 2; if page 2 fails, page goes back to 1 and the
     * next pull-up requests 2 again. The page == failedPage check leaves the field alone when a
     * refresh has already reset it, and page 0 is never rolled back.
     */
    private void loadFailed(int failedPage) {
        if (failedPage > 0 && page == failedPage) page = failedPage - 1;
        myHandler.sendEmptyMessage(4);
    }

    /**
     * Created together with the activity, so it runs on the main thread; network callbacks and the
     * adapter post codes here, and all list and view updates happen in this switch.
     */
    private Handler myHandler = new Handler() {
        // 2.重写消息处理函数
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // These codes are accepted and ignored.
                case 21:
                case 22:
                case 51:
                case 80:
                    break;
                // Data arrived: the current time, formatted as month-day hour:minute, is stored as
                // the last refresh time before onLoad reads it back into the list.
                case 52:
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    onLoad();
                    break;
                case 12:
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                // Sent by the adapter after a comment is saved or deleted; reloads from page 0.
                case 11:
                    InitNew(0);
                    break;
                default:
                    Log.e("msg", "other");
                    break;
            }
        }
    };

    /**
     * Stops both the pull-down and the pull-up indicators; stopLoadMore also receives islastpage
     * from the latest successful reply.
     */
    private void onLoad() {
        list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
        list_data.stopRefresh();
        list_data.stopLoadMore(islastpage);
    }
}
