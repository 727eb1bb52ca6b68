/*
 * Searches users by the keyword typed in ed_data and shows them in a paged list with
 * pull-to-refresh and load-more; each row can send a friend request. The search button, a
 * pull-down refresh and selectType all set page to 0 and call InitNew. Load-more moves to the next
 * page unless the last response said it was the last page. A successful response clears listdata
 * for page 0, appends its rows, records islastpage and posts 52 or 12. Failures go through
 * onRequestFailed, which may step page back and posts 4. Every handled code ends in onLoad, which
 * closes the header and footer using islastpage.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.yonghuEntity;
import com.midato.client.service.FriendService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShuoshouhaiyActivity extends BaseActivity {
    private Activity self;
    BaseClass baseClass;
    FriendService friendService;
    // List
    private PullToRefreshSwipeMenuListView list_data;

    private YonghuSSAdapter adapter;
    List<yonghuEntity> listdata;
    private View btn_back, btn_search;
    private EditText ed_data;
    private int size = 10;
    /**
     * Page most recently requested, starting at 0. InitNew takes the page as a parameter, so
     * inside its callbacks page means the page of that request, not this field.
     */
    private int page = 0;
    /**
     * Set by every successful response and read by onLoadMore and onLoad.
     */
    private boolean islastpage = false;// 是否最后一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hysearch);
        self = this;
        baseClass = (BaseClass) this.getApplicationContext();
        friendService = baseClass.getFriendService();
        initView();
        init();
    }

    void init() {
        // 初始化adapter
        setAdapter();
        // 初始化List
        initPullList();
        // Before any search, the footer is closed as not-last-page and the list is hidden; the
        // first successful response in InitNew makes it visible.
        list_data.stopLoadMore(false);
        list_data.setVisibility(View.GONE);
    }

    /**
     * 设置列表
     */
    void initPullList() {

        // 创建List 菜单对象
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
                return false;
            }
        });
        PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // 初始化数据
                page = 0;
                // Restarting at page 0 makes the success callback clear the old rows before adding
                // new ones.
                InitNew(page);
            }

            @Override
            public void onLoadMore() {
                // On the last page no request is sent. 4 and 12 close the footer through onLoad.
                if (islastpage) {
                    if (listdata.size() == 0) {
                        myHandler.sendEmptyMessage(12);

                    } else {
                        myHandler.sendEmptyMessage(4);
                    }
                } else {
                    // The page number is raised before the request is sent. If the request fails,
                    // onRequestFailed lowers it again: with page 2 loaded, load-more asks for 3, a
                    // failure restores 2, and the next load-more asks for 3 again.
                    page++;
                    InitNew(page);
                }
            }
        };
        list_data.setPullRefreshEnable(true);
        list_data.setPullLoadEnable(true);
        list_data.setXListViewListener(listener);

    }

    /**
     * 设置适配器
     */
    public void setAdapter() {
        // The one list the adapter is built over; InitNew clears and appends to this same
        // instance.
        listdata = new ArrayList<yonghuEntity>();
        adapter = new YonghuSSAdapter(self, listdata, imageLoader, myHandler);
        list_data.setAdapter(adapter);
    }

    public void selectType() {
        // Same effect as the search button: reload from the first page with the current keyword.
        page = 0;
        InitNew(0);
    }

    /**
     * 按输入的关键字获取用户列表
     */
    public void InitNew(final int page) {
        // The keyword is read and trimmed from ed_data on every call, including calls made by
        // refresh and load-more.
        friendService.getMyyonghuList(self, ed_data.getText().toString().trim(),page, new FriendService.yonghuPageRequestListen() {
            @Override
            public void success(FriendService.PageRequestyonghu data) {
                list_data.setVisibility(View.VISIBLE);
                islastpage = data.isLastpage();
                // Only a page-0 response replaces the rows; responses for later pages are appended
                // after the existing ones.
                if(page==0){
                    listdata.clear();
                }
                // A null row list adds nothing, so after a page-0 clear the list stays empty.
                if(data.getData()!=null){
                    for (yonghuEntity item : data.getData()) {
                        listdata.add(item);
                    }
                }
                // A total of more than zero pages records the refresh time and redraws the list
                // (52). Otherwise 12 redraws the emptied list and runs onLoad.
                if (data.getTotalpage() > 0) {
                    myHandler.sendEmptyMessage(52);
                } else {
                    myHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void error(String err) {
                // All four failure callbacks pass the page of their own request, so
                // onRequestFailed can tell whether page still points at it.
                onRequestFailed(page);
            }

            @Override
            public void error(RequestErrInfo info) {
                onRequestFailed(page);
            }

            @Override
            public void noWeb() {
                onRequestFailed(page);
            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {
                onRequestFailed(page);
            }
        });
    }

    void initView() {
        // 搜索框
        ed_data = (EditText) self.findViewById(R.id.ed_data);
        list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        btn_search = self.findViewById(R.id.btn_search);
        btn_back = self.findViewById(R.id.btn_back);
        btn_search.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);

    }

    /**
     * 界面单击事件监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the screen; search starts a fresh query from page 0.
            switch (v.getId()) {
                case R.id.btn_back:
                    self.finish();
                    break;
                case R.id.btn_search:
                    page = 0;
                    InitNew(0);
                    break;

            }
        }
    };

    /**
     * page is moved back only while it still equals the failed page and that page is above 0. If
     * page 3 fails while page is 3, page becomes 2; if a refresh has meanwhile set page to 0, it
     * stays 0; a failed page 0 never goes below 0.
     */
    private void onRequestFailed(int failedPage) {
        // Step back once so the failed page is requested again on the next load-more.
        if (page == failedPage && failedPage > 0) {
            page = failedPage - 1;
        }
        myHandler.sendEmptyMessage(4);
    }

    private void onLoad() {
        list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
        list_data.stopRefresh();
        // Passes islastpage from the latest successful response to stopLoadMore.
        list_data.stopLoadMore(islastpage);
    }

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
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                case 51:
                    break;
                // Used when the total page count is 0: the list has already been changed in the
                // callback, so this only redraws it and ends refresh and load-more.
                case 12:
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 52:

                    // The time is stored before onLoad, which reads it back to label the refresh;
                    // unlike NewMessageActivity, the redraw comes after onLoad here.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 80:
                    break;
                case 11:
                    break;
                default:
                    Log.e("msg", "other");
                    break;
            }

        }
    };

}
