/*
 * Shows the user's favorites as a swipe-menu list and switches between match favorites and
 * activity favorites. onCreate builds the views, then init installs an adapter over listdata, sets
 * up the list and starts the first load. selectType, onStart and the tabs all lead into InitNew,
 * which asks FavoriteService for one page of the chosen type. The reply callback fills the shared
 * listdata and posts a code to myHandler, which toggles between the data and empty areas and
 * rebuilds the adapter. Tapping a row's swipe item sends a request with that entry's code and
 * drops the entry from listdata at once.
 */
package com.midato.client.activity.shoucang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuItem;
import com.midato.client.data.FavoriteEntitiy;
import com.midato.client.service.FavoriteService;
import com.midato.client.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 收藏夹界面（比赛收藏与活动收藏）
 */
public class ShuoChangActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Application object cast to BaseClass; it supplies favoriteService.
     */
    BaseClass baseClass;
    View area_nodata;
    View area_data;
    FavoriteService favoriteService;
    /**
     * Chooses which favorites list InitNew loads: Mat for matches, Act for activities.
     */
    public enum ShoucType {
        Mat, Act
    }
    /**
     * Must be set before InitNew runs, because switching on a null enum throws a
     * NullPointerException; init assigns Mat before its first call.
     */
    ShoucType type;
    private shouchangAdapter shouchangAdapter;
    private boolean islastpage = false;
    /**
     * Reset to 0 on every tab change. InitNew takes its page as an argument, and that argument,
     * not this field, decides whether the list is cleared.
     */
    private int page = 0;
    /**
     * Number of entries requested per page in every favorites request.
     */
    private int size = 10;

    private LinearLayout btn_back, btn_bianji;
    private TextView btn_huodong, btn_macth;
    private LinearLayout lin_act, lin_mat;
    private ImageView btn_clear;
    private EditText txt_condition;

    //存放数据列表
    List<FavoriteEntitiy> listdata;

    private Handler mHandler;
    private Activity self;

    /**列表样式**/
    private PullToRefreshSwipeMenuListView list_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application object is read before initView and init, because init starts the first
        // request through favoriteService.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouchangjia);

        baseClass = (BaseClass) getApplication();
        favoriteService = baseClass.getFavoriteService();

        self = this;
        initView();
        init();
    }

    /**
     * Creates the one listdata list and an adapter over it. InitNew's callbacks and the swipe
     * handler later change this same list, so it must exist before any request is made.
     */
    public void setAdapter() {
        listdata = new ArrayList<FavoriteEntitiy>();
        shouchangAdapter = new shouchangAdapter(self, listdata, myHandler, BaseActivity.imageLoader);
        //初始适配器
        list_data.setAdapter(shouchangAdapter);
    }

    /**
     * Turns off both pull gestures and installs a one-item swipe menu whose tap removes a
     * favorite. It runs after setAdapter, which supplies the adapter it attaches.
     */
    void initPullList() {
        list_data.setAdapter(shouchangAdapter);
        //不启用刷新
        list_data.setPullRefreshEnable(false);
        //不启用加载更多
        list_data.setPullLoadEnable(false);
        list_data.setXListViewListener(this);

        // Each row gets the same single red item, 90dp wide, with a white title of size 18.
        final SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                Drawable bdr = new ColorDrawable(getResources().getColor(
                        R.color.c_red));
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(bdr);
                openItem.setWidth(ViewUtil.dip2px(self, 90));
                openItem.setTitle("取消");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

            }
        };
        list_data.setMenuCreator(creator);
        // 侧滑菜单点击：取消收藏
        list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is used directly as an index into listdata, which every adapter built
                // in this class wraps.
                FavoriteEntitiy info = listdata.get(position);
                // Any type other than BaseConfig.Activity counts as a match and sends the match
                // code; only activity entries take the else branch.
                if (!info.getTyp().equals(BaseConfig.Activity)) {
                    // Every callback is empty, so the request's outcome is not reported and does
                    // not affect the removal below.
                    favoriteService.savemacth(self, info.getMacthEntity().getCode(), new SwRequestListen() {
                        @Override
                        public void success(JSONObject data) {
                        }

                        @Override
                        public void error(JSONObject data) {
                        }

                        @Override
                        public void error(RequestErrInfo info) {
                        }

                        @Override
                        public void noWeb() {

                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void errorFinal() {

                        }
                    });
                } else {
                    favoriteService.saveact(self, info.getHuodongEntity().getCode(), new SwRequestListen() {
                        @Override
                        public void success(JSONObject data) {
                        }

                        @Override
                        public void error(JSONObject data) {
                        }

                        @Override
                        public void error(RequestErrInfo info) {
                        }

                        @Override
                        public void noWeb() {

                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void errorFinal() {

                        }
                    });
                }

                // The row is removed locally right after the request is sent, without waiting for
                // a reply. A fresh adapter over the same list is then set, so the list view
                // redraws without the entry.
                listdata.remove(info);
                shouchangAdapter = new shouchangAdapter(self, listdata, myHandler, BaseActivity.imageLoader);
                list_data.setAdapter(shouchangAdapter);
                return;
            }

        });
    }


    /**
     * Looks up every view by id. It must run before init, whose setup uses list_data, btn_clear
     * and the tab containers.
     */
    void initView() {
        btn_bianji = (LinearLayout) self.findViewById(R.id.btn_bianji);
        lin_act = (LinearLayout) self.findViewById(R.id.lin_act);
        lin_mat = (LinearLayout) self.findViewById(R.id.lin_mat);
        btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
        btn_huodong = (TextView) self.findViewById(R.id.btn_huodong);
        btn_macth = (TextView) self.findViewById(R.id.btn_macth);
        btn_clear = (ImageView) self.findViewById(R.id.btn_clear);
        txt_condition = (EditText) self.findViewById(R.id.txt_condition);
        list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        area_nodata = self.findViewById(R.id.area_nodata);
        area_data = self.findViewById(R.id.area_data);

        //切换到活动收藏
        btn_huodong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab passes its own id, so selectType can tell which tab was tapped.
                selectType(v.getId());
            }
        });

        //切换到比赛收藏
        btn_macth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(v.getId());
            }
        });


        //点击返回事件
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shows the container for the chosen tab, records the type and reloads from page 0. An id that
     * matches neither tab leaves type and visibility as they were and still reloads the current
     * type.
     */
    public void selectType(int btnid) {
        if (btnid == R.id.btn_huodong) {
            lin_act.setVisibility(View.VISIBLE);
            lin_mat.setVisibility(View.GONE);
            type = ShoucType.Act;

        } else if (btnid == R.id.btn_macth) {
            lin_act.setVisibility(View.GONE);
            lin_mat.setVisibility(View.VISIBLE);
            type = ShoucType.Mat;

        }
        page = 0;
        InitNew(0);
    }

    @Override
    protected void onStart() {
        // Reloads the first page each time the activity becomes visible, so changes made on a
        // detail screen show on return. On first launch this follows the load that init already
        // started.
        super.onStart();
        InitNew(0);
    }

    /**
     * Requests one page of size entries for the current type, and both branches handle the reply
     * the same way. Page 0 clears listdata before appending, while a later page appends, and the
     * total page count picks the handler message. For example, totalpage 0 posts 12 and shows the
     * empty area, while totalpage 3 posts 52 and rebuilds the list.
     */
    public void InitNew(int page) {
        switch (type) {
            case Mat:
                favoriteService.MyMacth(self, size, page, new FavoriteService.FavoriteRequestListen() {
                    @Override
                    public void success(FavoriteService.PageRequestData data) {
                        islastpage = data.isLastpage();
                        // page here is the method argument captured by the callback; it hides the
                        // field of the same name.
                        if (page == 0) {
                            listdata.clear();
                        }
                        // A null data list adds nothing, and the message below is still chosen
                        // from the page count.
                        if (data.getData() != null) {
                            for (FavoriteEntitiy item : data.getData()) {
                                listdata.add(item);
                            }
                        }

                        if (data.getTotalpage() > 0) {
                            myHandler.sendEmptyMessage(52);
                        } else {
                            myHandler.sendEmptyMessage(12);
                        }
                    }

                    // Failures post no message, so the data and empty areas keep their current
                    // visibility and the loading indicators are not stopped.
                    @Override
                    public void error(String err) {

                    }

                    @Override
                    public void error(RequestErrInfo info) {

                    }

                    @Override
                    public void noWeb() {

                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void errorFinal() {

                    }
                });
                break;
            case Act:
                // Same reply handling as the Mat branch, but the request goes through MyActivity.
                favoriteService.MyActivity(self, size, page, new FavoriteService.FavoriteRequestListen() {
                    @Override
                    public void success(FavoriteService.PageRequestData data) {
                        islastpage = data.isLastpage();
                        if (page == 0) {
                            listdata.clear();
                        }
                        if (data.getData() != null) {
                            for (FavoriteEntitiy item : data.getData()) {
                                listdata.add(item);
                            }
                        }

                        if (data.getTotalpage() > 0) {
                            myHandler.sendEmptyMessage(52);
                        } else {
                            myHandler.sendEmptyMessage(12);
                        }
                    }

                    @Override
                    public void error(String err) {

                    }

                    @Override
                    public void error(RequestErrInfo info) {

                    }

                    @Override
                    public void noWeb() {

                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void errorFinal() {

                    }
                });
                break;
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity, and
     * its view changes run there. Codes 11, 21, 22, 51 and 80 are accepted and ignored; any
     * unlisted code is only logged.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    onLoad();
                    break;
                case 5:
                    // Refreshes the rows in place without replacing the adapter.
                    shouchangAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    break;
                case 12:
                    // No favorites: hide the list area, show the empty area and stop any loading
                    // indicator.
                    area_data.setVisibility(View.GONE);
                    area_nodata.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                case 21:
                    break;
                case 22:
                    break;

                case 51:
                    break;
                case 52:
                    area_data.setVisibility(View.VISIBLE);
                    area_nodata.setVisibility(View.GONE);
                    // Stores the current time as month-day and 24-hour hour:minute before onLoad
                    // reads it back, so the header shows the time of this load.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat(
                            "MM-dd HH:mm", Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(),
                            df.format(new Date()));
                    // A new adapter is built over listdata instead of only notifying the old one;
                    // the notify after onLoad then refreshes this new adapter.
                    shouchangAdapter = new shouchangAdapter(self, listdata, myHandler, BaseActivity.imageLoader);
                    list_data.setAdapter(shouchangAdapter);
                    onLoad();
                    shouchangAdapter.notifyDataSetChanged();
                    break;
                case 80:
                    break;
                default:
                    Log.e("msg", "other");
            }
        }
    };


    //初始化各种信息
    void init() {
        // Order matters: the adapter and list must exist before selectType calls InitNew, whose
        // callback fills listdata and rebuilds the adapter.
        setAdapter();
        initPullList();
        // type is assigned before selectType, so InitNew has a value to switch on even when the
        // passed id matches neither tab.
        type = ShoucType.Mat;
        selectType(R.id.btn_faqi);
        // This adapter replaces the field but is not attached to list_data. The one set in
        // setAdapter stays on screen until a load rebuilds it.
        shouchangAdapter = new shouchangAdapter(self, listdata, myHandler, BaseActivity.imageLoader);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.btn_clear:
                        txt_condition.setText("");
                        break;
                }
            }
        };
        //清空搜索条件
        btn_clear.setOnClickListener(onClickListener);
    }

    /**
     * Replaces listdata with a new list of five default-constructed entries. Any adapter built
     * earlier still holds the previous list until a new adapter is made.
     */
    void GetlistM() {
        listdata = new ArrayList<FavoriteEntitiy>();
        for (int i = 0; i < 5; i++) {
            FavoriteEntitiy info = new FavoriteEntitiy();
            listdata.add(info);
        }
    }


    @Override
    public void onRefresh() {




    }

    @Override
    public void onLoadMore() {



    }

    /**
     * Shows the stored refresh time in the header and stops both the refresh and load-more
     * indicators. It runs after each handled load, whether or not favorites were returned.
     */
    private void onLoad() {
        list_data.setRefreshTime(RefreshTime
                .getRefreshTime(self.getApplicationContext()));
        list_data.stopRefresh();
        list_data.stopLoadMore();
    }

}
