/*
 * Builds a home screen with a banner slider, a hot-match grid, a hot-activity grid, a strip of
 * contestants, a news list, a lottery label, a login header and a weather label that comes from
 * the device location. Every load is routed through myHandler. onCreateView queues the slider and
 * lottery-title loads once, and onStart queues matches (with news), activities, contestants and
 * the address on every start. The slider, match, activity and contestant loaders first draw what
 * their service returns from a local cache, then request fresh data and save the raw JSON through
 * LoadedUtil before redrawing. The getShow* methods turn a flat list into the list_show* fields,
 * and the matching show* methods read those fields to rebuild their container from scratch.
 */
package com.midato.client.activity.main;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.midato.client.R;
import com.midato.client.activity.huodong.HuodongDetailActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.activity.macth.XuanShouListActivity;
import com.midato.client.activity.news.NewsDetailActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.imageslider.SliderLayout;
import com.midato.client.core.imageslider.SliderTypes.BaseSliderView;
import com.midato.client.core.imageslider.SliderTypes.DefaultSliderView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.data.WeatherInfo;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.data.news.NewsEntity;
import com.midato.client.service.CityService;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MainService;
import com.midato.client.service.MatchService;
import com.midato.client.service.NewsService;
import com.midato.client.utils.LoadedInfo;
import com.midato.client.utils.LoadedUtil;
import com.midato.client.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.norrotec.android.AndroidUtils;
import com.norrotec.json.JsonMapper;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShouYeFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView. Every findViewById lookup in initView goes through it.
     */
    View self;
    Activity selfactivity;
    /**
     * Current user taken from the application in loadUserData. Null means nobody is logged in, and
     * showLogin uses that to decide whether to open the login screen.
     */
    UserInfo userInfo;
    /**
     * The match grid is 4 rows of 2 cells. loadHotMacth asks the server for 4 * 2 = 8 matches, and
     * getShowHotMacthInfo lays out at most that many.
     */
    int hotMacthRowCount = 4;
    int hotMacthColCount = 2;
    /**
     * The activity grid is 2 rows of 2 cells, so loadHotHuodong requests 2 * 2 = 4 activities.
     */
    int hotHuodongRowCount = 2;
    int hotHuodongColCount = 2;
    /**
     * Upper bound on contestants. It is both the count requested from the server and the cap
     * applied in getShowMeiRiZhiXingInfo.
     */
    int meirizhixingColCount = 10;
    FragmentManager fManager;
    HuodongService huoDongService;

    MatchService matchService;
    CityService cityService;
    MainService mainService;
    BaseClass baseClass;
    /**
     * Slides for the banner. The cache or the network replaces the whole list, and loadLunboView
     * reads it.
     */
    List<ImageEntity> list_lunbo;

    /**
     * Contestants to draw, holding at most meirizhixingColCount entries. It is rebuilt on each
     * call to getShowMeiRiZhiXingInfo.
     */
    List<XuanShouInfo> list_showMeirizhixing;
    /**
     * Match grid rows. Each inner list is one row of up to hotMacthColCount cells, and padding
     * cells are empty MacthEntity objects with a blank description.
     */
    List<List<MacthEntity>> list_showMacth;
    List<List<HuodongEntity>> list_showHuodong;

    /**
     * Location client shared through the application object. getLocation assigns it from
     * BaseClass, and the listener stops it after each fix.
     */
    private LocationClient mLocationClient;
    MyLocationListener myLocationListener;

    /**
     * Display messages. The handler only draws data that has already been prepared in fields or in
     * msg.obj.
     */
    public final static int loadHuodongMess = 100;
    public final static int loadMacthMess = 101;
    public final static int loadMeirizhixing = 102;
    public final static int loadLunBoView = 103;
    public final static int loadNews = 104;

    /**
     * Load messages. The handler starts the matching loader. These final instance ints have
     * constant initializers, so they can serve as case labels in the handler's switch.
     */
    public final int loadhuodong = 400;
    public final int loadmacth = 401;
    public final int loadmeirizhixingflag = 402;
    public final int loadaddress = 403;
    public final int loadluckTitle = 404;
    public final int loadlunbo = 405;

    LinearLayout view_newsContent;
    LinearLayout view_hothuodong;
    LinearLayout view_hotmacth;
    LinearLayout view_meirizhixing;

    SliderLayout lun_xiang;
    TextView txt_address;

    View txt_login;
    TextView txt_name;
    TextView txt_title;


    View btn_macth;
    private View btn_login;
    View btn_act;
    private View btn_xuanshou;
    View view_luck;
    TextView txt_luck;
    /**
     * Callback supplied by the host activity to switch tabs. It gets 1 from the activity button
     * and 2 from the match button. While it is null those buttons do nothing.
     */
    public MainActivity.onViewChange onViewChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.shouye_fragment,
                container, false);
        self = view;
        selfactivity = this.getActivity();
        // The application context is cast to BaseClass, which supplies the services, the logged-in
        // user and the location client used throughout this fragment.
        baseClass = (BaseClass) getActivity().getApplicationContext();
        fManager = selfactivity.getFragmentManager();
        // initView must come first because the messages queued by loadData reach handler code that
        // uses the views and listeners set up there.
        initView();
        loadData();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only once. Returning to this fragment refreshes the login
        // header and requests matches, news, activities, contestants and the weather again.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the slider timer so it no longer cycles a destroyed view. Removing the listener
        // keeps the application's shared location client from calling back into this fragment.
        lun_xiang.stopAutoCycle();
        if (mLocationClient != null && myLocationListener != null) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
    }

    void init() {
        loadUserData();
        // The thread only posts messages, and every loader runs later on the handler's thread.
        // loadmacth is queued before loadmeirizhixingflag. loadMeirizhixing uses matchService
        // without fetching it, so it relies on loadHotMacth or the earlier loadLunbo having
        // assigned that field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(loadmacth);
                myHandler.sendEmptyMessage(loadhuodong);
                myHandler.sendEmptyMessage(loadmeirizhixingflag);

                myHandler.sendEmptyMessage(loadaddress);
            }
        }).start();


    }

    void initView() {
        // Looks up every view the handler callbacks later fill. Each lookup has to succeed before
        // any load message is handled.
        lun_xiang = (SliderLayout) self.findViewById(R.id.lun_xiang);
        view_hotmacth = (LinearLayout) self.findViewById(R.id.view_hotmacth);
        view_newsContent = (LinearLayout) self.findViewById(R.id.view_newsContent);
        view_hothuodong = (LinearLayout) self.findViewById(R.id.view_hothuodong);
        view_meirizhixing = (LinearLayout) self.findViewById(R.id.view_meirizhixing);
        txt_address = (TextView) self.findViewById(R.id.txt_address);
        btn_macth = self.findViewById(R.id.btn_macth);
        btn_act = self.findViewById(R.id.btn_act);
        btn_xuanshou = self.findViewById(R.id.btn_xuanshou);
        txt_luck = (TextView) self.findViewById(R.id.txt_luck);
        view_luck = self.findViewById(R.id.view_luck);


        txt_name = (TextView) self.findViewById(R.id.txt_name);
        txt_title = (TextView) self.findViewById(R.id.txt_title);
        txt_login = self.findViewById(R.id.txt_login);
        btn_login = self.findViewById(R.id.btn_login);
        // Opens the login screen with request code 998, the same code showLogin uses. loadUserData
        // disables this button once a user is present.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 998);

            }
        });

        // Tab buttons only forward an index to the host's onViewChange. The tab change itself
        // happens in the host activity.
        btn_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onViewChange != null) {
                    onViewChange.viewChange(1);
                }

            }
        });

        btn_macth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewChange != null) {
                    onViewChange.viewChange(2);
                }

            }
        });
        // The contestant button always opens the full list, with no login check.
        btn_xuanshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(selfactivity, XuanShouListActivity.class);
                startActivity(intent);

            }
        });
        // showLogin returns true when it has just opened the login screen, so the lottery page
        // opens only for a logged-in user. Even then, it also needs BaseConfig.ischoujiang to be
        // true; otherwise the tap does nothing.
        view_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showLogin() == false) {
                    if (BaseConfig.ischoujiang) {
                        Intent intent = new Intent(selfactivity, LuckWebActivity.class);
                        startActivity(intent);

                    }



                }
            }
        });
        // Sets up the slider with the Accordion transition, indicator dots at center bottom and an
        // interval value of 5000. Auto-cycling stays off until loadLunboView finds more than one
        // slide.
        lun_xiang.setPresetTransformer(SliderLayout.Transformer.Accordion);
        lun_xiang.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        lun_xiang.setPresetTransformer(SliderLayout.Transformer.Accordion);
        lun_xiang.setDuration(5000);
        lun_xiang.stopAutoCycle();


    }

    void loadData() {

        // Queues the slider load and the lottery-title load. They run only once per view creation,
        // unlike the loads queued from onStart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(loadlunbo);
                myHandler.sendEmptyMessage(loadluckTitle);
            }
        }).start();


    }

    /**
     * Returns true, after starting LoginActivity with request code 998, when no user is stored.
     * Returns false when a user is present, and callers continue only on false.
     */
    boolean showLogin() {
        boolean result = false;
        if (userInfo == null) {
            Intent intent_login = new Intent(selfactivity, LoginActivity.class);
            startActivityForResult(intent_login, 998);
            result = true;
        }
        return result;
    }

    /**
     * Fetches the lottery label text. The only effect is on success; the failure callbacks are
     * empty, so the label keeps its layout text.
     */
    void loadLuckTitle() {
        mainService = baseClass.getMainService();
        mainService.getLuckTitle(selfactivity, new MainService.LuckListRequestListen() {
            @Override
            public void success(String data) {
                // A blank response leaves the previous label text in place rather than clearing
                // it.
                if (StringUtils.isNotBlank(data)) {
                    txt_luck.setText(data);
                }
            }

            @Override
            public void error(String err) {

            }

            @Override
            public void error(RequestErrInfo info) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }
        });
    }

    /**
     * Public entry point for callers outside this fragment to redraw the header after login state
     * changes.
     */
    public void refreshUserinfo() {
        loadUserData();
    }

    /**
     * Toggles the header between its logged-out and logged-in forms based on the user stored in
     * BaseClass.
     */
    void loadUserData() {
        userInfo = baseClass.getUserInfo();
        if (userInfo == null) {
            // Logged out: the login button is clickable and only the login prompt shows. Logged in
            // (else branch): the button is disabled and the nickname and title show instead.
            btn_login.setEnabled(true);
            txt_name.setVisibility(View.GONE);
            txt_title.setVisibility(View.GONE);
            txt_login.setVisibility(View.VISIBLE);
        } else {
            btn_login.setEnabled(false);
            txt_name.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            txt_login.setVisibility(View.GONE);
            txt_name.setText(userInfo.getNickName());
        }
    }

    /**
     * Draws cached slides at once, if any, then asks the server. Unlike the other loaders, this
     * one writes the cache directly inside the success callback rather than on a separate thread.
     */
    void loadLunbo() {
        matchService = baseClass.getMacthService();
        List<ImageEntity> listdata = new ArrayList<ImageEntity>();
        // The service fills and returns the passed list from its cache. A null result means
        // nothing is cached, and the slider is left as it was.
        listdata = matchService.getLoadedLunBo(selfactivity, listdata);
        if (listdata != null) {
            list_lunbo = listdata;
            myHandler.sendEmptyMessage(loadLunBoView);
        }

        // A successful response replaces list_lunbo, and the redraw goes back through the handler.
        matchService.getshouye(selfactivity, new MatchService.XiangceListRequestListen() {
            @Override
            public void success(List<ImageEntity> data, String json) {


                // An empty response neither overwrites the cache nor clears slides already shown
                // from it. Only a non-empty list is saved under LoadedEnum.Lunbo and drawn.
                if (data.size() > 0) {
                    LoadedInfo info = new LoadedInfo();
                    info.setJson(json);
                    info.setLoadedType(LoadedInfo.LoadedEnum.Lunbo);
                    LoadedUtil.AddOrUpdateInfo(selfactivity, info);
                    list_lunbo = data;
                    myHandler.sendEmptyMessage(loadLunBoView);
                }

            }

            @Override
            public void error(String err) {

            }

            @Override
            public void error(RequestErrInfo info) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }
        });

    }

    /**
     * Rebuilds the slider from list_lunbo. Nothing happens while list_lunbo is still null.
     */
    void loadLunboView() {
        if (list_lunbo != null) {
            // Clearing first matters because this runs twice in a normal load, once for cached
            // slides and once for the network result. Without it the slides would be duplicated.
            lun_xiang.removeAllSliders();
            for (final ImageEntity item : list_lunbo) {
                DefaultSliderView baseSliderView = new DefaultSliderView(selfactivity);

                // The image URL is the item URL, then "!", then the size string
                // ViewUtil.getImageSize builds for 1024 by 768. Both the empty placeholder and the
                // error placeholder use default_320_180.
                baseSliderView
                        .description(item.getCode())
                        .image(item.getUrl() + "!" + ViewUtil.getImageSize(selfactivity, 1024, 768))
                        .empty(R.drawable.default_320_180)
                        .error(R.drawable.default_320_180)

                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Reads back the ImageEntity that was stored under "info" in the
                                // slider bundle below. That stored entity is how a click knows
                                // which item was tapped.
                                ImageEntity infotemp = (ImageEntity) slider.getBundle().getSerializable("info");
                                if (StringUtils.isNotBlank(infotemp.getLocality())) {
                                    String[] s = infotemp.getLocality().split("\\?");//用java正则表达式时后要加此符号
                                    // The locality is cut at "?" and the second piece is cut at
                                    // "=". For example, "page?mat=42" gives s[1] = "mat=42", so
                                    // str[0] = "mat" and str[1] = "42".
                                    String[] str = s[1].split("=");
                                    // A "mat" key opens the match detail and an "act" key opens
                                    // the activity detail. In both cases only the code is set on a
                                    // new entity. Any other key, or a blank locality, makes the
                                    // tap do nothing.
                                    if ("mat".equals(str[0])) {
                                        MacthEntity macthEntity = new MacthEntity();
                                        macthEntity.setCode(str[1]);
                                        System.out.println();
                                        Intent intent = new Intent(selfactivity, MacthDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("info", macthEntity);
                                        intent.putExtras(bundle);
                                        selfactivity.startActivity(intent);
                                    } else if ("act".equals(str[0])) {
                                        HuodongEntity huodongEntity = new HuodongEntity();
                                        huodongEntity.setCode(str[1]);
                                        Intent intent = new Intent(selfactivity, HuodongDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("info", huodongEntity);
                                        intent.putExtras(bundle);
                                        selfactivity.startActivity(intent);
                                    }
                                }


                            }
                        });

                //add your extra information
                Bundle bundle = baseSliderView.getBundle();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Stores the source item in the slide's bundle under "info" for the click handler
                // above. A new Bundle is used when the slide has none yet.
                bundle.putSerializable("info", item);
                baseSliderView.bundle(bundle);

                lun_xiang.addSlider(baseSliderView);
            }
            // With zero or one slide there is nothing to rotate, so auto-cycling is turned off.
            // From two slides on it is started.
            if (lun_xiang.getSliderCount() <= 1) {
                Log.e("lunbo", "size==" + lun_xiang.getSliderCount() + " stop");
                lun_xiang.stopAutoCycle();
            } else {
                Log.e("lunbo", "size==" + lun_xiang.getSliderCount() + " start");
                lun_xiang.startAutoCycle();

            }

        }
    }


    /**
     * Same two-step pattern as loadLunbo: draw the cached hot matches at once, then request up to
     * eight fresh ones. The slider and news loaders also call matchService, so loadHotMacth is not
     * its only user.
     */
    void loadHotMacth() {
        matchService = baseClass.getMacthService();
        List<MacthEntity> listdata = new ArrayList<MacthEntity>();
        // A non-null cached list is turned into grid rows and drawn through loadMacthMess before
        // the network answers.
        listdata = matchService.getLoadedHotMatch(selfactivity, listdata);
        if (listdata != null) {

            getShowHotMacthInfo(listdata);
            myHandler.sendEmptyMessage(loadMacthMess);
        }


        // The request size comes from the grid dimensions (2 * 4 = 8). If those fields change, the
        // request changes with them.
        matchService.getHotMatch(selfactivity, hotMacthColCount * hotMacthRowCount, new MatchService.MacthListRequestListen() {
            @Override
            public void success(final List<MacthEntity> data, final String json) {
                // Caching the raw JSON happens off the handler thread. Building rows and the
                // redraw go back to it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadedInfo info = new LoadedInfo();
                        info.setJson(json);
                        info.setLoadedType(LoadedInfo.LoadedEnum.hotmacth);
                        LoadedUtil.AddOrUpdateInfo(selfactivity, info);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getShowHotMacthInfo(data);
                                showMacth();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void error(String err) {
            }

            @Override
            public void error(RequestErrInfo info) {
            }

            @Override
            public void complete() {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }
        });
    }

    /**
     * Splits a flat list into rows of hotMacthColCount cells, keeping at most hotMacthRowCount
     * rows and padding the last row with blank entries. Traced with 5 items a to e: the rows
     * become [a,b], [c,d], [e,blank].
     */
    void getShowHotMacthInfo(List<MacthEntity> listdata) {
        // A new list is made on every call. Null or empty input leaves it empty, and showMacth
        // then draws no rows.
        list_showMacth = new ArrayList<List<MacthEntity>>();
        if (listdata != null && listdata.size() != 0) {
            // RowCount is size / hotMacthColCount, so hasrows is true from 4 items on (4 / 2 = 2).
            int RowCount = listdata.size() / hotMacthColCount;
            boolean hasrows = true;
            if (RowCount < hotMacthColCount) {
                hasrows = false;
            }
            boolean result = false;
            // Remainder by hotMacthColCount. For example, 5 % 2 = 1 gives 2 - 1 = 1 blank to fill
            // the last row.
            int colcount = listdata.size() % hotMacthColCount;
            List<MacthEntity> listinfo = new ArrayList<MacthEntity>();

            // A row is committed only when the next item does not fit. Items fill listinfo until
            // it holds hotMacthColCount; the next item commits listinfo as a row and starts a new
            // one. The last partial row is therefore still in listinfo when the loop ends.
            for (MacthEntity item : listdata) {
                if (listinfo.size() < hotMacthColCount) {
                    listinfo.add(item);
                } else {
                    if (list_showMacth.size() >= hotMacthRowCount) {
                        break;
                    }
                    list_showMacth.add(listinfo);
                    // Once the fourth row is committed the loop stops, and the item that triggered
                    // it is dropped. With 9 items the rows are [a,b], [c,d], [e,f], [g,h], and i
                    // is not shown.
                    if (list_showMacth.size() >= hotMacthRowCount) {
                        result = true;
                        break;
                    }

                    listinfo = new ArrayList<MacthEntity>();
                    listinfo.add(item);


                }

            }
            // result is true only when the grid filled up inside the loop. Then the pending
            // listinfo is discarded, because it holds just the dropped item.
            if (!result) {
                // pad the last row with empty entries
                if (hasrows) {
                    // With 4 or more items, padding needs at least two committed rows and an odd
                    // item count. With 8 items the remainder is 0, so [g,h] is added unpadded and
                    // the grid is exactly 4 rows.
                    if (list_showMacth.size() >= hotMacthColCount && colcount > 0) {
                        for (int i = 0; i < (hotMacthColCount - colcount); i++) {
                            listinfo.add(new MacthEntity());
                        }
                    }
                } else {
                    // With fewer than 4 items any remainder is padded. With 3 items this gives
                    // [a,b] and [c,blank], and with 1 item it gives [a,blank].
                    if (colcount > 0) {
                        for (int i = 0; i < (hotMacthColCount - colcount); i++) {
                            listinfo.add(new MacthEntity());
                        }
                    }
                }
                // Adds the last row, padded or not.
                list_showMacth.add(listinfo);

            }
        }

    }

    /**
     * Rebuilds the news list from the given entries, one horizontal row per entry. lst must not be
     * null, because the loop reads it directly.
     */
    void showNews(List<NewsEntity> lst) {

        view_newsContent.removeAllViews();
        for (final NewsEntity rs : lst) {
            LinearLayout ly_main = new LinearLayout(selfactivity);
            ly_main.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ly_main.setGravity(Gravity.CENTER_VERTICAL);
            lp_main.setMargins(0, 2, 0, 0);
            ly_main.setBackgroundResource(R.drawable.list_press_white);


            ImageView picImage = new ImageView(selfactivity);
            // The thumbnail URL is BaseConfig.url joined directly to the entry's picture path.
            // Picasso loads it into the image view.
            Picasso.with(selfactivity).load(Uri.parse(BaseConfig.url
                    + rs.getPic())).into(picImage);
            // The thumbnail is 160 by 120 and the text column is 450, all converted by
            // AndroidUtils.sdp640ToPx. The arrow column takes another 30.
            LinearLayout.LayoutParams picImage_lp = new LinearLayout.LayoutParams(AndroidUtils.sdp640ToPx(160), AndroidUtils.sdp640ToPx(120));
            ly_main.addView(picImage, picImage_lp);


            LinearLayout newsContent = new LinearLayout(selfactivity);
            newsContent.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams newsContent_r = new LinearLayout.LayoutParams(AndroidUtils.sdp640ToPx(450), LinearLayout.LayoutParams.WRAP_CONTENT);
            newsContent_r.setMargins(0, 0, 0, 0);
            ly_main.addView(newsContent, newsContent_r);


            // The title and description share one LayoutParams object, textView_r, and both fill
            // the text column's width.
            TextView textView_l = new TextView(selfactivity);
            LinearLayout.LayoutParams textView_r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView_l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView_l.setTextColor(0xff000000);
            textView_l.setText(rs.getTitle());
            textView_r.setMargins(0, 0, 0, 0);
            Log.e("news", "title=" + rs.getTitle());
            textView_l.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            newsContent.addView(textView_l, textView_r);

            TextView descrptContent = new TextView(selfactivity);
            descrptContent.setText(rs.getDescrpt());
            descrptContent.setTextColor(0xff888888);
            newsContent.addView(descrptContent, textView_r);


            LinearLayout rContent_l = new LinearLayout(selfactivity);
            rContent_l.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rContent_r = new LinearLayout.LayoutParams(AndroidUtils.sdp640ToPx(30), LinearLayout.LayoutParams.MATCH_PARENT);
            rContent_l.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ImageView rBtn_l = new ImageView(selfactivity);
            LinearLayout.LayoutParams rBtn_r = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 8), ViewUtil.dip2px(selfactivity, 18));
            rBtn_r.setMargins(0, 0, ViewUtil.dip2px(selfactivity, 1), 0);
            rBtn_l.setBackgroundResource(R.drawable.s_r_back);
            rContent_l.addView(rBtn_l, rBtn_r);
            ly_main.addView(rContent_l, rContent_r);


            // The detail screen receives the title, the id turned into a string, and the whole
            // entry serialized to JSON by JsonMapper under "data".
            ly_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(selfactivity, NewsDetailActivity.class);
                    intent.putExtra("title", rs.getTitle());
                    intent.putExtra("id", rs.getId() + "");
                    intent.putExtra("data", JsonMapper.getInstance().toJson(rs));
                    selfactivity.startActivity(intent);

                }
            });
            view_newsContent.addView(ly_main, lp_main);
        }


    }

    /**
     * Rebuilds the match grid from list_showMacth. Each inner list becomes one horizontal row, and
     * each entry becomes one cell.
     */
    void showMacth() {
        view_hotmacth.removeAllViews();
        for (List<MacthEntity> item : list_showMacth) {
            LinearLayout ly_main = new LinearLayout(selfactivity);
            ly_main.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (final MacthEntity temp : item) {
                LinearLayout ly_content = new LinearLayout(selfactivity);
                // Weight 1 with MATCH_PARENT width makes the cells in a row share its width
                // equally. That is why a padded blank cell keeps a lone last item at half width.
                LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                lp_content.setMargins(0, 0, ViewUtil.dip2px(selfactivity, 4), 0);
                ly_content.setOrientation(LinearLayout.VERTICAL);

                // A blank description marks a padding cell. It gets an empty 100dp box in place of
                // the picture so its row lines up with full rows.
                if (StringUtils.isBlank(temp.getDesc())) {
                    LinearLayout ly_temp = new LinearLayout(selfactivity);
                    LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 100));
                    lp_temp.setMargins(0, 0, 0, ViewUtil.dip2px(selfactivity, 2));
                    ly_content.addView(ly_temp, lp_temp);
                } else {
                    ImageView imageView = new ImageView(selfactivity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (selfactivity != null && selfactivity.getResources() != null) {
                        imageView.setBackgroundColor(selfactivity.getResources().getColor(R.color.c_black));
                    }

                    LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 100));
                    lp_image.setMargins(0, 0, 0, ViewUtil.dip2px(selfactivity, 2));

                    ly_content.addView(imageView, lp_image);
                    // The cover URL is followed by "!" and the pixel sizes of 320dp and 180dp,
                    // joined by a comma. default_320_180 is the placeholder.
                    ViewUtil.setImageLoad(selfactivity, R.drawable.default_320_180, temp.getFengmian() + "!" + ViewUtil.dip2px(selfactivity, 320) + "," + ViewUtil.dip2px(selfactivity, 180), imageView);

                }

                TextView txt_view = new TextView(selfactivity);
                txt_view.setSingleLine(false);
                LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_view.setTextColor(selfactivity.getResources().getColor(R.color.shouye_macthtxt));
                }
                txt_view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                txt_view.setText(temp.getDesc());
                txt_view.setTextSize(14);
                lp_txt.setMargins(ViewUtil.dip2px(selfactivity, 2), 0, ViewUtil.dip2px(selfactivity, 2), 0);
                ly_content.addView(txt_view, lp_txt);

                // Only real entries get a tag. The click handler starts MacthDetailActivity only
                // when a tag is present, so taps on padding cells do nothing.
                if (StringUtils.isNotBlank(temp.getDesc())) {
                    ly_content.setTag(temp);
                }

                ly_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(selfactivity, MacthDetailActivity.class);
                        Bundle bundle = new Bundle();
                        if ((MacthEntity) v.getTag() != null) {
                            bundle.putSerializable("info", ((MacthEntity) v.getTag()));
                            intent.putExtras(bundle);
                            selfactivity.startActivity(intent);
                        }


                    }
                });

                ly_main.addView(ly_content, lp_content);
            }
            view_hotmacth.addView(ly_main, lp_main);
        }
    }

    /**
     * Same cache-then-network pattern as loadHotMacth, for hot activities. The cache slot is
     * LoadedEnum.hothuodong.
     */
    void loadHotHuodong() {
        huoDongService = baseClass.getHuoDongService();
        List<HuodongEntity> listdata = new ArrayList<HuodongEntity>();
        listdata = huoDongService.getLoadedHotActivity(selfactivity, listdata);
        if (listdata != null) {
            getShowHotHuodongInfo(listdata);
            myHandler.sendEmptyMessage(loadHuodongMess);
        }


        // Requests hotHuodongRowCount * hotHuodongColCount = 4 activities.
        huoDongService.getHotHuoDong(selfactivity, (hotHuodongRowCount * hotHuodongColCount), new HuodongService.HuoDongListRequestListen() {
            @Override
            public void success(final List<HuodongEntity> data, final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadedInfo info = new LoadedInfo();
                        info.setJson(json);
                        info.setLoadedType(LoadedInfo.LoadedEnum.hothuodong);
                        LoadedUtil.AddOrUpdateInfo(selfactivity, info);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getShowHotHuodongInfo(data);
                                showHuoDong();
                            }
                        });
                    }
                }).start();


            }

            @Override
            public void error(String err) {
            }

            @Override
            public void error(RequestErrInfo info) {
            }

            @Override
            public void complete() {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }
        });
    }

    /**
     * Builds the activity grid in the same way as getShowHotMacthInfo. Here the row limit, the
     * remainder and the padding width all use hotHuodongRowCount (2).
     */
    void getShowHotHuodongInfo(List<HuodongEntity> listdata) {

        list_showHuodong = new ArrayList<List<HuodongEntity>>();
        if (listdata != null && listdata.size() != 0) {
            // RowCount is the size divided by 2, so hasrows is true from 4 items on.
            int RowCount = listdata.size() / hotHuodongRowCount;
            boolean hasrows = true;
            if (RowCount < hotHuodongColCount) {
                hasrows = false;
            }
            boolean result = false;
            int colcount = listdata.size() % hotHuodongRowCount;
            List<HuodongEntity> listinfo = new ArrayList<HuodongEntity>();

            for (HuodongEntity item : listdata) {
                // The row width check uses hotMacthColCount, which is 2, the same as the activity
                // grid's column count.
                if (listinfo.size() < hotMacthColCount) {
                    listinfo.add(item);
                } else {
                    if (list_showHuodong.size() >= hotHuodongRowCount) {
                        break;
                    }
                    list_showHuodong.add(listinfo);
                    // The grid fills at the second committed row. With 5 items the rows are [a,b]
                    // and [c,d], and e is dropped.
                    if (list_showHuodong.size() >= hotHuodongRowCount) {
                        result = true;
                        break;
                    }

                    listinfo = new ArrayList<HuodongEntity>();
                    listinfo.add(item);


                }

            }
            if (!result) {
                // pad the last row with empty entries
                if (hasrows) {
                    // With 4 or more items the padding also needs two committed rows, which
                    // happens only when the loop has already broken and set result. With exactly 4
                    // items the remainder is 0, so [c,d] is added as is.
                    if (list_showHuodong.size() >= hotHuodongRowCount && colcount > 0) {
                        for (int i = 0; i < (hotHuodongRowCount - colcount); i++) {
                            listinfo.add(new HuodongEntity());
                        }
                    }

                } else {
                    // With fewer than 4 items an odd count gets one blank. With 3 items the rows
                    // are [a,b] and [c,blank].
                    if (colcount > 0) {
                        for (int i = 0; i < (hotHuodongRowCount - colcount); i++) {
                            listinfo.add(new HuodongEntity());
                        }
                    }
                }
                list_showHuodong.add(listinfo);

            }
        }

    }


    /**
     * Rebuilds the activity grid from list_showHuodong with the same cell layout as showMacth.
     * Here the tag and click listener are set only inside the non-blank branch.
     */
    void showHuoDong() {
        view_hothuodong.removeAllViews();
        for (List<HuodongEntity> item : list_showHuodong) {
            LinearLayout ly_main = new LinearLayout(selfactivity);
            ly_main.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (final HuodongEntity temp : item) {
                LinearLayout ly_content = new LinearLayout(selfactivity);
                LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                lp_content.setMargins(0, 0, ViewUtil.dip2px(selfactivity, 4), 0);
                ly_content.setOrientation(LinearLayout.VERTICAL);

                // A blank description marks a padding cell. It gets an empty 100dp box, no tag and
                // no click listener.
                if (StringUtils.isBlank(temp.getDesc())) {

                    LinearLayout ly_temp = new LinearLayout(selfactivity);
                    LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 100));
                    lp_temp.setMargins(0, 0, 0, ViewUtil.dip2px(selfactivity, 2));
                    ly_content.addView(ly_temp, lp_temp);
                } else {
                    ImageView imageView = new ImageView(selfactivity);
                    if (selfactivity != null && selfactivity.getResources() != null) {
                        imageView.setBackgroundColor(selfactivity.getResources().getColor(R.color.c_black));
                    }

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A null cover picture gives setImageLoad an empty URL. Otherwise the URL gets
                    // the same "!" size suffix of 320dp by 180dp in pixels.
                    ViewUtil.setImageLoad(selfactivity, R.drawable.default_320_180, temp.getCoverpicurl() == null ? "" : (temp.getCoverpicurl().getUrl() + "!" + ViewUtil.dip2px(selfactivity, 320) + "," + ViewUtil.dip2px(selfactivity, 180)), imageView);
                    LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 100));


                    lp_image.setMargins(0, 0, 0, ViewUtil.dip2px(selfactivity, 2));
                    if (StringUtils.isNotBlank(temp.getDesc())) {

                        ly_content.setTag(temp);
                    }
                    ly_content.addView(imageView, lp_image);

                    // The listener reads the entity back from the tag set just above and opens
                    // HuodongDetailActivity with it under "info".
                    ly_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(selfactivity, HuodongDetailActivity.class);
                            Bundle bundle = new Bundle();
                            if ((HuodongEntity) v.getTag() != null) {
                                bundle.putSerializable("info", ((HuodongEntity) v.getTag()));
                                intent.putExtras(bundle);
                                selfactivity.startActivity(intent);
                            }

                        }
                    });
                }

                // Every cell, blank or not, gets a description line below its picture. That keeps
                // padded rows the same height as full rows.
                TextView txt_view = new TextView(selfactivity);
                LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_view.setTextColor(selfactivity.getResources().getColor(R.color.shouye_macthtxt));
                }
                txt_view.setTextSize(14);
                txt_view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                txt_view.setText(temp.getDesc());
                lp_txt.setMargins(ViewUtil.dip2px(selfactivity, 2), 0, ViewUtil.dip2px(selfactivity, 2), 0);
                ly_content.addView(txt_view, lp_txt);
                ly_main.addView(ly_content, lp_content);
            }
            view_hothuodong.addView(ly_main, lp_main);
        }


    }

    /**
     * Draws cached contestants, then requests up to meirizhixingColCount fresh ones. matchService
     * must already be set, because this method does not fetch it from baseClass.
     */
    void loadMeirizhixing() {
        List<XuanShouInfo> listdata = new ArrayList<XuanShouInfo>();
        listdata = matchService.getLoadedMeiRiZhiXing(selfactivity, listdata);

        if (listdata != null) {

            getShowMeiRiZhiXingInfo(listdata);
            myHandler.sendEmptyMessage(loadMeirizhixing);
        }


        // On success the JSON is saved under LoadedEnum.MeiRiZhiXing on a worker thread, and the
        // rebuild is posted to the handler, as in the other loaders.
        matchService.getMeiRiZhiXing(selfactivity, meirizhixingColCount, new MatchService.XuanShouListRequestListen() {
            @Override
            public void success(final List<XuanShouInfo> data, final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadedInfo info = new LoadedInfo();
                        info.setJson(json);
                        info.setLoadedType(LoadedInfo.LoadedEnum.MeiRiZhiXing);
                        LoadedUtil.AddOrUpdateInfo(selfactivity, info);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getShowMeiRiZhiXingInfo(data);
                                showMeirizhixing();
                            }
                        });
                    }
                }).start();


            }

            @Override
            public void error(String err) {
            }

            @Override
            public void error(RequestErrInfo info) {
            }

            @Override
            public void complete() {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }
        });
    }

    /**
     * Copies the first entries of listdata, at most meirizhixingColCount of them, into a new list.
     * listdata must be non-null, because size() is called on it without a check.
     */
    void getShowMeiRiZhiXingInfo(List<XuanShouInfo> listdata) {
        list_showMeirizhixing = new ArrayList<XuanShouInfo>();
        for (int i = 0; i < listdata.size() && i < meirizhixingColCount; i++) {
            XuanShouInfo item = listdata.get(i);
            list_showMeirizhixing.add(item);
        }
    }

    /**
     * Draws one vertical card per contestant. Nothing is drawn until list_showMeirizhixing has
     * been set.
     */
    void showMeirizhixing() {
        view_meirizhixing.removeAllViews();
        if (list_showMeirizhixing != null) {
            for (final XuanShouInfo item : list_showMeirizhixing) {
                LinearLayout ly_main = new LinearLayout(selfactivity);
                ly_main.setOrientation(LinearLayout.VERTICAL);
                // Each card is 90dp wide with weight 1 and an 8dp left margin. The image area
                // above the text block is 120dp tall.
                LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 90), LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp_main.setMargins(ViewUtil.dip2px(selfactivity, 8), 0, 0, 0);
                RelativeLayout rly_content = new RelativeLayout(selfactivity);
                LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 120));
                ImageView img_face = new ImageView(selfactivity);
                img_face.setScaleType(ImageView.ScaleType.FIT_XY);
                if (selfactivity != null && selfactivity.getResources() != null) {
                    img_face.setBackgroundColor(selfactivity.getResources().getColor(R.color.c_black));
                }

                // The photo URL gets the "!" suffix with the pixel sizes of 90dp and 100dp.
                // default_avatar_100_100 is the placeholder.
                ViewUtil.setImageLoad(selfactivity, R.drawable.default_avatar_100_100, item.getUrl() + "!" + ViewUtil.dip2px(selfactivity, 90) + "," + ViewUtil.dip2px(selfactivity, 100), img_face);


                LinearLayout.LayoutParams lp_img_face = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rly_content.addView(img_face, lp_img_face);


                LinearLayout ly_zhichi = new LinearLayout(selfactivity);

                if (selfactivity != null && selfactivity.getResources() != null) {
                    ly_zhichi.setBackgroundColor(selfactivity.getResources().getColor(R.color.c_black_opacity));

                }
                ly_zhichi.setGravity(Gravity.CENTER);
                ly_zhichi.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams lp_zhichi = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 20));
                lp_zhichi.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


                TextView txt_zhichi = new TextView(selfactivity);
                txt_zhichi.setText("+她为好友");
                txt_zhichi.setTextSize(9);
                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_zhichi.setTextColor(selfactivity.getResources().getColor(R.color.c_white));
                }

                LinearLayout.LayoutParams lp_txt_zhichi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ly_zhichi.addView(txt_zhichi, lp_txt_zhichi);


                ly_main.addView(rly_content, lp_content);

                // The text block under the photo has a red background, 4dp of padding at top and
                // bottom, and a 4dp gap above it.
                LinearLayout ly_txtmain = new LinearLayout(selfactivity);
                LinearLayout.LayoutParams lp_txtmain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ly_txtmain.setPadding(0, ViewUtil.dip2px(selfactivity, 4), 0, ViewUtil.dip2px(selfactivity, 4));
                ly_txtmain.setOrientation(LinearLayout.VERTICAL);
                lp_txtmain.setMargins(0, ViewUtil.dip2px(selfactivity, 4), 0, 0);
                if (selfactivity != null && selfactivity.getResources() != null) {
                    ly_txtmain.setBackgroundColor(selfactivity.getResources().getColor(R.color.c_red));
                }

                LinearLayout ly_top = new LinearLayout(selfactivity);
                LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 16));
                ly_top.setOrientation(LinearLayout.HORIZONTAL);
                ly_top.setGravity(Gravity.CENTER);

                TextView txt_toupiaocount = new TextView(selfactivity);
                LinearLayout.LayoutParams lp_toupiaocount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_toupiaocount.setTextColor(selfactivity.getResources().getColor(R.color.c_white));
                }
                txt_toupiaocount.setText(item.getPiao() + "");
                TextPaint tp_toupiaocount = txt_toupiaocount.getPaint();
                tp_toupiaocount.setFakeBoldText(true);
                txt_toupiaocount.setTextSize(12);
                ly_top.addView(txt_toupiaocount, lp_toupiaocount);

                TextView txt_toupiaocounttemp = new TextView(selfactivity);
                LinearLayout.LayoutParams lp_toupiaocounttemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_toupiaocounttemp.setTextColor(selfactivity.getResources().getColor(R.color.c_white));
                }
                lp_toupiaocounttemp.setMargins(ViewUtil.dip2px(selfactivity, 4), 0, 0, 0);
                txt_toupiaocounttemp.setTextSize(9);
                txt_toupiaocounttemp.setText("票");
                ly_top.addView(txt_toupiaocounttemp, lp_toupiaocounttemp);

                LinearLayout ly_bottom = new LinearLayout(selfactivity);
                LinearLayout.LayoutParams lp_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(selfactivity, 16));
                ly_bottom.setOrientation(LinearLayout.HORIZONTAL);
                ly_bottom.setGravity(Gravity.CENTER);
                ImageView img_hand = new ImageView(selfactivity);
                LinearLayout.LayoutParams lp_img_hand = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 12), ViewUtil.dip2px(selfactivity, 12));
                img_hand.setImageResource(R.drawable.ico_hand);


                // A local TextView that shadows the txt_name header field. The header field is not
                // touched here.
                TextView txt_name = new TextView(selfactivity);
                LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (selfactivity != null && selfactivity.getResources() != null) {
                    txt_name.setTextColor(selfactivity.getResources().getColor(R.color.c_white));
                }
                txt_name.setTextSize(10);
                txt_name.setText(item.getName());
                lp_name.setMargins(ViewUtil.dip2px(selfactivity, 4), 0, 0, 0);

                ly_bottom.addView(txt_name, lp_name);
                // Of the rows built for this card, only ly_bottom, which holds the contestant's
                // name, is added to the text block.
                ly_txtmain.addView(ly_bottom, lp_bottom);


                // Only cards with a non-blank id get a tag. The click handler opens
                // XuanShouActivity only when a tag is present.
                if (StringUtils.isNotBlank(item.getId())) {
                    ly_main.setTag(item);
                }


                ly_main.addView(ly_txtmain, lp_txtmain);

                ly_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(selfactivity, XuanShouActivity.class);
                        Bundle bundle = new Bundle();
                        if ((XuanShouInfo) v.getTag() != null) {
                            bundle.putSerializable("info", ((XuanShouInfo) v.getTag()));
                            intent.putExtras(bundle);
                            selfactivity.startActivity(intent);
                        }

                    }
                });


                view_meirizhixing.addView(ly_main, lp_main);
            }
        }

    }

    /**
     * Clears the weather label first, so old text does not stay up while a new fix and a new
     * weather lookup are pending.
     */
    void loadAddress() {
        cityService = baseClass.getCityService();
        txt_address.setText("");
        getLocation();
    }

    /**
     * Takes the application's location client, registers a fresh listener and starts a single
     * location request.
     */
    void getLocation() {
        mLocationClient = baseClass.mLocationClient;
        // Removes the previous listener before adding a new one. Without this, each onStart would
        // leave one more listener, and one fix would trigger several weather requests.
        if (myLocationListener != null) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);    //注册监听函数
        mLocationClient.start();

    }

    /**
     * Handles one location result. It sorts the result type into usable or not, and for a usable
     * fix it asks the weather service for the city, district and province.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Stopping the client on the first callback means each loadAddress gets one fix and
            // then stops asking.
            mLocationClient.stop();
            // result starts as true, and only the failure branches below set it to false. A type
            // that matches no branch, like the GPS, cache, network and offline results, still
            // leads to a weather request.
            boolean result = true;
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                Log.e("BaiduErrCode", location.getLocType() + "GPS定位结果");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Log.e("BaiduErrCode", location.getLocType() + "扫描整合定位依据失败，此时定位结果无效");
                result = false;
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Log.e("BaiduErrCode", location.getLocType() + "网络异常，没有成功向服务器发起请求，此时定位结果无效。");
                result = false;

            } else if (location.getLocType() == BDLocation.TypeCacheLocation) {
                Log.e("BaiduErrCode", location.getLocType() + "定位缓存的结果");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Log.e("BaiduErrCode", location.getLocType() + "离线定位结果，通过。");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocationFail) {
                Log.e("BaiduErrCode", location.getLocType() + "离线定位失败，通过。");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
                Log.e("BaiduErrCode", location.getLocType() + "网络连接失败时，查找本地离线定位时对应的返回结果。");
                result = false;
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.e("BaiduErrCode", location.getLocType() + "标识网络定位结果");

            } else if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                Log.e("BaiduErrCode", location.getLocType() + "服务端定位失败。");
                result = false;
            } else if (location.getLocType() == 502) {
                Log.e("BaiduErrCode", location.getLocType() + "Key参数错误");
                result = false;
            } else if (location.getLocType() == 505) {
                Log.e("BaiduErrCode", location.getLocType() + "key不存在或者非法");
                result = false;
            } else if (location.getLocType() == 601) {
                Log.e("BaiduErrCode", location.getLocType() + "key服务被开发者自己禁用");
                result = false;
            } else if (location.getLocType() == 602) {
                Log.e("BaiduErrCode", location.getLocType() + "key mcode不匹配");
                result = false;
            } else if (location.getLocType() >= 501 && location.getLocType() <= 701) {
                Log.e("BaiduErrCode", location.getLocType() + "key验证失败！");
                result = false;
            }
            if (result) {
                // City, district and province from the fix go to the weather service. The label
                // shows "city content temperature", and is cleared when there is no data or no
                // content.
                cityService.getWeather(selfactivity, location.getAddress().city, location.getAddress().district, location.getAddress().province, new CityService.WeatherRequestListen() {
                    @Override
                    public void success(WeatherInfo data) {

                        // A null response or blank content clears the label rather than leaving
                        // partial text.
                        if (data != null) {
                            if (StringUtils.isNotBlank(data.getContent())) {
                                txt_address.setText(location.getAddress().city + " " + data.getContent() + " " + data.getWendu());
                            } else {
                                txt_address.setText("");
                            }
                        } else {
                            txt_address.setText("");
                        }
                    }

                    @Override
                    public void error(String err) {

                    }

                    @Override
                    public void error(RequestErrInfo info) {

                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void noWeb() {

                    }

                    @Override
                    public void errorFinal() {

                    }
                });
            }

        }
    }

    /**
     * A Handler built with no Looper argument is tied to the thread that constructs this fragment.
     * All message-driven drawing and loading runs there, which is why the worker threads send
     * messages or post here instead of touching views.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches each message to a loader or a drawing method. Load messages start
            // requests, and display messages draw prepared data.
            super.handleMessage(msg);
            switch (msg.what) {
                case loadLunBoView:
                    loadLunboView();
                    break;
                case loadMacthMess:
                    showMacth();

                    break;
                case loadHuodongMess:
                    showHuoDong();
                    break;
                case loadNews:


                    // msg.obj is set only by the news callback below, and it always holds the
                    // List<NewsEntity> from that response.
                    List<NewsEntity> lst = (List<NewsEntity>) msg.obj;

                    showNews(lst);
                    break;
                case loadMeirizhixing:
                    showMeirizhixing();
                    break;
                case loadlunbo:
                    loadLunbo();
                    break;
                case loadluckTitle:
                    loadLuckTitle();
                    break;
                case loadmacth:
                    // news are loaded together with the hot matches
                    NewsService.getInstance().getNews(selfactivity, new NewsService.NewsRequestListen() {
                        @Override
                        public void success(final List<NewsEntity> data, String json) {


                            // The news list goes through a short-lived thread that only wraps it
                            // in a loadNews message. The redraw itself still happens here on the
                            // handler.
                            final List<NewsEntity> lst = data;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Log.e("news", "data.size==" + lst.size());
                                    Message msg = new Message();
                                    msg.what = loadNews;
                                    msg.obj = lst;
                                    myHandler.sendMessage(msg);


                                }
                            }).start();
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


                    // The hot matches are requested right after the news request is issued,
                    // without waiting for the news to arrive.
                    loadHotMacth();


                    break;
                case loadhuodong:
                    loadHotHuodong();
                    break;
                case loadmeirizhixingflag:
                    loadMeirizhixing();
                    break;
                case loadaddress:
                    loadAddress();
                    break;

                // Any what value not listed above is only logged.
                default:
                    Log.e("msg", "other");
                    break;


            }
        }
    };
}
