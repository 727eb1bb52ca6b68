/*
 * Shows one XuanShouInfo entry of a match. The page holds the entry's name, counts, slogan and
 * avatar, its sign-up fields, up to five album photos, a row of FengSiInfo avatars, and a video,
 * text or voice panel chosen by the match's join type. onCreate reads the entry passed under the
 * "info" extra, and InitView binds the views and click handlers and then calls init. init starts a
 * worker thread that fetches the latest entry, the album and the FengSiInfo list, while loadData
 * paints the page from the data already held. Each fetch stores its result in a field and posts a
 * message code to myHandler, whose handleMessage redraws that section on the main thread. Voting,
 * sharing, signing up, adding a friend and reporting go through MatchService or FriendService
 * callbacks, and the isshare flag blocks repeated taps while a share or friend request is pending.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.midato.client.R;
import com.midato.client.activity.huodong.CanJiaActivity;
import com.midato.client.activity.huodong.CanJiaInfoActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.luck.GoodswebActivity;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.activity.photo.PhotoActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.player.MusicOnline;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.FengSiInfo;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.ImageInfo;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.ShareEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.FriendService;
import com.midato.client.service.MatchService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XuanShouActivity extends BaseActivity {

    /**
     * The activity itself, set first in onCreate; the findViewById, Intent and service calls below
     * go through it, so none of them may run before onCreate assigns it.
     */
    private Activity self;
    private View btn_jubao;
    private TextView txt_name;
    private View btn_back;
    private TextView txt_fangwen;
    private TextView txt_fensi;
    private View btn_toupiao;
    private View txt_lapiao;
    private View btn_liuyan;
    private TextView txt_piao;
    private TextView txt_liuyan;
    private View lin_shi;
    private View lin_yin;
    private View lin_txt;
    private TextView txt_wenzi;
    private TextView txt_yinname;
    private View btn_baoming;
    ImageView xuanshou1;
    ImageView xuanshou2;
    ImageView xuanshou3;
    ImageView xuanshou4;
    ImageView xuanshou5;
    BaseClass baseClass;
    MusicOnline view_music;
    ImageView img_face;
    private TextView txt_mat;
    private TextView txt_kouhao;
    private TextView txt_dizi;
    /**
     * The entry on show: it starts as the intent extra and is replaced by loadxuanshouinfo's
     * result, so click handlers read it at tap time rather than capturing it.
     */
    private XuanShouInfo info;
    private TextView txt_time;
    private Button btn_friend;
    /**
     * Shared waiting dialog: the sign-up and vote handlers each create a new one on tap and cancel
     * it from their request callbacks, so the field points at whichever was opened last.
     */
    Dialog dialog;
    private View btn_share;
    MatchService matchService;
    FriendService friendService;
    LinearLayout lin_apply;
    MacthApplyinfo macthApplyinfo;
    /**
     * Album data handed to PhotoActivity; it stays empty until getimage fills it after the album
     * loads, which is why tiaozhuang checks its list first.
     */
    ImageInfo imageinfo;
    /**
     * Album entries from getXuanShouxiangce, written from the request callback and read by
     * ShowXuanShou after message 3.
     */
    List<ImageEntity> listdata;
    LinearLayout view_xuanshou;
    View view_nodata;
    private View btn_xuanshou;
    View btn_more;
    ViewGroup bannerContainer;

    SuperVideoPlayer video_player;
    /**
     * Callbacks the player invokes, installed by initSp: closing hides the player, brings back
     * play_btn and returns to portrait, and the page-type toggle flips the requested orientation
     * and sets the controller's SHRINK or EXPAND mode to match.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        /**
         * 播放器关闭按钮回调
         */
        @Override
        public void onCloseVideo() {
            video_player.close();
            play_btn.setVisibility(View.VISIBLE);
            video_player.setVisibility(View.GONE);
            resetPageToPortrait();
        }


        /**
         * 切换横竖屏
         */
        @Override
        public void onSwitchPageType() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
                video_player.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
                video_player.setPageType(MediaController.PageType.EXPAND);
            }
        }

        /**
         * 播放完成回调
         */
        @Override
        public void onPlayFinish() {
        }
    };
    /**
     * Button placed over the video panel; initSp's click handler swaps it for the player, and
     * onCloseVideo swaps them back.
     */
    View play_btn;

    /**
     * Binds every view, attaches all click handlers and the share listener, then calls init; it
     * must run after onCreate sets self, baseClass, matchService, friendService, info and
     * macthEntity, because the handlers and init read them.
     */
    void InitView() {

        btn_jubao = findViewById(R.id.btn_jubao);
        play_btn = findViewById(R.id.play_btn);
        btn_xuanshou = findViewById(R.id.btn_xuanshou);
        video_player = (SuperVideoPlayer) findViewById(R.id.video_player);
        lin_shi = findViewById(R.id.lin_shi);
        lin_yin = findViewById(R.id.lin_yin);
        lin_txt = findViewById(R.id.lin_txt);
        btn_back = findViewById(R.id.btn_back);
        btn_toupiao = findViewById(R.id.txt_toupiao);
        txt_lapiao = findViewById(R.id.txt_lapiao);
        btn_liuyan = findViewById(R.id.btn_liuyan);
        txt_name = (TextView) self.findViewById(R.id.txt_name);
        txt_fangwen = (TextView) self.findViewById(R.id.txt_fangwen);
        txt_fensi = (TextView) self.findViewById(R.id.txt_fensi);
        txt_piao = (TextView) self.findViewById(R.id.txt_piao);
        txt_liuyan = (TextView) self.findViewById(R.id.txt_liuyan);
        txt_wenzi = (TextView) self.findViewById(R.id.txt_wenzi);
        txt_yinname = (TextView) self.findViewById(R.id.txt_yinname);
        btn_baoming = self.findViewById(R.id.txt_baoming);
        view_music = (MusicOnline) self.findViewById(R.id.view_music);
        txt_time = (TextView) self.findViewById(R.id.txt_time);
        txt_mat = (TextView) self.findViewById(R.id.txt_mat);
        txt_kouhao = (TextView) self.findViewById(R.id.txt_kouhao);
        txt_dizi = (TextView) self.findViewById(R.id.txt_dizi);
        img_face = (ImageView) self.findViewById(R.id.img_face);
        xuanshou1 = (ImageView) self.findViewById(R.id.im_xiangce1);
        xuanshou2 = (ImageView) self.findViewById(R.id.im_xiangce2);
        xuanshou3 = (ImageView) self.findViewById(R.id.im_xiangce3);
        xuanshou4 = (ImageView) self.findViewById(R.id.im_xiangce4);
        xuanshou5 = (ImageView) self.findViewById(R.id.im_xiangce5);
        btn_share = self.findViewById(R.id.btn_share);
        btn_caye = self.findViewById(R.id.btn_caye);
        btn_friend = (Button) self.findViewById(R.id.btn_friend);
        lin_apply = (LinearLayout) self.findViewById(R.id.lin_apply);
        view_xuanshou = (LinearLayout) self.findViewById(R.id.view_xuanshou);
        view_nodata = self.findViewById(R.id.view_nodata);
        lin_xuanshou=self.findViewById(R.id.lin_xuanshou);
        btn_more=self.findViewById(R.id.btn_more);
        // Opens GoodswebActivity with the fixed "info" value shown; no entry data is passed.
        btn_caye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent_good = new Intent(self, GoodswebActivity.class);
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putString("info", "shupu");
                intent_good.putExtras(bundle);
                startActivity(intent_good);

            }
        });
        // Reports the current entry by id through BaseConfig.repout, using the same type code the
        // share calls use.
        btn_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                BaseConfig.repout(self, "MAJ", info.getId());

            }
        });
        // Opens the list for the match this entry belongs to, passing info.getMat() under "biz".
        btn_xuanshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(self, MacthXuanshouList.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("biz", info.getMat());
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });
        // isshare is cleared before the request and restored in complete(), so taps during a
        // pending request are ignored; on success the share sheet opens and init reloads the page
        // so updated counts show.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (isshare) {
                    isshare = false;
                    matchService.getshare(self, info.getId(), "MAJ", true, new MatchService.ShareRequestListen() {
                        @Override
                        public void success(ShareEntity data) {

                            // The title and text are built from info at success time, the sheet
                            // gets the server URL, info's image and the server's isChou flag, and
                            // listener reports a completed share.
                            BaseClass.showShare(self, info.getMatname() + "比赛选手:" + info.getName(), data.getUrl(), info.getName() + "参加了比赛:" + info.getMatname() + ",大家都来支持吧！", listener, info.getUrl(), data.isChou());
                            init();
                            isshare = true;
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
                            isshare = true;
                        }

                        @Override
                        public void errorFinal() {

                        }
                    });
                }

            }
        });
        btn_liuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(self, XuanshouliuyanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);
                self.startActivity(intent);

            }
        });
        // Same share flow as btn_share, on the other share entry point; both use the isshare
        // guard, so a pending request from either blocks the other.
        txt_lapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (isshare) {
                    isshare = false;
                    matchService.getshare(self, info.getId(), "MAJ", true, new MatchService.ShareRequestListen() {
                        @Override
                        public void success(ShareEntity data) {

                            BaseClass.showShare(self, info.getMatname() + "比赛选手:" + info.getName(), data.getUrl(), info.getName() + "参加了比赛:" + info.getMatname() + ",大家都来支持吧！", listener, info.getUrl(), data.isChou());
                            init();
                            isshare = true;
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
                            isshare = true;
                        }

                        @Override
                        public void errorFinal() {

                        }
                    });
                }

            }
        });
        // Enterprise accounts are refused first. Otherwise the status of macthEntity decides: each
        // of the four listed statuses shows its own toast, and only any other value reaches the
        // isapply check.
        btn_baoming.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (baseClass.getUserInfo() != null && baseClass.getUserInfo().getType()==UserInfo.UserType.qiye) {
                    Toast.makeText(self, "企业账户不能报名！", Toast.LENGTH_LONG).show();
                } else {
                    if ("待报名".equals(macthEntity.getStatus())) {
                        Toast.makeText(self, "报名尚未开始！", Toast.LENGTH_LONG).show();
                    } else if ("报名结束".equals(macthEntity.getStatus())) {
                        Toast.makeText(self, "报名已结束！", Toast.LENGTH_LONG).show();
                    } else if ("比赛进行中".equals(macthEntity.getStatus())) {
                        Toast.makeText(self, "比赛进行中！", Toast.LENGTH_LONG).show();
                    } else if ("比赛结束".equals(macthEntity.getStatus())) {
                        Toast.makeText(self, "比赛已结束！", Toast.LENGTH_LONG).show();
                    } else {
                        // Modal waiting dialog, centred and not dismissable by an outside touch,
                        // so the user can't tap again until a callback cancels it.
                        dialog = new WaitingDialog(self);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        dialogWindow.setAttributes(lp);
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.show();
                        // On success the sign-up form opens with request code 1, which
                        // onActivityResult does not handle; complete() also cancels the dialog and
                        // re-enables the button.
                        matchService.isapply(self, macthEntity.getCode(), new SwRequestListen() {
                            @Override
                            public void success(JSONObject data) {
                                dialog.cancel();
                                Intent intent = new Intent(self, ApplyMatchActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", macthEntity);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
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
                                dialog.cancel();
                                btn_baoming.setEnabled(true);
                            }

                            @Override
                            public void errorFinal() {

                            }
                        });
                    }
                }
            }

        });
        // Guests are sent to login with request code 998; logged-in users send a friend request to
        // info.getLin() under the isshare guard, which complete() releases.
        btn_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (baseClass.getUserInfo() == null) {
                    Intent intent_login = new Intent(self, LoginActivity.class);
                    startActivityForResult(intent_login, 998);
                } else {
                    if (isshare) {
                        isshare = false;
                        friendService.AddFriend(self, info.getLin(), new SwRequestListen() {
                            @Override
                            public void success(JSONObject data) {

                                Toast.makeText(self, "好友请求已发送", Toast.LENGTH_LONG).show();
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
                                isshare = true;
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
                finish();
            }
        });
        // Vote flow: enterprise accounts are refused; otherwise the waiting dialog shows and
        // toupiao is sent for this entry. On success the count label is bumped locally and a share
        // link is fetched, and then either LuckWebActivity opens or a second fetch opens the share
        // sheet directly.
        btn_toupiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (baseClass.getUserInfo() != null && baseClass.getUserInfo().getType()==UserInfo.UserType.qiye) {
                    Toast.makeText(self, "企业账户不能投票！", Toast.LENGTH_LONG).show();
                } else {
                    dialog = new WaitingDialog(self);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setAttributes(lp);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                    matchService.toupiao(self, info.getId(), new SwRequestListen() {
                        @Override
                        public void success(JSONObject data) {
                            if (dialog.isShowing())
                                dialog.cancel();

                            // Local increment, so the new count shows without a reload; for
                            // example "41" becomes "42". It needs txt_piao to hold a plain
                            // integer, as loadData sets from getPiao.
                            int i = Integer.parseInt(txt_piao.getText().toString()) + 1;
                            txt_piao.setText("" + i);
                            Toast.makeText(self, "投票成功", Toast.LENGTH_LONG).show();

                            // Filled only when the share link arrives and then passed to
                            // LuckWebActivity; isChou is forced to false here whatever the server
                            // returned.
                            final ShareEntity shareEntity = new ShareEntity();
                            matchService.getshare(self, info.getId(), "MAJ", false, new MatchService.ShareRequestListen() {
                                @Override
                                public void success(ShareEntity data) {
                                    shareEntity.setName(info.getMatname() + "比赛选手:" + info.getName());
                                    shareEntity.setData(info.getName() + "参加了比赛:" + info.getMatname() + ",大家都来支持吧！");
                                    shareEntity.setUrl(data.getUrl());
                                    shareEntity.setImage(info.getUrl());
                                    shareEntity.setIsChou(false);
                                    // BaseConfig.ischoujiang decides whether the vote ends on
                                    // LuckWebActivity or on the share sheet.
                                    if (BaseConfig.ischoujiang) {
                                        android.content.Intent intent = new android.content.Intent(self, LuckWebActivity.class);
                                        android.os.Bundle bundle = new android.os.Bundle();
                                        bundle.putSerializable("info", shareEntity);
                                        intent.putExtras(bundle);
                                        // Request code 2 comes back to onActivityResult, which
                                        // falls back to the share sheet unless the result is
                                        // RESULT_OK.
                                        startActivityForResult(intent, 2);

                                    } else {

                                        // Fetches the share link again instead of reusing the
                                        // outer callback's data; this sheet uses the server's
                                        // isChou flag.
                                        matchService.getshare(self, info.getId(), "MAJ", false, new MatchService.ShareRequestListen() {
                                            @Override
                                            public void success(ShareEntity data) {

                                                BaseClass.showShare(self, info.getMatname() + "比赛选手:" + info.getName(), data.getUrl(),
                                                        info.getName() + "参加了比赛:" + info.getMatname() + ",大家都来支持吧！", listener, info.getUrl(), data.isChou());
                                                init();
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

                        // Dismisses the dialog on the complete path; the isShowing check skips the
                        // cancel when success has already closed it.
                        @Override
                        public void complete() {
                            if (dialog.isShowing())
                                dialog.cancel();
                        }

                        @Override
                        public void errorFinal() {
                        }
                    });
                }
            }
        });
// Opens CanJiaActivity with "isfengsi" set to true and this entry's id as "biz".
btn_more.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		Intent intent=new Intent(XuanShouActivity.this,CanJiaActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("isfengsi", true);
		bundle.putString("biz", info.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
});
        // One listener shared by every showShare call on the page: a completed share is reported
        // through plusSharenum for this entry, and the choujiang callback hands off to
        // BaseClass.choujiang, while fail and cancel do nothing. It is assigned before init, so it
        // exists before any share sheet can open.
        listener = new BaseClass.ShareListener() {

            @Override
            public void success() {

                // Counts the share against this entry, with the same type code that getshare uses.
                matchService.plusSharenum(self, info.getId(), "MAJ", new SwRequestListen() {
                    @Override
                    public void success(JSONObject data) {
                        //业务调用成功返回结果
                    }

                    @Override
                    public void error(JSONObject data) {
                        //业务调用失败返回结果
                    }

                    @Override
                    public void error(RequestErrInfo info) {

                    }

                    @Override
                    public void noWeb() {
                        //没网络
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
            public void fail() {

            }

            @Override
            public void cancle() {

            }

            @Override
            public void choujiang() {
                BaseClass.choujiang(self);
            }
        };
        // All five album slots share one handler that opens the whole album, whichever slot was
        // tapped; the tags set in ShowXuanShou are not read here.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tiaozhuang();
            }
        };
        xuanshou1.setOnClickListener(click);
        xuanshou2.setOnClickListener(click);
        xuanshou3.setOnClickListener(click);
        xuanshou4.setOnClickListener(click);
        xuanshou5.setOnClickListener(click);
        // First load; it comes last so every view and listener above exists before the callbacks
        // start updating them.
        init();
    }

    /**
     * Match of this entry, read from the intent's info in onCreate and used by the sign-up
     * handler; later refreshes of info do not replace it.
     */
    MacthEntity macthEntity;

    BaseClass.ShareListener listener;
    View btn_caye;
    /**
     * Guard against overlapping share and friend requests: false while one is pending, set back to
     * true in that request's complete() and in share success.
     */
    private boolean isshare = true;
    View lin_xuanshou;
    /**
     * FengSiInfo items from loadFensi, rendered by loadfengsi after message 21; null until the
     * first load succeeds.
     */
    List<FengSiInfo> list_fengsi;

    /**
     * Precondition: the starting intent must carry a XuanShouInfo under "info", and the
     * Application must be a BaseClass, because the services come from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_player_detail);
        // self must be set before anything that calls findViewById or starts an activity through
        // it.
        self = this;
        baseClass = (BaseClass) self.getApplicationContext();
        matchService = baseClass.getMacthService();
        friendService=baseClass.getFriendService();
        // The extra is cast directly, so a value of another type under "info" throws
        // ClassCastException here.
        info = (XuanShouInfo) this.getIntent().getExtras().getSerializable("info");
        macthEntity = info.getMacthEntity();
        // Empty until the album loads, so tiaozhuang does nothing on early taps.
        imageinfo = new ImageInfo();

        InitView();
        initBanner();
    }
    private void initBanner() {
    }

    /**
     * Opens PhotoActivity with the album held in imageinfo under BaseConfig.ImageInfoKey; it does
     * nothing when no album has loaded yet or the album was empty.
     */
    void tiaozhuang() {
        if (imageinfo.getListimages() != null && imageinfo.getListimages().size() > 0) {
            Intent intentphoto = new Intent(self, PhotoActivity.class);
            Bundle bundlephoto = new Bundle();
            bundlephoto.putSerializable(BaseConfig.ImageInfoKey, imageinfo);
            intentphoto.putExtras(bundlephoto);
            self.startActivity(intentphoto);
        }
    }


    /**
     * Replaces lin_apply's rows with one text row per sign-up field, skipping dependent fields
     * whose condition fails. Each row is 12sp text with a 4dp bottom margin.
     */
    void draw() {
        lin_apply.removeAllViews();
        if (info.getApplylist() != null && info.getApplylist().size() > 0) {
            List<ApplyXingxi> list = info.getApplylist();
            for (int i = 0; i < list.size(); i++) {
                // A dependent field is shown only when canShowProperty finds its controlling field
                // satisfied; fields without a dependency always show.
                if(list.get(i).isdepends()&&!canShowProperty(list.get(i),list)){
                    continue;
                }
                TextView textView = new TextView(self);
                textView.setSingleLine(false);
                textView.setText(list.get(i).getName() + "  " + list.get(i).getContent());
                textView.setTextColor(getResources().getColor(R.color.t_huibai));
                LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setTextSize(12);
                // Each row fills the width and wraps its height, with multi-line text allowed.
                lp_area.setMargins(0, 0, 0, ViewUtil.dip2px(self, 4));
                lin_apply.addView(textView, lp_area);
            }
        }
    }
    /**
     * Returns true when some field in the list is named like apply's depends-property and has
     * non-blank content containing the depends-value. For example, depends-property "A" with
     * depends-value "x" shows if the list has field "A" with content "xy", and hides if that
     * content is blank or "y". The match is a substring test, and an empty list gives false.
     */
    public boolean canShowProperty(ApplyXingxi apply,List<ApplyXingxi>applyXingxis) {
        boolean canshow=false;
        for (ApplyXingxi item:applyXingxis){
            if(item.getName().equals(apply.getDependsProperty())&& StringUtils.isNotBlank(item.getContent())&&item.getContent().contains(apply.getDependsVal())){
                canshow=true;
                break;
            }
        }
        return canshow;
    }


    /**
     * Reloads the whole page: a worker thread runs the three fetches one after another, each
     * posting to myHandler on success, while loadData repaints at once from the current info.
     * Called at start and again after each successful share.
     */
    void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadxuanshouinfo();
                loadXingce();
                loadFensi();
            }
        }).start();
        // Runs on the calling thread, alongside the worker's fetches, so the page first shows the
        // data already in info.
        loadData();
    }


    /**
     * Resets listdata to an empty list before requesting, so ShowXuanShou starts from an empty
     * list; on success the list is replaced and message 3 redraws the album slots.
     */
    void loadXingce() {
        listdata = new ArrayList<>();
        matchService.getXuanShouxiangce(self, info.getId(), new MatchService.XiangceListRequestListen() {
            @Override
            public void success(List<ImageEntity> data, String json) {
                listdata = data;
                // The redraw happens in myHandler on the main thread, not in this callback.
                myHandler.sendEmptyMessage(3);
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
    }

    /**
     * Fills up to five album slots from listdata in order. Entries past the fifth are ignored by
     * the switch, and slots with no entry keep their current visibility. Each slot gets its
     * ImageEntity as its tag and an image URL carrying the 90 by 120 size suffix.
     */
    void ShowXuanShou() {
        // The local reference stays on this list even if loadXingce assigns a new one in the
        // meantime.
        List<ImageEntity> listdata = this.listdata;

        if (listdata.size() > 0) {
            for (int i = 0; i < listdata.size(); i++) {
                // getimage rebuilds imageinfo from the whole list, so calling it on each pass
                // gives the same result each time; it keeps at most five paths, one per slot.
                getimage(listdata);
                ImageEntity infos = listdata.get(i);
                switch (i) {
                    case 0:
                        xuanshou1.setVisibility(View.VISIBLE);
                        xuanshou1.setTag(infos);
                        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 120), xuanshou1);
                        break;
                    case 1:
                        xuanshou2.setVisibility(View.VISIBLE);
                        xuanshou2.setTag(infos);
                        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 120), xuanshou2);

                        break;
                    case 2:
                        xuanshou3.setVisibility(View.VISIBLE);
                        xuanshou3.setTag(infos);
                        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 120), xuanshou3);
                        break;
                    case 3:
                        xuanshou4.setVisibility(View.VISIBLE);
                        xuanshou4.setTag(infos);
                        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 120), xuanshou4);
                        break;
                    case 4:
                        xuanshou5.setVisibility(View.VISIBLE);
                        xuanshou5.setTag(infos);
                        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 120), xuanshou5);
                        break;
                }
            }
        }

    }


    /**
     * Fetches the latest version of this entry with the arguments shown; a non-null result
     * replaces info, and message 52 redraws the sign-up fields and the main details.
     */
    void loadxuanshouinfo() {
        matchService.getXuanShowInfo(self, info.getId(), "", new MatchService.XuanShouRequestListen() {
            @Override
            public void success(XuanShouInfo data) {
                if (data != null) {
                    // A null result keeps the existing info, so the page keeps its prior data.
                    info = data;
                    myHandler.sendEmptyMessage(52);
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
    }

    /**
     * Requests FengSiInfo items for this entry with the fixed arguments shown; a non-null page
     * stores its data in list_fengsi and posts message 21.
     */
    void loadFensi() {
        matchService.getFengsi(self, 10, info.getId(), 0, "", new MatchService.FensiPageRequestListen() {
            @Override
            public void success(MatchService.FengsiPageRequestData data) {
                if (data != null) {
                    list_fengsi = data.getData();
                    myHandler.sendEmptyMessage(21);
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
    }

    /**
     * Shows the avatar row when list_fengsi has items, clearing the old avatars first so reloads
     * from init don't duplicate them; a null or empty list shows view_nodata instead.
     */
    void loadfengsi() {
        if (list_fengsi!=null&&list_fengsi.size() != 0) {
            view_nodata.setVisibility(View.GONE);
            lin_xuanshou.setVisibility(View.VISIBLE);
            view_xuanshou.removeAllViews();
            if(list_fengsi!=null&&list_fengsi.size()!=0){
                for (FengSiInfo item:list_fengsi) {
                    addfengsiView(item);

                }
            }
        }else{
            lin_xuanshou.setVisibility(View.GONE);
            view_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one square 48dp avatar with a 10dp left gap, loaded without cache, and keeps the
     * FengSiInfo as the view's tag; a tap opens CanJiaInfoActivity for that item with "isfengsi"
     * set to true.
     */
    void addfengsiView(FengSiInfo infotemp) {
        ImageView imageView = new ImageView(self);
        LinearLayout.LayoutParams ly_img = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48));
        ly_img.setMargins(ViewUtil.dip2px(self, 10), 0, 0, 0);
        ViewUtil.setImageNoCache(self, R.drawable.default_avatar_100_100, infotemp.getImagepath(), imageView);

        view_xuanshou.addView(imageView, ly_img);
        imageView.setTag(infotemp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tag is set in addfengsiView before this listener is attached, so it is
                // present for these views.
                if (arg0.getTag() != null) {
                    Intent intent = new Intent(self, CanJiaInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("isfengsi", true);
                    bundle.putSerializable("info", (FengSiInfo) arg0.getTag());
                    intent.putExtras(bundle);
                    self.startActivity(intent);
                }
            }
        });
    }


    /**
     * Sets up the video panel: installs the player callbacks, restarts the DLNA service and wires
     * play_btn to load info's video as a single unnamed VideoUrl. loadData calls it each time the
     * join type selects video, so these steps repeat on each reload.
     */
    void initSp() {
        video_player.setVideoPlayCallback(mVideoPlayCallback);
        startDLNAService();
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Swapping visibility before loadVideo puts the player in place of the button;
                // onCloseVideo reverses this.
                play_btn.setVisibility(View.GONE);
                video_player.setVisibility(View.VISIBLE);
                video_player.setAutoHideController(false);
                Video video = new Video();
                VideoUrl videoUrl = new VideoUrl();
                videoUrl.setFormatName("");
                // Reads info at tap time, so a refreshed entry's URL is used.
                videoUrl.setFormatUrl(info.getShipingUrl());
                ArrayList<VideoUrl> arr = new ArrayList<>();
                arr.add(videoUrl);
                video.setVideoUrl(arr);
                video.setVideoName("");
                video_player.loadVideo(video);
            }
        });
    }

    /**
     * In landscape it sets the window fullscreen and sizes the player to the full screen. In
     * portrait it drops the fullscreen flag and FLAG_LAYOUT_NO_LIMITS and sets the player to full
     * width by 200dp. Any other orientation leaves the size unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("bianhuan>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (video_player != null) {
            float width = 0;
            float height = 0;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().getDecorView().invalidate();

                width = DensityUtil.getWidthInPx(this);
                height = DensityUtil.getHeightInPx(this);

                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                // Clears only the fullscreen bit and keeps every other window flag.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().setAttributes(attrs);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                width = DensityUtil.getWidthInPx(this);
                height = DensityUtil.dip2px(this, 200);
                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            }
        }

    }


    /**
     * Same resizing as onConfigurationChanged, but its name does not match the framework callback,
     * so it runs only when called directly.
     */
    public void onConfiguraationChanged(Configuration newConfig) {
        if (video_player != null) {
            float width = 0;
            float height = 0;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().getDecorView().invalidate();

                width = DensityUtil.getWidthInPx(this);
                height = DensityUtil.getHeightInPx(this);

                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().setAttributes(attrs);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                width = DensityUtil.getWidthInPx(this);
                height = DensityUtil.dip2px(this, 200);
                video_player.getLayoutParams().height = (int) height;
                video_player.getLayoutParams().width = (int) width;
            }
        }
    }

    /**
     * 将屏幕方向恢复为竖屏
     */
    private void resetPageToPortrait() {
        // Acts only when landscape was requested; in portrait it leaves the orientation and page
        // type alone.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
            video_player.setPageType(MediaController.PageType.SHRINK);
        }
    }

    /**
     * Clears the DLNAContainer singleton before starting DLNAService; onDestroy stops the service
     * through stopDLNAService.
     */
    private void startDLNAService() {
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }


    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. The
     * fetch callbacks post codes 3 (album), 21 (FengSiInfo row) and 52 (refreshed info) to it
     * instead of touching views directly.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    ShowXuanShou();
                    break;
                case 21:
                    loadfengsi();
                    break;
                case 52:
                    draw();
                    // After a refresh, both the sign-up rows and the details are repainted from
                    // the new info.
                    loadData();
                    break;
                default:
                    Log.e("msg", "other");
                    break;
            }
        }
    };

    /**
     * Builds imageinfo from at most the first five entries; an empty list leaves imageinfo
     * unchanged, so any earlier album stays.
     */
    void getimage(List<ImageEntity> data) {
        if (data.size() != 0) {
            List<ImageInfo> list = new ArrayList<ImageInfo>();
            // The i < 5 bound matches the five album slots.
            for (int i = 0; i < data.size() && i < 5; i++) {
                ImageInfo item = new ImageInfo();
                item.setShowPath(data.get(i).getUrl());
                list.add(item);
            }
            imageinfo.setImgType(ImageInfo.ImgType.img);
            imageinfo.setListimages(list);
        }
    }

    /**
     * Only request code 2, from the vote flow's LuckWebActivity, is handled: any result other than
     * RESULT_OK fetches the share link, opens the share sheet and then reloads with init. Codes 1
     * and 998 fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    matchService.getshare(self, info.getId(), "MAJ", false, new MatchService.ShareRequestListen() {
                        @Override
                        public void success(ShareEntity data) {

                            BaseClass.showShare(self, info.getMatname() + "比赛选手:" + info.getName(), data.getUrl(), info.getName() + "参加了比赛:" + info.getMatname() + ",大家都来支持吧！", listener, info.getUrl(), data.isChou());
                            init();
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
                }
                break;
        }
    }

    /**
     * Paints the main details from info: counts and texts, the panel for the match's join type,
     * and the avatar at 90 by 90. The three join-type checks are independent, so a missing
     * macthEntity or an unlisted type leaves the panels as the layout set them.
     */
    void loadData() {

        txt_name.setText(info.getName());
        txt_fangwen.setText(info.getFanwen());
        txt_fensi.setText(info.getSharenum());
        txt_piao.setText(info.getPiao());
        txt_liuyan.setText(info.getPinglun());
        txt_time.setText(info.getTime());

        // Video type: shows lin_shi, hides the other two panels and sets up the player through
        // initSp.
        if (info.getMacthEntity() != null && "MAJTVIDEO".equals(info.getMacthEntity().getJointyp())) {
            lin_shi.setVisibility(View.VISIBLE);
            lin_yin.setVisibility(View.GONE);
            lin_txt.setVisibility(View.GONE);
            initSp();
        }
        // Text type: shows only lin_txt, filled from info.getTxt().
        if (info.getMacthEntity() != null && "MAJTTEXT".equals(info.getMacthEntity().getJointyp())) {
            lin_shi.setVisibility(View.GONE);
            lin_yin.setVisibility(View.GONE);
            lin_txt.setVisibility(View.VISIBLE);
            txt_wenzi.setText(info.getTxt());
        }
        // Voice type: shows only lin_yin, with the track name and a URL made by prefixing
        // BaseConfig.url to the stored path.
        if (info.getMacthEntity() != null && "MAJTVOICE".equals(info.getMacthEntity().getJointyp())) {
            lin_shi.setVisibility(View.GONE);
            lin_yin.setVisibility(View.VISIBLE);
            lin_txt.setVisibility(View.GONE);
            txt_yinname.setText(info.getYingpingName());
            view_music.setMusicUrl(BaseConfig.url + info.getYingpingUrl());
        }
        System.out.println("文字信息+++++++++++" + info.getTxt());
        txt_mat.setText("比赛：" + info.getMatname());
        txt_kouhao.setText("口号：" + info.getSlogan());
        txt_dizi.setText(info.getDizi());
        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.getUrl() + "!" + ViewUtil.getImageSize(self, 90, 90), img_face);

    }

    /**
     * Releases the voice player view and stops the DLNAService that initSp started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        view_music.onDestroy();
        stopDLNAService();
    }
}
