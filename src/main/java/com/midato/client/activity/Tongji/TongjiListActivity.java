/*
 * Shows a search-filtered, paged list of entries fetched through MatchService.gettongji and laid
 * out two per row by TongjiAdapter. Switching tabs, editing the search text and pull-to-refresh
 * all restart at page 0, and load-more asks for the next page. Each reply is paired into rows by
 * getlist and appended to listdata, which is the same list the adapter holds. UI updates go
 * through myHandler messages. A sequence number together with the captured search text makes
 * replies from a superseded first-page load be ignored. The "biz" intent extra is passed with
 * every request.
 */
package com.midato.client.activity.Tongji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.MatchService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TongjiListActivity extends BaseActivity {
    private Activity self;
    /**
     * Set from each successful reply; onLoadMore reads it to skip requests, and onLoad passes it
     * to stopLoadMore.
     */
    private boolean islastpage = false;
    MatchService matchService;
    private PullToRefreshSwipeMenuListView list;
    List<List<XuanShouInfo>> listdata;

    private TongjiAdapter xuanShouAdapter;
    List<XuanShouInfo> listinfo;
    private TextView txt_xin, txt_renqi;
    XuanShou Type;
    private EditText ed_cha;
    private View btn_back, btn_clear;
    private LinearLayout lin_xin, lin_renqi;
    /**
     * Index of the last page requested: reset to 0 by refresh, search and tab changes, increased
     * by load-more, and stepped back by onRequestFailed.
     */
    private int page = 0;
    /**
     * Increased only by first-page loads; each request captures the current value, and its success
     * callback returns early if a newer first-page load has started since.
     */
    private int requestSeq = 0;
    private int size = 10;
    BaseClass baseClass;
    String biz = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongji_activity);
        self = this;
        baseClass = (BaseClass) getApplication();
        matchService = baseClass.getMacthService();
        // getExtras() must be non-null here, so this screen has to be started with an intent that
        // carries extras.
        biz = this.getIntent().getExtras().getString("biz");
        initviwe();
        init();
    }

    void initviwe() {
        list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        txt_xin = (TextView) self.findViewById(R.id.txt_xin);
        txt_renqi = (TextView) self.findViewById(R.id.txt_renqi);
        ed_cha = (EditText) self.findViewById(R.id.ed_data);
        btn_back = self.findViewById(R.id.btn_back);
        btn_clear = self.findViewById(R.id.btn_x);
        lin_xin = (LinearLayout) self.findViewById(R.id.btn_xin);
        lin_renqi = (LinearLayout) self.findViewById(R.id.btn_renqi);
        Type = XuanShou.xinyan;
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_cha.setText("");
            }
        });
        lin_xin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectType(v.getId());
            }
        });

        lin_renqi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectType(v.getId());
            }
        });
        ed_cha.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page 0 with the new text; replies to earlier keystrokes
                // are then dropped by the seq and key checks in InitNew.
                page = 0;
                InitNew(0);
            }
        });
    }

    void initPullList() {
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

            }
        };
        // set creator
        list.setMenuCreator(creator);

        list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            }
        });
        // set SwipeListener
        list.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });

        PullToRefreshSwipeMenuListView.IXListViewListener listListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 0;
                InitNew(page);
            }

            @Override
            public void onLoadMore() {
                // On the last page no request is sent. Both messages only call onLoad to stop the
                // indicators: 12 when the list is empty and 4 otherwise.
                if (islastpage) {
                    if (listdata.size() == 0) {
                        myHandler.sendEmptyMessage(12);
                    } else {
                        myHandler.sendEmptyMessage(4);
                    }
                } else {
                    page++;
                    InitNew(page);
                }
            }
        };
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(listListener);

    }

    public void setAdapter() {
        // The same list object is handed to the adapter, so later clear and add calls on listdata
        // change what the adapter shows once it is notified.
        listdata = new ArrayList<List<XuanShouInfo>>();
        xuanShouAdapter = new TongjiAdapter(self, listdata, imageLoader, null);
        list.setAdapter(xuanShouAdapter);

    }

    /**
     * Highlights the chosen tab, records its type and reloads from page 0. An unmatched id changes
     * nothing visible but still reloads with the current type.
     */
    public void selectType(int btnid) {
        if (btnid == R.id.btn_xin) {
            txt_renqi.setTextColor(getResources().getColor(R.color.titleBar_title));
            txt_xin.setTextColor(getResources().getColor(R.color.c_red));
            lin_xin.setBackgroundResource(R.drawable.border_choose_type);
            lin_renqi.setBackgroundResource(R.color.c_white);
            Type = XuanShou.xinyan;
        } else if (btnid == R.id.btn_renqi) {
            txt_xin.setTextColor(getResources().getColor(R.color.titleBar_title));
            txt_renqi.setTextColor(getResources().getColor(R.color.c_red));
            lin_renqi.setBackgroundResource(R.drawable.border_choose_type);
            lin_xin.setBackgroundResource(R.color.c_white);
            Type = XuanShou.renqi;
        }
        page = 0;
        InitNew(page);
    }

    private void onLoad() {
        // Shows the last stored refresh time, ends the pull-down indicator and lets stopLoadMore
        // know whether more pages remain.
        list.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
        list.stopRefresh();
        list.stopLoadMore(islastpage);
    }

    private void onRequestFailed(int failedPage) {
        // A failed load-more gives its page back so the next attempt asks for it again.
        if (failedPage > 0 && page == failedPage) {
            page = failedPage - 1;
        }
        myHandler.sendEmptyMessage(4);
    }

    /**
     * The parameter shadows the page field, so the callbacks below pass the page that was
     * requested, not the field's current value.
     */
    public void InitNew(final int page) {
        // A first-page load empties the rows and redraws at once, so old results disappear before
        // the response arrives; replies still pending for the list it replaces are dropped.
        if (page == 0) {
            requestSeq++;
            listdata.clear();
            myHandler.sendEmptyMessage(52);
        }
        // Example: typing "a" and then "ab" starts two first-page loads with seq 1 and 2; the
        // reply for seq 1 is ignored even if it arrives last.
        final int seq = requestSeq;
        final String key = ed_cha.getText().toString();
        // Both branches are identical except for the string passed to gettongji: "votenum" for
        // renqi and "created" for xinyan.
        switch (Type) {
            case renqi:

                matchService.gettongji(self, size, "votenum", biz, page, key,
                        new MatchService.XuanshouPageRequestListen() {
                            @Override
                            public void success(MatchService.XuanshouPageRequestData data) {
                                // A reply is dropped if a newer first-page load has started or if
                                // the search text has changed since the request was made.
                                if (seq != requestSeq || !key.equals(ed_cha.getText().toString())) return;
                                List<XuanShouInfo> listxuanshou = new ArrayList<XuanShouInfo>();
                                islastpage = data.isLastpage();
                                // Clearing again here removes rows that another reply with the
                                // same seq may have appended after the clear at the start of this
                                // call.
                                if (page == 0) listdata.clear();
                                if (data.getData() != null) {
                                    for (XuanShouInfo item : data.getData()) {
                                        listxuanshou.add(item);
                                    }
                                    // getlist pairs only this reply's items, so a page with an odd
                                    // count ends in a one-item row even when more pages follow.
                                    getlist(listxuanshou);
                                }
                                // With results, message 52 stamps the time, stops the indicators
                                // and redraws. With zero pages, 5 redraws the emptied list and
                                // 12 stops the indicators.
                                if (data.getTotalpage() > 0) {
                                    myHandler.sendEmptyMessage(52);
                                } else {
                                    myHandler.sendEmptyMessage(5);
                                    myHandler.sendEmptyMessage(12);
                                }
                            }
                            @Override
                            public void errorFinal() {
                                // Every failure callback gives the page back and stops the
                                // indicators, without the seq check used in success.
                                onRequestFailed(page);
                            }

                            @Override
                            public void noWeb() {
                                onRequestFailed(page);
                            }

                            @Override
                            public void error(String err) {
                                onRequestFailed(page);
                            }

                            @Override
                            public void error(RequestErrInfo info) {
                                onRequestFailed(page);
                            }

                            @Override
                            public void complete() {
                            }
                        });
                break;
            case xinyan://最新上传
                matchService.gettongji(self, size, "created", biz, page, key,
                        new MatchService.XuanshouPageRequestListen() {
                            @Override
                            public void success(MatchService.XuanshouPageRequestData data) {
                                if (seq != requestSeq || !key.equals(ed_cha.getText().toString())) return;
                                List<XuanShouInfo> listxuanshou = new ArrayList<XuanShouInfo>();
                                islastpage = data.isLastpage();
                                if (page == 0) listdata.clear();
                                if (data.getData() != null) {
                                    for (XuanShouInfo item : data.getData()) {
                                        listxuanshou.add(item);
                                    }
                                    getlist(listxuanshou);
                                }
                                if (data.getTotalpage() > 0) {
                                    myHandler.sendEmptyMessage(52);
                                } else {
                                    myHandler.sendEmptyMessage(5);
                                    myHandler.sendEmptyMessage(12);
                                }
                            }

                            @Override
                            public void errorFinal() {
                                onRequestFailed(page);
                            }

                            @Override
                            public void noWeb() {
                                onRequestFailed(page);
                            }

                            @Override
                            public void error(String err) {
                                onRequestFailed(page);
                            }

                            @Override
                            public void error(RequestErrInfo info) {
                                onRequestFailed(page);
                            }

                            @Override
                            public void complete() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    void init() {
        // setAdapter must run before selectType, because selectType calls InitNew, which clears
        // listdata.
        setAdapter();
        initPullList();
        selectType(R.id.btn_xin);
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    onLoad();
                    break;
                case 5:
                    xuanShouAdapter.notifyDataSetChanged();
                    break;
                case 11:
                case 21:
                case 22:
                case 51:
                case 80:
                    break;
                case 12:
                    onLoad();
                    break;
                case 52:
                    // data changed: stamp the refresh time and redraw the list
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
                    onLoad();
                    xuanShouAdapter.notifyDataSetChanged();

                    break;
                default:
                    Log.e("msg", "other");
                    break;
            }
        }
    };

    void getlist(List<XuanShouInfo> data) {
        // Appends rows of two in order. Example with five items a to e: i=1 closes [a,b], i=3
        // closes [c,d], and i=4 is even and last, so [e] becomes a row by itself. An empty list
        // adds nothing.
        if (data.size() > 0) {
            List<XuanShouInfo> datalist = new ArrayList<XuanShouInfo>();
            for (int i = 0; i < data.size(); i++) {
                XuanShouInfo info = data.get(i);
                datalist.add(info);
                if (i % 2 != 0) {
                    listdata.add(datalist);
                    datalist = new ArrayList<XuanShouInfo>();
                } else {
                    if (i + 1 == data.size()) {
                        listdata.add(datalist);
                    }
                }
            }
        }
    }

    /**
     * Selects which gettongji call InitNew makes; xinyan is the starting tab.
     */
    public static enum XuanShou {
        renqi, xinyan
    }

}
