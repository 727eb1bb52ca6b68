/*
 * Shows the entries of the MacthEntity passed in the intent as a paged image slider, five
 * XuanShouInfo items per page, with name, number, piao count and overall position shown for the
 * current slide. onCreate runs initView, which reads the intent and wires the views, and only then
 * init, which sends loadData through myHandler. The handler's loadData case calls loadPage, whose
 * success stores the page in list_data and sends showData, and ShowView then rebuilds every slide.
 * Swiping off either end of the slider changes page and sends loadData again, and onPageFailed
 * rolls back to shownPage when a request fails. The addfriend, toupiao and share buttons each read
 * the current slide's item from its bundle and share the isclick guard.
 */
package com.midato.client.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.imageslider.SliderLayout;
import com.midato.client.core.imageslider.SliderTypes.BaseSliderView;
import com.midato.client.core.imageslider.SliderTypes.DefaultSliderView;
import com.midato.client.core.imageslider.Tricks.ViewPagerEx;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.ShareEntity;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.MatchService;
import com.midato.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XuanShouPhotoActivity extends BaseActivity {
    /**
     * The Application object cast to BaseClass; it supplies the match service and the showShare
     * and choujiang calls used by the buttons.
     */
    BaseClass baseClass;
    MatchService matchService;
    /**
     * self and selfactivity both refer to this activity and are set in onCreate before initView,
     * because listeners and requests built there capture them.
     */
    Context self;
    Activity selfactivity;
    TextView txt_name;
    TextView txt_no;
    TextView txt_index;
    TextView txt_piaonum;
    View btn_addfriend;
    View btn_toupiao;
    View btn_share;
    View btn_back;
    View view_data;
    View view_loading;
    View view_noshare;
    /**
     * Set by initView from BaseConfig.MatchInfoKey and non-null whenever init runs. getCode
     * selects the pages in loadPage, getLin goes into addfriend, and getStatus is checked before
     * toupiao.
     */
    MacthEntity info;
    /**
     * The items of the page now shown, in slider order. loadText indexes into it by slide
     * position, so a position outside its size throws.
     */
    List<XuanShouInfo> list_data;
    /**
     * Taken from isLastpage of the last successful load; onPageSelected uses it to choose between
     * loading the next page and loading the previous one.
     */
    boolean islast = false;
    /**
     * The page to request next. onPageSelected moves it before sending loadData, while shownPage
     * keeps the page whose items list_data holds, so onPageFailed can roll back to it.
     */
    int page = 0;
    int shownPage = 0;
    /**
     * The slide position last reported by onPageSelected; the buttons and the loading message use
     * it.
     */
    int currentIndex = 0;
    /**
     * -1 means the intent gave no start index. ShowView applies only values above 0, and applies
     * it on the first rebuild only, resetting it to -1 afterwards.
     */
    int loadindex = -1;
    int loadcount = 0;
    /**
     * The getTotalpage value of the last successful load, shown after the slash in txt_index.
     */
    int datacount = 0;
    /**
     * One guard shared by slide taps and the add-friend, vote and share buttons, so only one of
     * these actions runs at a time. The vote clears it in its request's complete() callback, the
     * share and add-friend links (built at once, with no complete()) in success; a vote refused
     * for a finished match clears it at once.
     */
    boolean isclick = false;
    /**
     * The position before the latest selection, compared in onPageSelected to tell whether the
     * user left the first or the last slide.
     */
    int lastindex = 0;
    /**
     * While true, onPageSelected neither starts a page load nor sends loading.
     */
    boolean isload = false;
    private SliderLayout mDemoSlider;
    /**
     * The item of the last share or toupiao request. It is kept in a field because toupiao's
     * nested getshare and onActivityResult read it after the click handler has returned.
     */
    XuanShouInfo tempInfo;
    /**
     * Passed to showShare by the share button and by both post-toupiao shares; addfriend passes
     * null instead.
     */
    BaseClass.ShareListener listener;
    /**
     * Message codes for myHandler; they only need to differ from each other.
     */
    private final int loading = 110;
    private final int loadData = 111;
    private final int showData = 112;
    private final int addData = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuanshouphoto);
        self = this;
        baseClass = (BaseClass) getApplicationContext();
        selfactivity = this;
        // initView may call finish() when the intent lacks the match, leaving views and info
        // unset, so the check below stops init from starting a load.
        initView();
        if (isFinishing()) {
            return;
        }
        init();
    }

    void init() {
        matchService = baseClass.getMacthService();
        // A fresh empty list makes onPageFailed's size check fail until the first page arrives.
        list_data = new ArrayList<XuanShouInfo>();
        page = 0;
        // Loading goes through the handler so the view switch and the request run from the message
        // queue, like every later page change.
        myHandler.sendEmptyMessage(loadData);
    }

    /**
     * Requests page number page with a page size of five for info.getCode(); when info is null
     * nothing is sent and no callback ever fires.
     */
    void loadPage(final int page) {
        if (info != null) {
            matchService.getRenQi(selfactivity, page, 5, "", info.getCode(),
                    new MatchService.XuanshouPageRequestListen() {

                        @Override
                        public void success(MatchService.XuanshouPageRequestData data) {
                            // Totals are stored before showData is sent because loadText, run from
                            // ShowView, reads datacount and page.
                            datacount = data.getTotalpage();
                            islast = data.isLastpage();
                            if (page == 0) {
                                list_data = new ArrayList<XuanShouInfo>();
                            }
                            // The server's list replaces list_data outright, and shownPage records
                            // which page it is for the rollback in onPageFailed.
                            list_data = data.getData();
                            shownPage = page;
                            // Rendering is posted to the handler rather than done in the callback.
                            myHandler.sendEmptyMessage(showData);
                        }

                        // The four failure callbacks all route to onPageFailed with the page this
                        // request asked for; complete does nothing.
                        @Override
                        public void noWeb() {
                            onPageFailed(page);
                        }

                        @Override
                        public void error(String err) {
                            onPageFailed(page);
                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void error(RequestErrInfo info) {
                            onPageFailed(page);
                        }

                        @Override
                        public void errorFinal() {
                            onPageFailed(page);
                        }
                    });
        }
    }

    /**
     * A failed load goes back to the page list_data still holds and shows it again. If the first
     * load fails there is nothing held to show, so the loading view stays.
     */
    void onPageFailed(int failedPage) {
        // A failure for a page other than the current page value is ignored. For example, if page
        // 2 fails while shownPage is 1, page becomes 1 again and showData rebuilds page 1's
        // slides.
        if (page == failedPage && list_data.size() > 0) {
            page = shownPage;
            myHandler.sendEmptyMessage(showData);
        }
    }

    /**
     * Rebuilds every slide from list_data. Each slide gets the item's name, an image URL made of
     * the item URL, "!" and ViewUtil.getImageSize for 1024 by 768, and the default avatar for the
     * empty and error states.
     */
    void ShowView() {
        mDemoSlider.removeAllSliders();
        for (XuanShouInfo item : list_data) {
            DefaultSliderView textSliderView = new DefaultSliderView(self);
            textSliderView
                    .description(item.getName())
                    .image(item.getUrl()
                            + "!"
                            + ViewUtil.getImageSize(selfactivity, 1024.0F, 768.0F))
                    .empty(R.drawable.default_avatar_100_100)
                    .error(R.drawable.default_avatar_100_100)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(onSliderClickListener);
            // A new slide may have no bundle yet, so one is made. The item is stored under "info"
            // because slide taps and the three buttons read it back from the bundle, not from
            // list_data.
            Bundle b = textSliderView.getBundle();
            if (b == null) {
                b = new Bundle();
            }
            b.putSerializable("info", item);
            textSliderView.bundle(b);
            mDemoSlider.addSlider(textSliderView);
        }
        // Apart from that first rebuild the slider returns to slide 0, so after paging in either
        // direction the view starts at the new page's first slide. The start index must be below
        // list_data.size(), or list_data.get in loadText throws.
        if (loadindex > 0) {
            mDemoSlider.setCurrentPosition(loadindex);
            loadText(loadindex);
            loadindex = -1;
        } else {
            mDemoSlider.setCurrentPosition(0);
            loadText(0);
        }
    }

    /**
     * Opens XuanShouActivity with the tapped slide's item under "info". startActivity returns at
     * once, so isclick is set and cleared within the same call.
     */
    BaseSliderView.OnSliderClickListener onSliderClickListener = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            if (slider != null) {
                DefaultSliderView view = (DefaultSliderView) slider;
                if (view != null && !isclick) {
                    isclick = true;
                    if (view.getBundle().containsKey("info")) {
                        XuanShouInfo infotemp = (XuanShouInfo) view.getBundle()
                                .getSerializable("info");
                        Intent intent = new Intent(self, XuanShouActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", infotemp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        isclick = false;
                    }
                }
            }
        }
    };

    /**
     * Finishes the activity when MatchInfoKey is absent or holds null; otherwise it reads the
     * optional start index, binds the views and attaches the page, share and button listeners.
     */
    void initView() {
        if (!getIntent().hasExtra(BaseConfig.MatchInfoKey)) {
            finish();
        } else {
            info = (MacthEntity) getIntent().getSerializableExtra(
                    BaseConfig.MatchInfoKey);
            if (info == null) {
                finish();
            } else {
                if (getIntent().hasExtra(BaseConfig.PhotoIndexKey)) {
                    loadindex = getIntent().getIntExtra(
                            BaseConfig.PhotoIndexKey, 0);
                }
                txt_name = (TextView) findViewById(R.id.txt_name);
                txt_no = (TextView) findViewById(R.id.txt_no);
                txt_index = (TextView) findViewById(R.id.txt_index);
                txt_piaonum = (TextView) findViewById(R.id.txt_piaonum);
                btn_addfriend = findViewById(R.id.btn_addfriend);
                btn_toupiao = findViewById(R.id.btn_toupiao);
                btn_share = findViewById(R.id.btn_share);
                btn_back = findViewById(R.id.btn_back);
                view_data = findViewById(R.id.view_data);
                view_loading = findViewById(R.id.view_loading);
                view_noshare = findViewById(R.id.view_noshare);
                mDemoSlider = (SliderLayout) findViewById(R.id.slider);
                mDemoSlider
                        .setPresetTransformer(SliderLayout.Transformer.Accordion);
                mDemoSlider
                        .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                mDemoSlider
                        .setPresetTransformer(SliderLayout.Transformer.Accordion);
                ViewPagerEx.OnPageChangeListener onPageChangeListener = new ViewPagerEx.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Slider positions run from 0 to getSliderCount() minus 1 within the
                        // current page only; the page number lives in page.
                        currentIndex = position;
                        // Swiping past the last or first slide loads the next or previous page
                        if (islast) {
                            // On the last page only backward loading happens: moving from slide 0
                            // back round to the last slide (with more than two slides) while page
                            // is above 0 loads the previous page. On other pages, leaving the last
                            // slide loads the next one. For example, with five slides on page 0,
                            // moving off index 4 loads page 1.
                            if (!isload
                                    && page > 0
                                    && lastindex == 0
                                    && mDemoSlider.getSliderCount() > 2
                                    && currentIndex == mDemoSlider
                                    .getSliderCount() - 1) {
                                page--;
                                myHandler.sendEmptyMessage(loadData);
                            }
                        } else {
                            // Any move away from the last slide counts, including a step back to
                            // the one before it: with five slides, going from index 4 to 3 also
                            // sends loadData for page plus one.
                            if (!isload
                                    && lastindex == mDemoSlider
                                    .getSliderCount() - 1) {
                                page++;
                                myHandler.sendEmptyMessage(loadData);
                            }
                        }
                        // Messages run in send order, so when a page load was just queued, the
                        // text first refreshes from the old list_data and is redrawn by showData
                        // once the new page arrives.
                        if (!isload) {
                            myHandler.sendEmptyMessage(loading);
                        }
                        // Updated last so the checks above compare against the previous position.
                        lastindex = currentIndex;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
                mDemoSlider.addOnPageChangeListener(onPageChangeListener);
                listener = new BaseClass.ShareListener() {

                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail() {

                    }

                    // choujiang is the only callback that acts; it hands this activity to
                    // baseClass.choujiang.
                    @Override
                    public void choujiang() {
                        baseClass.choujiang(selfactivity);
                    }

                    @Override
                    public void cancle() {

                    }
                };
                // Requests a link for the current slide's item with "MAJ", info.getLin() and
                // false. On success it opens showShare with a title built from the match name and
                // entry name, the returned URL, the item image and data.isChou(), but no listener.
                btn_addfriend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DefaultSliderView view = (DefaultSliderView) mDemoSlider
                                .getSliderView(currentIndex);
                        if (view != null && !isclick) {
                            isclick = true;
                            if (view.getBundle() != null
                                    && view.getBundle().containsKey("info")) {
                                final XuanShouInfo infotemp = (XuanShouInfo) view
                                        .getBundle().getSerializable("info");
                                matchService.addfriend(selfactivity, infotemp
                                                .getId(), "MAJ", info.getLin(), false,
                                        new MatchService.ShareRequestListen() {

                                            @Override
                                            public void success(ShareEntity data) {
                                                baseClass.showShare(
                                                        selfactivity,
                                                        infotemp.getMatname()
                                                                + "比赛选手:"
                                                                + infotemp
                                                                .getName(), data.getUrl(),
                                                        infotemp.getName()
                                                                + "参加了比赛:"
                                                                + infotemp.getMatname()
                                                                + ",大家都来支持吧！",
                                                        null,
                                                        infotemp.getUrl(),
                                                        data.isChou());
                                                isclick = false;
                                            }

                                            @Override
                                            public void noWeb() {

                                            }

                                            @Override
                                            public void error(String err) {

                                            }

                                            @Override
                                            public void complete() {
                                                // complete clears the guard whatever the outcome,
                                                // since the failure callbacks do nothing.
                                                isclick = false;
                                            }

                                            @Override
                                            public void error(RequestErrInfo info) {

                                            }

                                            @Override
                                            public void errorFinal() {

                                            }
                                        });

                            }
                        }
                    }
                });
                // Refuses when info.getStatus() equals the status literal and shows a toast.
                // Otherwise it stores the item in tempInfo and sends toupiao for its id.
                btn_toupiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DefaultSliderView view = (DefaultSliderView) mDemoSlider
                                .getSliderView(currentIndex);
                        if (view != null && !isclick) {
                            isclick = true;
                            if (view.getBundle() != null
                                    && view.getBundle().containsKey("info")) {
                                XuanShouInfo infotemp = (XuanShouInfo) view
                                        .getBundle().getSerializable("info");
                                if ("比赛结束".equals(info.getStatus())) {
                                    Toast.makeText(self, "比赛已结束！",
                                            Toast.LENGTH_LONG).show();
                                    // No request follows, so the guard is cleared here.
                                    isclick = false;
                                } else {
                                    tempInfo = infotemp;
                                    matchService.toupiao(selfactivity,
                                            infotemp.getId(),
                                            new SwRequestListen() {

                                                @Override
                                                public void success(
                                                        JSONObject data) {
                                                    // The new count is the displayed text plus one, not
                                                    // a fresh server value; for example "12" becomes 13.
                                                    // parseInt throws if the text is not a number, such
                                                    // as an empty piao value.
                                                    int i = Integer
                                                            .parseInt(txt_piaonum
                                                                    .getText()
                                                                    .toString())
                                                            + 1;
                                                    txt_piaonum.setText("" + i);
                                                    infotemp.setPiao("" + i);
                                                    // Writing the item back under "info" means later
                                                    // button presses and slide taps, which read the
                                                    // bundle, see the new count.
                                                    view.getBundle().putSerializable(
                                                                    "info",
                                                                    infotemp);
                                                    Toast.makeText(self, "投票成功",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    // With BaseConfig.ischoujiang set, LuckWebActivity
                                                    // opens under request code 2 and any share waits for
                                                    // onActivityResult. Otherwise the share link is
                                                    // fetched at once with the false flag.
                                                    if (BaseConfig.ischoujiang) {
                                                        Intent intent = new Intent(
                                                                self,
                                                                LuckWebActivity.class);
                                                        startActivityForResult(
                                                                intent,
                                                                2);
                                                    } else {
                                                        // tempInfo is read rather than infotemp; both hold
                                                        // the same item at this point unless another share
                                                        // or toupiao has replaced tempInfo in between.
                                                        matchService.getshare(
                                                                selfactivity,
                                                                tempInfo.getId(),
                                                                "MAJ",
                                                                false,
                                                                new MatchService.ShareRequestListen() {

                                                                    @Override
                                                                    public void success(
                                                                            ShareEntity data) {
                                                                        baseClass
                                                                                .showShare(
                                                                                        selfactivity,
                                                                                        tempInfo.getMatname()
                                                                                                + "比赛选手:"
                                                                                                + tempInfo
                                                                                                .getName(),
                                                                                        data.getUrl(),
                                                                                        tempInfo.getName()
                                                                                                + "参加了比赛:"
                                                                                                + tempInfo
                                                                                                .getMatname()
                                                                                                + ",大家都来支持吧！",
                                                                                        listener,
                                                                                        tempInfo.getUrl(),
                                                                                        data.isChou());
                                                                    }

                                                                    @Override
                                                                    public void noWeb() {

                                                                    }

                                                                    @Override
                                                                    public void error(
                                                                            String err) {

                                                                    }

                                                                    @Override
                                                                    public void complete() {

                                                                    }

                                                                    @Override
                                                                    public void error(
                                                                            RequestErrInfo info) {

                                                                    }

                                                                    @Override
                                                                    public void errorFinal() {

                                                                    }
                                                                });
                                                    }
                                                }

                                                @Override
                                                public void noWeb() {

                                                }

                                                @Override
                                                public void error(
                                                        JSONObject data) {

                                                }

                                                @Override
                                                public void complete() {
                                                    // The guard is cleared here for every outcome of the
                                                    // toupiao request, including the refused, failed and
                                                    // successful ones.
                                                    isclick = false;
                                                }

                                                @Override
                                                public void error(
                                                        RequestErrInfo info) {

                                                }

                                                @Override
                                                public void errorFinal() {

                                                }
                                            });
                                }
                            }
                        }
                    }
                });
                // Works like addfriend but calls getshare with true and passes listener to
                // showShare, so choujiang can fire afterwards.
                btn_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DefaultSliderView view = (DefaultSliderView) mDemoSlider
                                .getSliderView(currentIndex);
                        if (view != null && !isclick) {
                            isclick = true;
                            if (view.getBundle() != null
                                    && view.getBundle().containsKey("info")) {
                                final XuanShouInfo infotemp = (XuanShouInfo) view
                                        .getBundle().getSerializable("info");
                                tempInfo = infotemp;
                                matchService.getshare(selfactivity,
                                        infotemp.getId(), "MAJ", true,
                                        new MatchService.ShareRequestListen() {

                                            @Override
                                            public void success(ShareEntity data) {
                                                baseClass.showShare(
                                                        selfactivity,
                                                        infotemp.getMatname()
                                                                + "比赛选手:"
                                                                + infotemp
                                                                .getName(), data.getUrl(),
                                                        infotemp.getName()
                                                                + "参加了比赛:"
                                                                + infotemp.getMatname()
                                                                + ",大家都来支持吧！",
                                                        listener,
                                                        infotemp.getUrl(),
                                                        data.isChou());
                                                isclick = false;
                                            }

                                            @Override
                                            public void noWeb() {

                                            }

                                            @Override
                                            public void error(String err) {

                                            }

                                            @Override
                                            public void complete() {
                                                // Cleared again in complete so that failed requests,
                                                // whose callbacks are empty, release the guard.
                                                isclick = false;
                                            }

                                            @Override
                                            public void error(RequestErrInfo info) {

                                            }

                                            @Override
                                            public void errorFinal() {

                                            }
                                        });

                            }
                        }
                    }
                });
                btn_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selfactivity.finish();
                    }
                });
            }
        }
    }

    /**
     * Every view switch and page load goes through this handler. The no-argument Handler binds to
     * the looper of the thread that builds the activity, so request callbacks that post here are
     * redrawn on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loading: {
                    // Refreshes only the text fields for the current slide; the slider itself is
                    // untouched.
                    loadText(currentIndex);
                }
                break;
                case loadData: {
                    // Data views and the share button stay hidden until showData. A failed
                    // request sends showData for the page still held (see onPageFailed).
                    view_data.setVisibility(View.GONE);
                    // loadPage reads the page field, which onPageSelected or onPageFailed has
                    // already moved.
                    view_loading.setVisibility(View.VISIBLE);
                    txt_index.setVisibility(View.GONE);
                    btn_share.setVisibility(View.GONE);
                    view_noshare.setVisibility(View.VISIBLE);
                    loadPage(page);
                }
                break;
                case showData: {
                    // isload is raised around ShowView because removing, adding and repositioning
                    // slides can report page selections, and those must not be taken as user
                    // swipes that change page.
                    isload = true;
                    ShowView();
                    view_data.setVisibility(View.VISIBLE);
                    view_loading.setVisibility(View.GONE);
                    txt_index.setVisibility(View.VISIBLE);
                    view_noshare.setVisibility(View.GONE);
                    btn_share.setVisibility(View.VISIBLE);
                    isload = false;
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the labels for slide index of the current page: the in-page number, the piao count and
     * the overall position. For example, page 2 and index 3 give "NO.4" and "14/" followed by
     * datacount.
     */
    void loadText(int index) {
        XuanShouInfo infotemp = (XuanShouInfo) list_data.get(index);
        txt_name.setText(infotemp.getName());
        txt_no.setText("NO." + (index + 1));
        txt_piaonum.setText(infotemp.getPiao());
        txt_index.setText(((page * 5) + index + 1) + "/" + datacount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDemoSlider is null when initView finished the activity early, so the stop is guarded.
        if (mDemoSlider != null) {
            mDemoSlider
                    .stopAutoCycle();
        }
    }

    /**
     * Request code 2 comes only from the toupiao success path. Any result other than RESULT_OK,
     * including a back press, which gives RESULT_CANCELED, fetches the share link for tempInfo and
     * opens showShare with listener; RESULT_OK does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    matchService.getshare(selfactivity, tempInfo.getId(),
                            "MAJ", false, new MatchService.ShareRequestListen() {

                                @Override
                                public void success(ShareEntity data) {
                                    baseClass.showShare(selfactivity,
                                            tempInfo.getMatname() + "比赛选手:"
                                                    + tempInfo.getName(),
                                            data.getUrl(),
                                            tempInfo.getName() + "参加了比赛:"
                                                    + tempInfo.getMatname()
                                                    + ",大家都来支持吧！",
                                            listener, tempInfo.getUrl(),
                                            data.isChou());
                                }

                                @Override
                                public void noWeb() {

                                }

                                @Override
                                public void error(String err) {

                                }

                                @Override
                                public void complete() {

                                }

                                @Override
                                public void error(RequestErrInfo info) {

                                }

                                @Override
                                public void errorFinal() {

                                }
                            });
                }
                break;
            default:
                break;
        }
    }

}
