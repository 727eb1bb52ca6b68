/*
 * Collects one contest entry. It reads a MacthEntity from the "info" extra and shows the video,
 * text or voice section that its getJointyp value selects. It builds extra input rows from the
 * field list that matchService.getApply returns. On btn_ok, checkData copies the form into the
 * MacthApplyinfo info, and baoming sends it through matchService.apply, after a ZhifubaoPayUtil
 * payment when getNeedcost is true. Pictures pass through picker or camera, then crop, then
 * setPicToView, chained by request codes in onActivityResult. When BaseConfig.macthApplyinfo holds
 * an earlier entry, it becomes infoed and load prefills the form.
 */
package com.midato.client.activity.macth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.midato.client.R;
import com.midato.client.activity.pay.ChosePayTypeDialog;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.player.MusicOnline;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.AudioEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.OrderInfo;
import com.midato.client.service.MatchService;
import com.midato.client.service.PayService;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;
import com.midato.client.utils.ZhifubaoPayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form state lives in fields shared by init's listeners, draw's watchers and onActivityResult.
 * macthEntity must be set before init runs, because init and checkData dereference it directly.
 */
public class ApplyMatchActivity extends Activity {

    private LinearLayout lin_bf,lin_sex, lin_name;
    /**
     * The earlier entry taken over from BaseConfig, if any. When it is non-null, draw,
     * canShowProperty and checkData prefill from it, and a getType of "2" makes the extra fields
     * read-only.
     */
    private MacthApplyinfo infoed = null;
    SuperVideoPlayer video_player;
    private Activity self;

    /**
     * Set by the sex buttons and by load. checkData maps true to sex "1" and false to sex "2".
     */
    private boolean isman = true;
    private BaseClass baseClass;
    private MatchService matchService;
    private EditText txt_name, txt_phone, txt_kouhao, ed_sp, ed_spbd, ed_ypbd;
    /**
     * The request object sent by baoming. checkData fills most of it, case 995 sets yinping, and
     * the payment callback sets oid before baoming runs.
     */
    private MacthApplyinfo info;
    private LinearLayout lin_content;
    private LinearLayout btn_ok, btn_back, lin_yin, lin_shi, lin_txt;
    private LinearLayout lin_fenmian, lin_data;
    private TextView btn_man, btn_woman, btn_yin;
    private TextView btn_fengmian;
    private View btn_ypdb, btn_sp,btn_x;
    View play_btn;
    private ImageView im_fengmian;
    /**
     * Album images shown by canvas. setPicToView appends to this list, the delete-all tile
     * replaces it with an empty list, and load swaps in infoed's list.
     */
    private List<ImageEntity> listim;
    private TextView txt_ok;
    private MacthEntity macthEntity;
    Dialog dialog;
    private MusicOnline view_music;
    /**
     * Every value EditText that draw creates, each tagged with its ApplyXingxi. checkData and the
     * dependency watcher find fields by comparing the tag's getName.
     */
    private List<EditText> listed;
    private EditText txt_wenzi;


    PayService payService;
    /**
     * Static so the type chosen in ShowPickDialog survives the permission round trip and reaches
     * ShowPickDialogNext from onRequestPermissionsResult.
     */
    private static int imageGetType;
    private static Logger logger = LoggerFactory.getLogger(ApplyMatchActivity.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_match);
        // Created before init because init's getApply success callback calls draw, which adds to
        // listed.
        listed = new ArrayList<EditText>();

        self = this;
        baseClass = (BaseClass) this.getApplication();
        matchService = baseClass.getMacthService();
        payService = baseClass.getPayService();
        info = new MacthApplyinfo();
        // Must exist before init, whose final canvas call iterates listim.
        listim = new ArrayList<ImageEntity>();
        Bundle bundle = getIntent().getExtras();

        //获取intent传递的参数
        if (getIntent().hasExtra("info")) {
            // Without this extra, macthEntity stays null and init fails on its first getJointyp
            // call.
            macthEntity = (MacthEntity) getIntent().getSerializableExtra("info");
        }

        // init finds the views, so it must come before load, which writes into them.
        init();

        // Moves the shared entry into infoed and clears the global, so the next opening of this
        // screen starts blank unless something sets it again.
        if (BaseConfig.macthApplyinfo != null) {
            infoed = BaseConfig.macthApplyinfo;
            BaseConfig.macthApplyinfo = null;
            load();
        }
    }

     //加载本地视频实现
    void initbf(final String VideoPath) {
        // Each call registers the player callback and starts the DLNA service that onDestroy later
        // stops. It also makes the play button load VideoPath.
        video_player.setVideoPlayCallback(mVideoPlayCallback);
        startDLNAService();


        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the play button for the player, then loads a Video holding a single
                // VideoUrl whose URL is VideoPath and whose format and video names are empty.
                play_btn.setVisibility(View.GONE);
                video_player.setVisibility(View.VISIBLE);
                video_player.setAutoHideController(false);
                Video video = new Video();
                VideoUrl videoUrl = new VideoUrl();

                videoUrl.setFormatName("");
                videoUrl.setFormatUrl(VideoPath);
                ArrayList<VideoUrl> arrayList = new ArrayList<VideoUrl>();
                arrayList.add(videoUrl);
                video.setVideoUrl(arrayList);
                video.setVideoName("");
                video_player.loadVideo(video);
            }
        });
    }

    //布局改变方向显示视频的方向
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Resizes the player to match the new orientation. In landscape the window goes
        // fullscreen. The local names are crossed, so the player's height ends up as getHeightInPx
        // and its width as getWidthInPx.
        super.onConfigurationChanged(newConfig);
        System.out.println("bianhuan>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (video_player != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float height = DensityUtil.getWidthInPx(this);
                float width = DensityUtil.getHeightInPx(this);
                video_player.getLayoutParams().height = (int) width;
                video_player.getLayoutParams().width = (int) height;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, clears the fullscreen and no-limits flags and gives the player the
                // full width and a fixed height of 200 dp.
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.dip2px(this, 200.f);
                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            }
        }
    }

    public void onConfiguraationChanged(Configuration newConfig) {
        if (video_player != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float height = DensityUtil.getWidthInPx(this);
                float width = DensityUtil.getHeightInPx(this);
                video_player.getLayoutParams().height = (int) width;
                video_player.getLayoutParams().width = (int) height;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.dip2px(this, 200.f);
                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            }
        }
    }

    //初始化video播放
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        /** 关闭视频的回调 **/

        @Override
        public void onCloseVideo() {
            // Closing the player restores the play button and, if landscape was requested, goes
            // back to portrait.
            video_player.close();
            play_btn.setVisibility(View.VISIBLE);
            video_player.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        /** 切换横竖屏的回调 **/
        @Override
        public void onSwitchPageType() {
            // Flips the requested orientation and the player's page type together, so SHRINK goes
            // with portrait and EXPAND with landscape.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                video_player.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                video_player.setPageType(MediaController.PageType.EXPAND);
            }
        }

        /**
         * 播放完成回调
         **/
        @Override
        public void onPlayFinish() {

        }
    };

    private void resetPageToPortrait() {
        // Acts only when landscape is currently requested; otherwise nothing changes.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            video_player.setPageType(MediaController.PageType.SHRINK);
        }
    }

    /*开启DLNA服务*/
    private void startDLNAService() {
        // Empties the DLNAContainer singleton before the service is started again.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    /*停止DLNA服务*/
    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    /*加载已有的报名信息*/
    void load() {
        // Fills the views from infoed. It must run after init, and it writes into info only fields
        // that checkData does not set itself, such as code and yinping.
        txt_name.setText(infoed.getName());
        txt_phone.setText(infoed.getPhone());
        txt_kouhao.setText(infoed.getSlogan());
        txt_wenzi.setText(infoed.getTxt());
        info.setCode(infoed.getCode());
        // Sex "1" selects the man button and "2" the woman button. Any other value leaves the
        // buttons as init left them, with isman still true.
        if ("1".equals(infoed.getSex())) {
            btn_man.setBackgroundResource(R.drawable.btn_select_active);
            btn_man.setTextColor(getResources().getColor(R.color.t_red));
            btn_woman.setBackgroundResource(R.drawable.btn_select_default);
            btn_woman.setTextColor(getResources().getColor(R.color.t_xq));
            isman = true;
        } else if ("2".equals(infoed.getSex())) {
            btn_woman.setBackgroundResource(R.drawable.btn_select_active);
            btn_woman.setTextColor(getResources().getColor(R.color.t_red));
            btn_man.setBackgroundResource(R.drawable.btn_select_default);
            btn_man.setTextColor(getResources().getColor(R.color.t_xq));
            isman = false;
        }
        // Draws the saved field values. The later getApply callback draws again, and because
        // hadload is then set, that pass adds only fields whose names are not already in listed.
        if (infoed.getApplylist() != null) {
            draw(infoed.getApplylist());
        }
        // Takes infoed's album list and lays it out with canvas.
        listim = infoed.getXiangce();
        canvas();

        // The cover bitmap is shown and its bytes kept as the view's tag; checkData requires this
        // tag to be non-null.
        im_fengmian.setImageBitmap(infoed.getFengmian().getBitmap());
        im_fengmian.setTag(infoed.getFengmian().getData());
        im_fengmian.setVisibility(View.VISIBLE);
        info.setYinping(infoed.getYinping());
        // For video entries, shows the playback area and makes the play button load the stored
        // video URL.
        if ("MAJTVIDEO".equals(macthEntity.getJointyp())) {
            lin_bf.setVisibility(View.VISIBLE);
            initbf(infoed.getVideourl());
        }
        // The stored audio URL is relative and is played with BaseConfig.url prepended.
        if (infoed.getYinping() != null) {
            view_music.setMusicUrl(BaseConfig.url + infoed.getYinping().getUrl());
            view_music.setVisibility(View.VISIBLE);
        }
    }

    /*上传图片的绘制显示*/
    void canvas() {
        // Rebuilds the album area from listim as two padded horizontal rows. The first four images
        // go in layout and the rest in layout1. Both rows are always added, even when empty.
        lin_data.removeAllViews();

        LinearLayout layout = new LinearLayout(self);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(ViewUtil.dip2px(self, 16.0F), ViewUtil.dip2px(self, 16.0F),
                ViewUtil.dip2px(self, 16.0F), ViewUtil.dip2px(self, 16.0F));
        layout.setBackgroundResource(R.color.c_white);

        LinearLayout layout1 = new LinearLayout(self);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_area1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout1.setPadding(ViewUtil.dip2px(self, 16.0F), ViewUtil.dip2px(self, 16.0F),
                ViewUtil.dip2px(self, 16.0F), ViewUtil.dip2px(self, 16.0F));
        layout1.setBackgroundResource(R.color.c_white);


        for (int i = 0; i < listim.size(); i++) {
            ImageEntity imageEntity = listim.get(i);
            ImageView imageView = new ImageView(self);

            LinearLayout.LayoutParams lp_areai = new LinearLayout.LayoutParams(
                    ViewUtil.dip2px(self, 80.0F), ViewUtil.dip2px(self, 80.0F));
            imageView.setImageBitmap(imageEntity.getBitmap());
            if (i < 4) {
                layout.addView(imageView, lp_areai);
            } else {
                layout1.addView(imageView, lp_areai);
            }


        }
        // Places the add tile and the delete-all tile by image count. With 0 to 2 images both sit
        // in row one. With 3 images the add tile makes four in row one and delete-all goes to row
        // two. With 4 or more both go to row two. For example, 4 images fill row one, and row two
        // holds only the two tiles.
        if (listim.size() <= 2) {

            addim(layout);
            addquanbu(layout);
        } else if (listim.size() == 3) {

            addim(layout);

            addquanbu(layout1);
        } else if (listim.size() > 3) {
            addim(layout1);

            addquanbu(layout1);
        } else if (listim.size() == 5) {


            addquanbu(layout1);
        }
        lin_data.addView(layout, lp_area);
        lin_data.addView(layout1, lp_area1);

    }

    /**
     * Appends an 80 dp add tile. Tapping it calls ShowPickDialog(1), so the picture comes back
     * through request codes 11 or 12, then 13, and setPicToView type 14 appends it to listim.
     */
    void addim(LinearLayout layout) {
        ImageView imageView = new ImageView(self);

        LinearLayout.LayoutParams lp_areai = new LinearLayout.LayoutParams(
                ViewUtil.dip2px(self, 80.0F), ViewUtil.dip2px(self, 80.0F));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPickDialog(1);
            }
        });
        imageView.setBackgroundResource(R.drawable.ico_add_pic);
        layout.addView(imageView, lp_areai);

        // At five images the tile stays in the layout but is hidden, so this tile cannot add a
        // sixth image.
        if (listim.size() == 5) {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Appends an 80 dp text tile with a 16 dp left margin. Tapping it empties the album and
     * redraws; info's album is only replaced at the next checkData.
     */
    void addquanbu(LinearLayout layout) {
        TextView textView = new TextView(self);
        LinearLayout.LayoutParams lp_areat = new LinearLayout.LayoutParams(
                ViewUtil.dip2px(self, 80.0F), ViewUtil.dip2px(self, 80.0F));
        lp_areat.setMargins(ViewUtil.dip2px(self, 16.0F), 0, 0, 0);
        textView.setPadding(ViewUtil.dip2px(self, 25.0F), ViewUtil.dip2px(self, 25.0F),
                ViewUtil.dip2px(self, 25.0F), ViewUtil.dip2px(self, 25.0F));
        textView.setBackgroundResource(R.drawable.btn_upload_img);
        textView.setTextSize(13);

        textView.setText("删除全部");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listim = new ArrayList<ImageEntity>();
                canvas();
            }
        });
        layout.addView(textView, lp_areat);
    }

    /*报名填写的数据校验*/
    boolean checkData() {
        // The name is required only while lin_name is visible; draw hides it through isgone. Each
        // failing check shows a toast and returns false at once.
        if (lin_name.getVisibility() != View.GONE && !StringUtils.isNotBlank(txt_name.getText())) {
            Toast.makeText(self, "名字不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!StringUtils.isNotBlank(txt_kouhao.getText())) {
            Toast.makeText(self, "口号不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!StringUtils.isNotBlank(txt_phone.getText().toString())) {
            Toast.makeText(self, "手机不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // Phone format is judged by BaseConfig.isMobileNO on the trimmed text.
        if (!BaseConfig.isMobileNO(txt_phone.getText().toString().trim())) {
            Toast.makeText(self, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A field whose isXuanzhe is true and that has no dependency must be non-blank. A field
        // whose isXuanzhe is true and that has a dependency must be non-blank only while the field
        // named by getDependsProperty contains getDependsVal. For example, if B depends on A with
        // value "x", A = "xyz" and an empty B fails, but A = "abc" lets B stay empty.
        for (EditText txtdata : listed) {
            ApplyXingxi applyXingxi = (ApplyXingxi) txtdata.getTag();
            if (applyXingxi.isXuanzhe() && !applyXingxi.isdepends()) {
                if (StringUtils.isBlank(txtdata.getText().toString().trim())) {

                    Toast.makeText(self, applyXingxi.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (applyXingxi.isXuanzhe() && applyXingxi.isdepends()) {
                for (EditText item : listed) {
                    ApplyXingxi applyXingxitemp = (ApplyXingxi) item.getTag();
                    if (applyXingxitemp.getName().equals(applyXingxi.getDependsProperty())) {
                        if (item.getText().toString().contains(applyXingxi.getDependsVal()) && StringUtils.isBlank(txtdata.getText().toString().trim())) {

                            Toast.makeText(self, applyXingxi.getName() + "不能为空", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }

            }
        }


        // From here on, info is changed even if a later check returns false; the next call sets
        // these fields again.
        info.setName(txt_name.getText().toString());
        info.setMat(macthEntity.getCode());

        info.setPhone(txt_phone.getText().toString());
        if (isman) {
            info.setSex("1");
        } else {
            info.setSex("2");
        }
        // The tag holds the JPEG bytes set by setPicToView or load; with no tag the entry cannot
        // go further.
        if (im_fengmian.getTag() == null) {
            Toast.makeText(self, "请选择封面", Toast.LENGTH_SHORT).show();
            return false;
        }
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.setData((byte[]) im_fengmian.getTag());
        info.setFengmian(imageEntity);
        info.setXiangce(listim);
        info.setSlogan(txt_kouhao.getText().toString());
        // Writes each field's text into its own tag object through setContent, so the ApplyXingxi
        // objects in listed are changed in place and then collected into a new list.
        if (listed.size() > 0) {
            List<ApplyXingxi> listapp = new ArrayList<ApplyXingxi>();
            for (int i = 0; i < listed.size(); i++) {
                EditText ed = listed.get(i);
                ApplyXingxi applyXingxi = (ApplyXingxi) ed.getTag();
                applyXingxi.setContent(ed.getText().toString());
                listapp.add(applyXingxi);
            }
            info.setApplylist(listapp);
        }
        // For video entries, a video URL stored in infoed is kept along with its type. The
        // required check passes if any one of these is present: a link in ed_sp, a local path in
        // ed_spbd, or that kept URL.
        if ("MAJTVIDEO".equals(macthEntity.getJointyp())) {
            if (infoed != null&&StringUtils.isNotBlank(infoed.getVideourlValue())) {
                info.setShipingType(infoed.getShipingType());
                info.setVideourl(infoed.getVideourlValue());
            }
            if (macthEntity.isNeedVideo()&&StringUtils.isBlank(ed_sp.getText().toString())&&StringUtils.isBlank(ed_spbd.getText().toString())&&StringUtils.isBlank(info.getVideourlValue())) {
                Toast.makeText(self, "视频不能为空！", Toast.LENGTH_SHORT).show();
                return false;
            }
            // A typed link replaces the kept URL, which is set to an empty string.
            if (StringUtils.isNotBlank(ed_sp.getText().toString())) {
                info.setVideo(ed_sp.getText().toString());
                info.setVideourl("");
            }

            // A chosen local file is read fully into memory. null from getBytesFromFile means it
            // could not be read, and the entry is refused. A link and a file may both end up set.
            if (StringUtils.isNotBlank(ed_spbd.getText().toString())) {
                File file = new File(ed_spbd.getText().toString());
                byte[] videoby = getBytesFromFile(file);
                if (videoby == null) {
                    Toast.makeText(self, "视频文件无法读取！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                info.setVideoby(videoby);
                info.setVideourl("");
            }

        }


        if ("MAJTTEXT".equals(macthEntity.getJointyp())) {
            if (!StringUtils.isNotBlank(txt_wenzi.getText().toString())) {
                Toast.makeText(self, "文字不能为空！", Toast.LENGTH_SHORT).show();
                return false;
            }
            info.setTxt(txt_wenzi.getText().toString());

        }


        // For voice entries, infoed's yinping is copied into info first. A local file in ed_ypbd
        // then takes over, with its bytes set and yinping cleared. If isNeedVoice is true, either
        // the audio object or the bytes must be present.
        if ("MAJTVOICE".equals(macthEntity.getJointyp())) {

            if (infoed!=null) {
                info.setYinping(infoed.getYinping());
            }

            if (StringUtils.isNotBlank(ed_ypbd.getText())) {
                File file = new File(ed_ypbd.getText().toString());
                byte[] yingpingby = getBytesFromFile(file);
                if (yingpingby == null) {
                    Toast.makeText(self, "音频文件无法读取！", Toast.LENGTH_SHORT).show();
                    return false;
                }
                info.setYingpingby(yingpingby);
                info.setYinping(null);
            }
            if (macthEntity.isNeedVoice()&&(info.getYinping() == null&& info.getYingpingby()==null)) {
                Toast.makeText(self, "音频不能为空！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /*三个tab页的初始化 ，点击事件监听处理*/
    void init() {
        // Looks up the views of apply_match; every later method relies on these fields being set
        // here.
        lin_sex = (LinearLayout) self.findViewById(R.id.lin_sex);
        lin_name = (LinearLayout) self.findViewById(R.id.lin_name);
        btn_x=self.findViewById(R.id.btn_x);
        play_btn=self.findViewById(R.id.play_btn);
        video_player=(SuperVideoPlayer)self.findViewById(R.id.video_player);
        view_music = (MusicOnline) self.findViewById(R.id.view_music);
        btn_sp = self.findViewById(R.id.btn_sp);
        btn_ypdb = self.findViewById(R.id.btn_ypdb);
        ed_ypbd = (EditText) self.findViewById(R.id.ed_ypbd);
        ed_spbd = (EditText) self.findViewById(R.id.ed_spbd);
        ed_sp = (EditText) self.findViewById(R.id.ed_sp);
        txt_name = (EditText) self.findViewById(R.id.txt_name);
        txt_phone = (EditText) self.findViewById(R.id.ed_phone);
        txt_kouhao = (EditText) self.findViewById(R.id.txt_kouhao);
        lin_bf = (LinearLayout) self.findViewById(R.id.lin_bf);
        btn_ok = (LinearLayout) self.findViewById(R.id.btn_ok);
        btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
        lin_yin = (LinearLayout) self.findViewById(R.id.lin_yinping);
        lin_shi = (LinearLayout) self.findViewById(R.id.lin_shipin);
        lin_txt = (LinearLayout) self.findViewById(R.id.lin_wenzi);
        lin_content = (LinearLayout) self.findViewById(R.id.lin_content);
        lin_fenmian = (LinearLayout) self.findViewById(R.id.lin_fenmian);
        btn_man = (TextView) self.findViewById(R.id.btn_man);
        btn_woman = (TextView) self.findViewById(R.id.btn_woman);
        btn_fengmian = (TextView) self.findViewById(R.id.btn_fenmian);
        im_fengmian = (ImageView) self.findViewById(R.id.im_fenmian);
        lin_data = (LinearLayout) self.findViewById(R.id.lin_data);
        btn_yin = (TextView) self.findViewById(R.id.btn_yin);
        txt_wenzi = (EditText) self.findViewById(R.id.ed_wen);
        txt_ok = (TextView) self.findViewById(R.id.txt_ok);

        // Prefills name and phone from the signed-in user; load may overwrite them afterwards.
        txt_name.setText(baseClass.getUserInfo().getName());
        txt_phone.setText(baseClass.getUserInfo().getTel());
        // Shows only the section that matches getJointyp. For an unlisted type, lin_shi stays
        // hidden and the other two keep their layout visibility.
        lin_shi.setVisibility(View.GONE);
        if ("MAJTVIDEO".equals(macthEntity.getJointyp())) {
            lin_shi.setVisibility(View.VISIBLE);
            lin_yin.setVisibility(View.GONE);
            lin_txt.setVisibility(View.GONE);

        }
        if ("MAJTTEXT".equals(macthEntity.getJointyp())) {
            lin_shi.setVisibility(View.GONE);
            lin_yin.setVisibility(View.GONE);
            lin_txt.setVisibility(View.VISIBLE);
        }
        if ("MAJTVOICE".equals(macthEntity.getJointyp())) {
            lin_shi.setVisibility(View.GONE);
            lin_yin.setVisibility(View.VISIBLE);
            lin_txt.setVisibility(View.GONE);
        }
        // One listener serves every button and dispatches on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    // Clears only the local video path; a typed link in ed_sp stays.
                    case R.id.btn_x:
                        ed_spbd.setText("");
                        break;
                    case R.id.btn_ok:
                        System.out.println("报名比赛id》》》》》:" + macthEntity.getCode() + "");
                        // checkData must pass first. Paid entries open ChosePayTypeDialog. Its
                        // zhifubao branch requests an order code for "MAT" and this match's code,
                        // stores it as info's oid, and pays macthEntity's price. baoming runs only
                        // from the pay success callback; free entries call it directly.
                        if (checkData()) {
                            if (macthEntity.getNeedcost()) {
                                ChosePayTypeDialog dialog = new ChosePayTypeDialog(self, true);
                                dialog.setOnSelectOptionListenner(new ChosePayTypeDialog.OnSelectOptionListenner() {
                                    @Override
                                    public void zhifubao() {
                                        System.out.println("支付宝");
                                        payService.getOrderCode(self, "MAT", macthEntity.getCode(), new PayService.InfoRequestListen() {
                                            @Override
                                            public void success(OrderInfo data) {
                                                if (data != null && !StringUtils.isBlank(data.getCode())) {
                                                    info.setOid(data.getCode());
                                                    ZhifubaoPayUtil zhifubaoPayUtil = new ZhifubaoPayUtil(self);
                                                    zhifubaoPayUtil.setListenner(new ZhifubaoPayUtil.PayStatusListenner() {
                                                        @Override
                                                        public void success() {
                                                            baoming();
                                                        }

                                                        @Override
                                                        public void fail() {

                                                        }
                                                    });
                                                    // The price is turned into a string by concatenating
                                                    // it with an empty string.
                                                    zhifubaoPayUtil.pay("比赛报名费", data.getCode(), macthEntity.getPrice() + "");
                                                }
                                            }

                                            @Override
                                            public void noWeb() {

                                            }

                                            @Override
                                            public void error(RequestErrInfo info) {

                                            }

                                            @Override
                                            public void error(String err) {


                                            }

                                            @Override
                                            public void complete() {

                                            }

                                            @Override
                                            public void errorFinal() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void weixin() {
                                        System.out.println("微信");
                                    }
                                });
                                dialog.show();
                            } else {
                                baoming();
                            }

                        }

                        break;
                    case R.id.btn_man:
                        btn_man.setBackgroundResource(R.drawable.btn_select_active);
                        btn_man.setTextColor(getResources().getColor(R.color.t_red));
                        btn_woman.setBackgroundResource(R.drawable.btn_select_default);
                        btn_woman.setTextColor(getResources().getColor(R.color.t_xq));
                        isman = true;
                        break;
                    case R.id.btn_woman:
                        btn_woman.setBackgroundResource(R.drawable.btn_select_active);
                        btn_woman.setTextColor(getResources().getColor(R.color.t_red));
                        btn_man.setBackgroundResource(R.drawable.btn_select_default);
                        btn_man.setTextColor(getResources().getColor(R.color.t_xq));
                        isman = false;
                        break;
                    case R.id.btn_fenmian:

                        ShowPickDialog(0);
                        break;
                    case R.id.btn_yin:
                        // 选择唱吧音频链接，未绑定时先去绑定
                        if (StringUtils.isBlank(baseClass.getUserInfo().getChangbaIdUrl())) {
                            Intent intent = new Intent(self, bangdingActivity.class);
                            startActivityForResult(intent, 99);
                        } else {

                            Intent intent = new Intent(self, AudioListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("url", baseClass.getUserInfo().getChangbaIdUrl());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 995);
                        }

                        break;
                    case R.id.btn_ypdb:
                        // Request codes 18 and 19 choose the MIME type in showFileChooser and the
                        // case in onActivityResult.
                        showFileChooser(18);

                        break;
                    case R.id.btn_sp:
                       showFileChooser(19);
                        break;
                }
            }
        };
        ed_sp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_ok.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);
        btn_man.setOnClickListener(onClickListener);
        btn_woman.setOnClickListener(onClickListener);
        btn_fengmian.setOnClickListener(onClickListener);
        btn_yin.setOnClickListener(onClickListener);
        btn_sp.setOnClickListener(onClickListener);
        btn_ypdb.setOnClickListener(onClickListener);
        btn_x.setOnClickListener(onClickListener);
        // Draws the empty album, with its add and delete-all tiles, before any field data arrives.
        canvas();
        // Fetches the extra field definitions for this match. On success both branches store them
        // in list_result and pass them to draw; a null list draws nothing.
        matchService.getApply(self, macthEntity.getCode(), new MatchService.ApplyListRequestListen() {
            @Override
            public void success(List<ApplyXingxi> data) {
                if (data != null) {
                    if (infoed == null) {
                        list_result=data;
                        draw(data);
                    } else {
                        list_result=data;
                        draw(list_result);
                    }
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void error(RequestErrInfo info) {

            }

            @Override
            public void error(String err) {


            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {

            }
        });

    }

    /*点击选择视频音频按钮，意图跳转获取数据*/
    private void showFileChooser(int i) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (i==18) {
            intent.setType("audio/*"); //设置类型
        }else {
            intent.setType("video/mp4"); //设置类型
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The field a picker was last opened for; the date callback and case 999 write their result
     * into it.
     */
    EditText currenttxt;
    /**
     * Only fields with a tag react. Each opens MatchProperSelectActivity with the field's
     * ApplyXingxi, and its result arrives as request 999.
     */
    View.OnClickListener onSelectValueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                currenttxt = (EditText) v;
                ApplyXingxi xinxi = (ApplyXingxi) v.getTag();
                Intent intent = new Intent(self, MatchProperSelectActivity.class);
                intent.putExtra("info", xinxi);
                startActivityForResult(intent, 999);
            }
        }
    };
    /**
     * Opens a DatePicker limited to 1930 through 2050 with a preset date, and writes the picked
     * parts joined by dashes, for example "2015", "10", "10" gives "2015-10-10".
     */
    View.OnClickListener onDateSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                currenttxt = (EditText) v;
                Calendar c = Calendar.getInstance();
                // 通过自定义控件DatePicker获取日历控件对象
                DatePicker picker = new DatePicker(self, 0);
                picker.setRange(1930, 2050);
                picker.setSelectedItem(2015, 10, 10);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        currenttxt.setText(year + "-" + month + "-" + day);
                    }
                });
                picker.show();
            }
        }
    };

    void baoming() {
        // Shows a centred waiting dialog that a touch outside cannot dismiss, while
        // matchService.apply sends info.
        dialog = new WaitingDialog(self);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        //启动dialog
        dialog.show();
        matchService.apply(self, info, new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // On success the screen returns RESULT_OK with an empty intent and closes.
                // complete always cancels the waiting dialog.
                Toast.makeText(self, "报名成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                self.finish();
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void error(RequestErrInfo info) {
            }

            @Override
            public void error(JSONObject err) {

            }

            @Override
            public void complete() {
                dialog.cancel();
            }

            @Override
            public void errorFinal() {

            }
        });
    }

    /**
     * Type 0 is the cover and type 1 an album image. Without storage permission, it asks with
     * request code 1 and resumes in onRequestPermissionsResult; otherwise it goes straight to the
     * source dialog.
     */
    private void ShowPickDialog(int type) {
        imageGetType = type;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ShowPickDialogNext(imageGetType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when the first result is a grant; a denial leaves the screen unchanged.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ShowPickDialogNext(imageGetType);
        }
    }

   //选择图片来源：相册或拍照，请求码由type决定
    private void ShowPickDialogNext(int type) {
        // Request codes come from type times ten: the gallery uses ctype + 1 and the camera ctype
        // + 2. For example, type 0 gives 1 and 2, and type 1 gives 11 and 12.
        final int ctype = type * 10;
        new AlertDialog.Builder(this)
                .setTitle("设置图片...")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, ctype + 1);
                    }
                }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The camera writes its photo to superspace.jpg at the external storage root, and
                // the camera cases in onActivityResult read that same file back.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "superspace.jpg")));
                startActivityForResult(intent, ctype + 2);
            }
        }).show();
    }

   /*释放音频播放并停止DLNA服务*/
    @Override
    protected void onDestroy() {
        // Releases the music view and stops the DLNA service that initbf started.
        super.onDestroy();
        view_music.onDestroy();
        stopDLNAService();
    }

    /*获取选择文件信息*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picture codes follow a pattern: a code ending in 1 (gallery) or 2 (camera) starts a crop
        // whose result code ends in 3, and that result calls setPicToView with the code ending in
        // 4.
        System.out.println("收到信号=" + requestCode + " resultCode" + resultCode);
        switch (requestCode) {
            case 1: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 3);
                }
            }
            break;
            case 2:
                // The camera photo is read from the file rather than from data, and cropping
                // starts only when the capture reports RESULT_OK.
                File temp1 = new File(Environment.getExternalStorageDirectory()
                        + "/superspace.jpg");
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(temp1), 3);
                }
                break;
            case 3:
                // A non-null data intent only signals that the crop finished. setPicToView reads
                // the cropped picture from temp.jpg, not from the intent.
                if (data != null) {
                    setPicToView(data, 4);
                } else {
                    logger.info("case 3 裁剪没有返回数据");
                }
                break;

            case 11: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 13);
                }
            }
            break;
            case 12:
                File temp2 = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");

                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(temp2), 13);
                }

                break;
            case 13:
                if (data != null) {
                    setPicToView(data, 14);
                }
                break;
            // Resolves the chosen audio to a file path. checkData later reads the path from
            // ed_ypbd, and the music view previews it.
            case 18:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = FileUtils.getPath(this, uri);
                    ed_ypbd.setText(path);
                    view_music.setMusicUrl(path);
                    view_music.setVisibility(View.VISIBLE);
                }
                break;

            // The local video path is stored and the typed link cleared, so checkData uses the
            // file.
            case 19:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = FileUtils.getPath(this, uri);
                    ed_spbd.setText(path);
                    ed_sp.setText("");

                }
                break;
            case 21: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 23);
                }
            }
            break;
            case 22:
                File temp22 = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");

                startPhotoZoom(Uri.fromFile(temp22), 23);
                break;
            case 23:
                if (data != null) {
                    setPicToView(data, 24);
                }
                break;

            case 31: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 33);
                }
            }
            break;
            case 32:
                File temp32 = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");

                startPhotoZoom(Uri.fromFile(temp32), 33);
                break;
            case 33:
                if (data != null) {
                    setPicToView(data, 34);
                }
                break;

            case 41: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 43);
                }
            }
            break;
            case 42:
                File temp42 = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");

                startPhotoZoom(Uri.fromFile(temp42), 43);
                break;
            case 43:
                if (data != null) {
                    setPicToView(data, 44);
                }
                break;

            case 51: {
                if (data != null) {
                    startPhotoZoom(data.getData(), 53);
                }
            }
            break;
            case 52:
                File temp52 = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");

                startPhotoZoom(Uri.fromFile(temp52), 53);
                break;
            case 53:
                if (data != null) {
                    setPicToView(data, 54);
                }
                break;


            // After binding, the returned URL opens the audio list exactly as the direct path in
            // init does.
            case 99:

                if (resultCode == RESULT_OK) {

                    String urlset = data.getStringExtra("url");
                    Intent intent = new Intent(self, AudioListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", urlset);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 995);
                }
                break;

            // The chosen AudioEntity is read under BaseConfig.CityInfoKey, stored in info and
            // previewed. ed_ypbd is cleared so checkData does not replace it with file bytes.
            case 995:
                if (resultCode == RESULT_OK) {
                    AudioEntity infos = (AudioEntity) data.getSerializableExtra(BaseConfig.CityInfoKey);
                    info.setYinping(infos);

                    view_music.setMusicUrl(BaseConfig.url + infos.getUrl());
                    view_music.setVisibility(View.VISIBLE);
                    ed_ypbd.setText("");
                }
                break;

            // Writes the selected value into the waiting field and focuses it. The setText also
            // fires any dependency watcher that draw attached to that field.
            case 999:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("data");

                    if (currenttxt != null) {
                        currenttxt.setText(result);
                        currenttxt.setFocusable(true);
                        currenttxt.setFocusableInTouchMode(true);
                        currenttxt.requestFocus();
                    }
                }
                break;
        }

    }

    //获取选中视频/音频，转化字节流
    public static byte[] getBytesFromFile(File f) {
        // Reads the whole file into memory through a 1024-byte buffer. For example, a 2500-byte
        // file reads 1024, 1024 and 452 bytes, then -1. A null file or any IOException, including
        // a missing file, returns null.
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    //初始化裁剪
    public void startPhotoZoom(Uri uri, int type) {
        // Starts the system crop action with a 3:4 ratio and a 360 by 480 JPEG output. It writes
        // to temp.jpg at the external storage root instead of returning the bitmap in the intent,
        // and the result arrives under request code type.
        String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp.jpg";// temp file
        Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));//The Uri to store the big bitmap

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Logs the source path and whether a file exists there, to help trace crops that return
        // nothing.
        logger.info("读取:{} 进行剪裁,文件是否存在:{}", uri.getPath(), new File(uri.getPath()).exists());
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        logger.info("保存到:{}", imageUri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, type);
    }


    /**
     * 将剪切的图片设置到封面或相册上
     */
    private void setPicToView(Intent picdata, int type) {

        // Decodes the cropped temp.jpg, returns early if it cannot be decoded, and recompresses it
        // as JPEG at quality 60.
        String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp.jpg";// temp file
        Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));//The Uri to store the big bitmap

        System.out.println("imageUri=" + imageUri.getPath() + " " + new File(imageUri.getPath()).exists());
        if (imageUri != null) {
            Bitmap photo = BitmapHelper.decodeUriAsBitmap(self, imageUri);
            if (photo == null) {
                logger.info("裁剪图片无法解码");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            new BitmapDrawable(photo);
            // Type 4 sets the cover bitmap and stores its bytes as the tag. Type 14 appends an
            // ImageEntity with both bytes and bitmap and redraws the album. Any other type decodes
            // but changes nothing.
            if (type == 4) {
                im_fengmian.setImageBitmap(photo);
                im_fengmian.setTag(stream.toByteArray());
                im_fengmian.setVisibility(View.VISIBLE);

            }
            if (type == 14) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setData(stream.toByteArray());
                imageEntity.setBitmap(photo);
                listim.add(imageEntity);
                canvas();
            }


        }
    }

    //UI显示填写内容
    List<ApplyXingxi> list_result;
    /**
     * Rows of fields that have a dependency, each tagged with its ApplyXingxi. Created on the
     * first draw call; isgone and the watcher read it afterwards.
     */
    List<LinearLayout> list_yilai;
    /**
     * An empty list draws nothing. Without infoed, each call clears lin_content and draws every
     * field. With infoed, the first call clears and draws all, and later calls append only fields
     * whose names are not yet in listed.
     */
    void draw(List<ApplyXingxi> listdata) {
        if (listdata.size() >= 1) {
            List<ApplyXingxi> list = new ArrayList<ApplyXingxi>();
            if (infoed != null) {
                if (!hadload) {
                    hadload = true;
                    lin_content.removeAllViews();
                    list = listdata;


                } else {
                    for (ApplyXingxi itemtemp : listdata) {
                        boolean had = false;
                        for (EditText text : listed) {
                            ApplyXingxi iteminfo = (ApplyXingxi) text.getTag();
                            if (itemtemp.getName().equals(iteminfo.getName())) {
                                had = true;
                                break;
                            }
                        }

                        if (!had) {
                            list.add(itemtemp);
                        }
                    }
                }
            } else {
                lin_content.removeAllViews();
                list = listdata;
            }

            if (list_yilai == null) {
                list_yilai = new ArrayList<LinearLayout>();
            }
            // Each field gets a 1 dp divider, then a 48 dp row with a 90 dp label. The label is
            // prefixed with "*" when isXuanzhe is true.
            for (int i = 0; i < list.size(); i++) {
                LinearLayout ly_line = new LinearLayout(self);
                ly_line.setBackgroundColor(getResources().getColor(R.color.linecolor));
                LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.dip2px(self, 1.0F));
                lin_content.addView(ly_line, lp_line);
                ApplyXingxi apply = list.get(i);

                LinearLayout layout = new LinearLayout(self);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.dip2px(self, 48.0F));

                layout.setBackgroundResource(R.color.white);

                // 添加字段名

                TextView textView = new TextView(self);
                LinearLayout.LayoutParams lp_areat = new LinearLayout.LayoutParams(
                        ViewUtil.dip2px(self, 90.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getResources().getColor(R.color.list_dark_gray));
                textView.setTextSize(14);
                lp_areat.setMargins(ViewUtil.dip2px(self, 16.0F), 0, 0, 0);
                if (apply.isXuanzhe()) {
                    textView.setText("*" + apply.getName());
                } else {
                    textView.setText(apply.getName());
                }
                layout.addView(textView, lp_areat);
                // Applytype 3 or 4 gives a field that cannot be typed in and opens the select
                // screen. Type 5 opens the date picker. Any other type gets a typed field, numeric
                // for type 2. When infoed's type is "2", the pickers are not attached and typed
                // fields are disabled.
                if (apply.getApplytype() == 3 || apply.getApplytype() == 4) {
                    EditText txt_value = new EditText(self);
                    txt_value.setHint("请选择值");
                    txt_value.setKeyListener(null);
                    txt_value.setBackgroundColor(getResources().getColor(R.color.white));
                    if (infoed != null) {
                        txt_value.setText(apply.getContent());
                    }
                    txt_value.setGravity(Gravity.CENTER);
                    txt_value.setTag(apply);

                    if (infoed == null || !infoed.getType().equals("2")) {
                        txt_value.setOnClickListener(onSelectValueListener);
                    }

                    LinearLayout.LayoutParams lp_txt_value = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp_txt_value.setMargins(ViewUtil.dip2px(self, 10.0F), ViewUtil.dip2px(self, 4.0F),
                            ViewUtil.dip2px(self, 10.0F), ViewUtil.dip2px(self, 4.0F));

                    layout.addView(txt_value, lp_txt_value);
                    listed.add(txt_value);
                } else if (apply.getApplytype() == 5) {
                    EditText txt_value = new EditText(self);
                    txt_value.setHint("请选择值");
                    txt_value.setKeyListener(null);
                    txt_value.setBackgroundColor(getResources().getColor(R.color.white));
                    if (infoed != null) {
                        txt_value.setText(apply.getContent());
                    }
                    txt_value.setGravity(Gravity.CENTER);
                    txt_value.setTag(apply);

                    if (infoed == null || !infoed.getType().equals("2")) {
                        txt_value.setOnClickListener(onDateSelectListener);
                    }


                    LinearLayout.LayoutParams lp_txt_value = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp_txt_value.setMargins(ViewUtil.dip2px(self, 10.0F), ViewUtil.dip2px(self, 4.0F),
                            ViewUtil.dip2px(self, 10.0F), ViewUtil.dip2px(self, 4.0F));

                    layout.addView(txt_value, lp_txt_value);
                    listed.add(txt_value);
                } else {
                    // 编辑输入
                    EditText editText = new EditText(self);
                    editText.setEms(10);
                    editText.setTextColor(getResources().getColor(R.color.c_input_label));
                    editText.setTextSize(14);
                    editText.setTag(apply);
                    if (apply.getApplytype() == 2) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    editText.setSingleLine(true);
                    if (infoed != null) {
                        editText.setText(apply.getContent());
                        if ("2".equals(infoed.getType())) {
                            editText.setEnabled(false);
                        }
                    }
                    LinearLayout.LayoutParams lp_areae = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                    lp_areae.setMargins(0, 0, ViewUtil.dip2px(self, 16.0F), 0);
                    layout.addView(editText, lp_areae);
                    listed.add(editText);
                }

                // Dependent rows start hidden unless canShowProperty finds their condition met in
                // the saved values, and they are kept in list_yilai for the watcher.
                if (apply.isdepends()) {
                    if (!canShowProperty(apply, list)) {
                        layout.setVisibility(View.GONE);
                    }
                    layout.setTag(apply);
                    list_yilai.add(layout);
                }
                lin_content.addView(layout, lp_area);

                // After each row, name and sex are hidden while isgone finds a visible dependent
                // row whose name contains "姓名".
                if (isgone()) {
                    lin_name.setVisibility(View.GONE);
                    lin_sex.setVisibility(View.GONE);

                } else {
                    lin_name.setVisibility(View.VISIBLE);
                    lin_sex.setVisibility(View.VISIBLE);
                }

            }
            // Dependency watchers are attached only when the form is editable, meaning there is no
            // infoed or its type is not "2".
            if (infoed == null || !"2".equals(infoed.getType())) {
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Finds the changed field by comparing every field's text with s; the last
                        // match in listed wins when two fields hold the same text.
                        EditText temp = null;
                        for (EditText text : listed) {
                            if (text.getText().toString().equals(s.toString())) {
                                temp = text;
                            }
                        }
                        if (temp != null) {
                            ApplyXingxi xinxiinfo = (ApplyXingxi) temp.getTag();
                            if (xinxiinfo != null) {
                                // For each dependent row that points at this field: the row shows
                                // if the field's text contains getDependsVal. Otherwise the row is
                                // hidden and the dependent field's text cleared. For example, a
                                // dependsVal of "yes" with the text "yes please" shows the row.
                                for (LinearLayout item : list_yilai) {
                                    if (item.getTag() != null) {
                                        ApplyXingxi iteminfo = (ApplyXingxi) item.getTag();
                                        if (xinxiinfo.getName().equals(iteminfo.getDependsProperty())) {
                                            if (temp.getText().toString().contains(iteminfo.getDependsVal())) {
                                                item.setVisibility(View.VISIBLE);
                                            } else {
                                                item.setVisibility(View.GONE);
                                                for (EditText txt_temp : listed) {
                                                    ApplyXingxi xinxiinfotemp = (ApplyXingxi) txt_temp.getTag();
                                                    if (xinxiinfotemp.getName().equals(iteminfo.getName())) {
                                                        txt_temp.setText("");
                                                    }
                                                }
                                            }

                                        }
                                        if (isgone()) {
                                            lin_name.setVisibility(View.GONE);
                                            lin_sex.setVisibility(View.GONE);

                                        } else {
                                            lin_name.setVisibility(View.VISIBLE);
                                            lin_sex.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                };
                // The one watcher is attached to every field that some dependent row names as its
                // getDependsProperty, once per such row on each draw call.
                for (LinearLayout item : list_yilai) {
                    if (item.getTag() != null) {
                        ApplyXingxi iteminfo = (ApplyXingxi) item.getTag();
                        if (iteminfo.isdepends()) {
                            for (EditText temp : listed) {
                                if (((ApplyXingxi) temp.getTag()).getName().equals(iteminfo.getDependsProperty())) {
                                    temp.addTextChangedListener(watcher);
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * True when any visible dependent row's name contains "姓名". Rows without a dependency never
     * count.
     */
    boolean isgone() {
        for (int i = 0; i < list_yilai.size(); i++) {
            LinearLayout item = list_yilai.get(i);
            if (item.getVisibility() != View.GONE) {
                ApplyXingxi iteminfo = (ApplyXingxi) item.getTag();
                if (iteminfo.getName().contains("姓名")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set on the first draw with infoed present; later draws then only append new fields.
     */
    boolean hadload = false;

    /**
     * 判断控件是否显示
     *
     * @return true 显示，false 不显示
     */
    public boolean canShowProperty(ApplyXingxi apply, List<ApplyXingxi> list) {
        // Only with infoed present does it look in list for the field named by getDependsProperty.
        // It returns true when that field's saved content is non-blank and contains getDependsVal.
        // For a new entry it always returns false, so dependent rows appear only through the
        // watcher.
        if (infoed != null) {
            for (ApplyXingxi item : list) {
                if (item.getName().equals(apply.getDependsProperty())) {
                    if (StringUtils.isNotBlank(item.getContent())) {
                        if (item.getContent().contains(apply.getDependsVal())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Turns a picker Uri into a file path for the local audio and video fields.
     */
    public static class FileUtils {

        /**
         * Get a file path from a Uri: the _data column for content Uris,
         * or the path itself for file Uris.
         *
         * @param context The context.
         * @param uri     The Uri to query.
         */
        public static String getPath(final Context context, final Uri uri) {
            // Content Uris are queried for the DATA column and the first row is returned. Any
            // exception or empty cursor gives null, and the cursor is closed in finally. File Uris
            // return their path; other schemes return null.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
    }

}
