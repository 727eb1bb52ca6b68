/*
 * Shows a searchable, paged list of either an event's participants or followers, chosen by the
 * "isfengsi" extra, with the "biz" extra passed to both services. init builds the adapter over one
 * of two lists, wires pull-to-refresh and load-more, and requests page 0. Every edit of the search
 * box restarts at page 0. A response is dropped when the search text has changed since its
 * request. Results reach the list through myHandler, whose codes redraw the adapter, stamp the
 * refresh time and stop the indicators. A failed load-more steps page back so that the next pull
 * retries it.
 */
package com.midato.client.activity.huodong;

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
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.FengSiInfo;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MatchService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CanJiaActivity extends BaseActivity {

    private Activity                      self;
    BaseClass                             baseClass;
    HuodongService                      huodongService;
    MatchService matchService;
    private PullToRefreshSwipeMenuListView list;
    private TextView                      txt_xin, txt_renqi;
    private CanJiaAdapter                   Adapter;
    /**
     * Set from each response; when true, load-more sends no request and only stops the indicators.
     */
    private boolean                       islastpage = false;
    /**
     * Zero-based index of the last requested page. Load-more increments it before requesting;
     * refresh and new searches reset it to 0.
     */
    private int                           page       = 0;

    private EditText                      ed_cha;
    /**
     * Page size sent with every request.
     */
    private int                           size       = 10;
    private View                          btn_back, btn_clear;
    TextView                              txt_title;
    /**
     * Participant rows shown in canjia mode, with list_data playing the same role in fengsi mode.
     * Both lists are created by setAdapter and cleared on page 0 whichever mode is active.
     */
    List<HuoDongCanJiaInfo>           listdata;
    List<FengSiInfo>           list_data;
    Fromstatus fromstatus;

    public enum Fromstatus {
        canjia, fengsi
    }
    String biz="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodongcanjialist);
        self = this;
        baseClass = (BaseClass) getApplication();
        huodongService = baseClass.getHuodongService();
        matchService = baseClass.getMacthService();
        Bundle b = getIntent().getExtras();
        fromstatus = Fromstatus.canjia;
        // A missing or false "isfengsi" selects the participant list.
        fromstatus = b.getBoolean("isfengsi", false) ? Fromstatus.fengsi: Fromstatus.canjia;
        biz=b.getString("biz");
        initView();
        // initView must run first because setAdapter sets the title view and InitNew reads the
        // search box.
        init();
    }

    void initView() {
        list = (PullToRefreshSwipeMenuListView) self
            .findViewById(R.id.list_data);
        txt_xin = (TextView) self.findViewById(R.id.txt_xin);
        txt_renqi = (TextView) self.findViewById(R.id.txt_renqi);
        ed_cha = (EditText) self.findViewById(R.id.ed_data);
        btn_back = self.findViewById(R.id.btn_back);
        btn_clear = self.findViewById(R.id.btn_x);
        txt_title = (TextView) self.findViewById(R.id.txt_title);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Clearing the text fires the watcher below, which reloads the list with an empty search
        // term.
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_cha.setText("");

            }
        });
        ed_cha.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 新的搜索从第一页开始
                page = 0;
                // Every edit, down to each typed character, starts a request; the key checks in
                // InitNew drop the responses for older text.
                InitNew(0);
            }
        });

    }

    void initPullList() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

            }
        };
        list.setMenuCreator(creator);
        list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                int index) {
            }
        });
        list.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        // Returning false leaves long presses unhandled.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                int position, long id) {
                return false;
            }
        });
        PullToRefreshSwipeMenuListView.IXListViewListener pullListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                InitNew(page);
            }

            @Override
            public void onLoadMore() {
                // On the last page nothing is requested. Codes 12 and 4 both only run onLoad,
                // which stops the refresh and load-more indicators.
                if (islastpage) {
                    if (listdata.size() == 0) {
                        myHandler.sendEmptyMessage(12);
                    } else {
                        myHandler.sendEmptyMessage(4);
                    }
                } else {
                    // page is advanced before the request; onRequestFailed steps it back if this
                    // page fails.
                    page++;
                    InitNew(page);
                }
            }
        };
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(pullListener);

    }

    /**
     * Bound to the main thread's looper, since the activity is constructed there, so messages sent
     * from request callbacks touch the list on the main thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    onLoad();
                    break;
                case 5:
                    Adapter.notifyDataSetChanged();
                    break;
                // These codes are accepted and ignored.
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
                    // Stores the current month, day, hour and minute as the last refresh time,
                    // then stops the indicators and redraws.
                    SimpleDateFormat df = new SimpleDateFormat(
                        "MM-dd HH:mm", Locale.getDefault());
                    RefreshTime.setRefreshTime(self
                        .getApplicationContext(), df
                        .format(new Date()));
                    onLoad();
                    Adapter.notifyDataSetChanged();
                    break;
                default:
                    Log.e("msg", "other");
                    break;
            }

        }
    };

    /**
     * Both lists are recreated here, but only the one matching fromstatus feeds the adapter. The
     * other still exists, so InitNew can clear either without a null check.
     */
    public void setAdapter() {
        listdata = new ArrayList<HuoDongCanJiaInfo>();
        list_data = new ArrayList<FengSiInfo>();
        switch (fromstatus) {
            case canjia:
                Adapter = new CanJiaAdapter(self,  listdata);
                txt_title.setText("参加人员");
                break;
            case fengsi:
                Adapter = new CanJiaAdapter(self,fromstatus,list_data);
                txt_title.setText("粉丝");
                break;

        }
        list.setAdapter(Adapter);
    }

    /**
     * Shows the saved refresh time, ends pull-to-refresh and passes islastpage to stopLoadMore.
     */
    private void onLoad() {
        list.setRefreshTime(RefreshTime.getRefreshTime(self
            .getApplicationContext()));
        list.stopRefresh();
        list.stopLoadMore(islastpage);
    }

    public void InitNew(final int page) {
        // Page 0 empties both lists and sends 52 at once, so the list goes blank and its
        // indicators stop before the new data arrives.
        if (page == 0) {
            listdata.clear();
            list_data.clear();
            myHandler.sendEmptyMessage(52);
        }
        // Search text at request time. Responses and failures compare it with the current text and
        // are ignored when it has changed, so a slow reply for an older search cannot overwrite a
        // newer one.
        final String key = ed_cha.getText().toString();
        switch (fromstatus) {
            case canjia:
                // The two services take their arguments in different orders: getCanJia takes page
                // before size, while getFengsi takes size first.
                huodongService.getCanJia(self, page, size  ,biz, ed_cha.getText().toString(),
                    new HuodongService.HuoDongCanJiaPageRequestListen() {
                        @Override
                        public void success(final HuodongService.CanJiaPageRequestData data) {
                            // The service answers on a worker thread; the list the adapter shows
                            // is changed on the main thread.
                            runOnUiThread(new Runnable() { public void run() {
                            if (!key.equals(ed_cha.getText().toString())) return;
                            if (listdata == null) {
                                listdata = new ArrayList<HuoDongCanJiaInfo>();
                            }
                            islastpage = data.isLastpage();
                            // Page 0 replaces the list's contents; later pages append to them.
                            if (page == 0)
                                listdata.clear();
                            for (HuoDongCanJiaInfo item : data.getData()) {
                                listdata.add(item);
                            }
                            // With no pages at all, 5 redraws the emptied list and 12 stops the
                            // indicators.
                            if (data.getTotalpage() > 0) {
                                // With data, 52 stamps the refresh time, stops the indicators and
                                // redraws the list.
                                myHandler.sendEmptyMessage(52);
                            } else {
                                myHandler.sendEmptyMessage(5);
                                myHandler.sendEmptyMessage(12);
                            }
                            }});
                        }

                        @Override
                        public void error(String err) {
                            onRequestFailed(page, key);
                        }

                        @Override
                        public void error(RequestErrInfo info) {
                            onRequestFailed(page, key);
                        }

                        @Override
                        public void noWeb() {
                            onRequestFailed(page, key);
                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void errorFinal() {
                            onRequestFailed(page, key);
                        }

                    });
                break;
            case fengsi:
                // Same flow as the participant branch, but it fills list_data.
                matchService.getFengsi(self, size  ,biz, page, ed_cha.getText().toString(),new MatchService.FensiPageRequestListen() {



                    @Override
                    public void success(MatchService.FengsiPageRequestData data) {
                        if (!key.equals(ed_cha.getText().toString())) return;
                        if (list_data == null) {
                            list_data = new ArrayList<FengSiInfo>();
                        }
                        islastpage = data.isLastpage();
                        if (page == 0)
                            list_data.clear();
                        for (FengSiInfo item : data.getData()) {
                            list_data.add(item);
                        }
                        if (data.getTotalpage() > 0) {
                            myHandler.sendEmptyMessage(52);
                        } else {
                            myHandler.sendEmptyMessage(5);
                            myHandler.sendEmptyMessage(12);
                        }
                    }

                    @Override
                    public void error(String err) {
                        onRequestFailed(page, key);
                    }

                    @Override
                    public void error(RequestErrInfo info) {
                        onRequestFailed(page, key);
                    }

                    @Override
                    public void noWeb() {
                        onRequestFailed(page, key);
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void errorFinal() {
                        onRequestFailed(page, key);
                    }

                });
                break;

        }

    }

    private void onRequestFailed(int failedPage, String key) {
        // Failures for an outdated search are ignored. page steps back only when the failed page
        // is still the current one, so a failure that arrives late cannot move it. Example: page
        // is 2, load-more raises it to 3, the request fails, page returns to 2, and the next
        // load-more asks for 3 again. A failed page 0 leaves page at 0.
        if (!key.equals(ed_cha.getText().toString())) return;
        if (failedPage > 0 && page == failedPage) page = failedPage - 1;
        onLoad();
    }

    void init() {
        // setAdapter must run before InitNew, which clears the lists that setAdapter creates.
        setAdapter();
        initPullList();
        page = 0;
        InitNew(page);

    }
}
