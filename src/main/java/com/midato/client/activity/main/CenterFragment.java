/*
 * Shows the user's personal center in a fragment. It inflates one layout, binds its views once,
 * and refreshes their contents each time the fragment starts. Login state is read from the
 * application object's current user and copied into the userInfo field by loadUserInfo. That copy
 * decides which sections are shown and, through showLogin, whether a tapped entry opens its own
 * screen or the login screen. While a user is present, loadUserInfo also asks UserService for one
 * page of album images, and the success callback rebuilds the horizontal album strip. A single
 * click listener routes every registered entry by view id, and onActivityResult handles the
 * binding screen's result.
 */
package com.midato.client.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.caogao.CaogaoActivity;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.activity.fenxiao.FenXiaoActivity;
import com.midato.client.activity.goods.MyDingDangActivity;
import com.midato.client.activity.huodong.CanJiaInfoActivity;
import com.midato.client.activity.huodong.MyActiviesActivity;
import com.midato.client.activity.huodong.ReleaseHuodongTypeActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.luck.GoodswebActivity;
import com.midato.client.activity.macth.AudioListActivity;
import com.midato.client.activity.macth.MyMacthActivity;
import com.midato.client.activity.macth.bangdingActivity;
import com.midato.client.activity.message.FabuXinqingActivity;
import com.midato.client.activity.message.MyXiaoxiActivity;
import com.midato.client.activity.message.MyhaoyouActivity;
import com.midato.client.activity.photo.ImageListActivity;
import com.midato.client.activity.setting.SettingActivity;
import com.midato.client.activity.shoucang.ShuoChangActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.ui.CircleImageView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

/**
 * 用户个人中心
 */


public class CenterFragment extends BaseFragment {

    /**
     * Host activity cached in onCreateView. Every Intent and dip2px call in this class uses it as
     * the context, so it must be set before any click or callback runs.
     */
    Activity selfactivity;
    /**
     * Root view inflated from my_center. initView finds every child view through it, so it has to
     * be assigned first.
     */
    View self;
    //好友动态
    private View area_haoyoudongtai;
    //好友
    private View area_haoyou;
    //消息
    private View area_xiaoxi;
    //相册
    private View newxiang;
    //我的相册
    private View myxiang;
    //编辑资料
    private View btn_ziliao;
    //按钮-发布活动
    private View btn_release;
    //我参加的活动
    private View btn_huodong;
    //我参加的比赛
    private View btn_match;
    //我的订单
    private View area_dingdan;
    //草稿箱
    private View btn_caogao;
    //设置
    private View view_setting;
    //马上登录
    private View view_login;
    //用户信息
    private View view_user;
    //我的收藏
    private View btn_shouchang;
    //用户头像
    CircleImageView img_face;
    //用户名称
    TextView txt_name;
    //相册
    LinearLayout view_imglist;
    //相册上面一层的区域
    View view_imglistmain;
    //我发布的动态
    private View area_fabudongtai;
    //我的唱吧
    private View area_changba;
    //应用上下文
    BaseClass baseClass;
    //用户信息
    UserInfo userInfo;
    //用户服务
    UserService userService;
    //相册分页查询-页码
    int page = 0;
    //相册分页查询-页长
    int size = 6;

    //相册列表
    List<ImageInfo> list_img;

    //购买记录
    View view_goumai;
    //我的订单
    View view_myorder;

    //我的分销
    View area_fenxiao;

    //个人信息
    View area_info;

    /**
     * Sets up state in a fixed order: the root view and host activity must exist before baseClass
     * is read and before initView binds children and listeners. No content is filled in here; that
     * waits for onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        self = inflater.inflate(R.layout.my_center, container, false);
        selfactivity = getActivity();
        // The application context is cast to BaseClass, which holds the current user and the
        // UserService. The cast throws ClassCastException if the app's Application object is of
        // another type.
        baseClass = ((BaseClass) selfactivity.getApplicationContext());
        initView();
        return self;
    }


    /**
     * Runs on every start, not only the first. Returning from login or from any child screen
     * therefore re-reads the current user and redraws the header and the album.
     */
    public void onStart() {
        super.onStart();
        init();
    }

    /**
     * Looks up each child view once and attaches one shared listener. A new entry in the layout
     * needs a lookup here, a case in the switch below and a setOnClickListener call; without all
     * three, taps on it do nothing.
     */
    void initView() {
        //用户头像
        img_face = (CircleImageView) self.findViewById(R.id.img_face);
        //好友动态
        area_haoyoudongtai = self.findViewById(R.id.area_haoyoudongtai);
        //好友
        area_haoyou = self.findViewById(R.id.area_haoyou);
        //我的消息
        area_xiaoxi = self.findViewById(R.id.area_xiaoxi);
        //相册
        newxiang = self.findViewById(R.id.newxiang);
        //我的相册
        myxiang = self.findViewById(R.id.myxiang);
        //编辑资料
        btn_ziliao = self.findViewById(R.id.btn_ziliao);
        //发布活动
        btn_release = self.findViewById(R.id.btn_release);
        //我参加的活动
        btn_huodong = self.findViewById(R.id.btn_huodong);
        //我参加的比赛
        btn_match = self.findViewById(R.id.btn_match);
        //我的订单
        area_dingdan = self.findViewById(R.id.area_dingdan);
        //我的草稿箱
        btn_caogao = self.findViewById(R.id.btn_caogao);
        //设置
        view_setting = self.findViewById(R.id.view_setting);
        //马上登录、新用户注册
        view_login = self.findViewById(R.id.view_login);
        //用户信息
        view_user = self.findViewById(R.id.view_user);
        //我的收藏
        btn_shouchang = self.findViewById(R.id.btn_shouchang);
        //相册上的区域
        view_imglistmain = self.findViewById(R.id.view_imglistmain);
        //我发布的动态
        area_fabudongtai = self.findViewById(R.id.area_fabudongtai);
        //唱吧
        area_changba = self.findViewById(R.id.area_changba);
        //购买记录
        view_goumai = self.findViewById(R.id.view_goumai);
        //我的订单
        view_myorder = self.findViewById(R.id.view_myorder);
        //我的分销
        area_fenxiao = self.findViewById(R.id.area_fenxiao);
        //用户名称
        txt_name = (TextView) self.findViewById(R.id.txt_name);
        //相册列表
        view_imglist = (LinearLayout) self.findViewById(R.id.view_imglist);
        //个人信息
        area_info = self.findViewById(R.id.area_info);

        // Dispatches on the tapped view's id. Entries wrapped in showLogin open their screen only
        // when a user is cached; otherwise showLogin has already started LoginActivity and the
        // case does nothing more. The distribution, order, purchase-record and settings entries
        // skip that check and open with or without a user.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.area_fenxiao:
                        Intent intent_fenxiao = new Intent(selfactivity, FenXiaoActivity.class);
                        startActivity(intent_fenxiao);
                        break;
                    //我的订单
                    case R.id.view_myorder:
                        Intent intent_order = new Intent(selfactivity, MyDingDangActivity.class);
                        startActivity(intent_order);
                        break;
                    // 购买记录
                    case R.id.view_goumai:
                        Intent intent_good = new Intent(selfactivity, GoodswebActivity.class);
                        startActivity(intent_good);
                        break;
                    //我的活动
                    case R.id.btn_huodong:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, MyActiviesActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //我的比赛
                    case R.id.btn_match:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, MyMacthActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //我的订单
                    case R.id.area_dingdan:
                        if (!showLogin()) {
                            // Despite the order label above, this starts the MainActivity of the
                            // message package.
                            Intent intent = new Intent(selfactivity, com.midato.client.activity.message.MainActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //我的草稿箱
                    case R.id.btn_caogao:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, CaogaoActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //发布活动
                    case R.id.btn_release:
                        if (!showLogin()) {
                            // Stores a fresh HuodongEntity in BaseClass's static slot before the
                            // release flow starts, so that flow begins from a new entity instead
                            // of reusing a previous one.
                            BaseClass.setHuodongEntity(new HuodongEntity());
                            Intent intent = new Intent(selfactivity, ReleaseHuodongTypeActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // 设置
                    case R.id.view_setting:
                        Intent intent_setting = new Intent(selfactivity, SettingActivity.class);
                        startActivity(intent_setting);
                        break;
                    //个人信息
                    case R.id.area_info:
                        if (!showLogin())
                        {
                            Intent intent_dongtai = new Intent(selfactivity, DLLActivity.class);
                            Bundle bundle = new Bundle();
                            // Personal info opens DLLActivity with DongtaiType 0. The friends'
                            // feed case opens the same activity with 1.
                            bundle.putInt(BaseConfig.DongtaiType, 0);
                            intent_dongtai.putExtras(bundle);
                            CenterFragment.this.startActivity(intent_dongtai);
                        }
                        break;
                    //马上登录
                    case R.id.view_login:
                        // Both this branch and showLogin use request code 998, which
                        // onActivityResult does not handle. The screen catches up through onStart
                        // when login returns.
                        if (!showLogin()) {
                            Intent intent_login = new Intent(selfactivity, LoginActivity.class);
                            startActivityForResult(intent_login, 998);
                        }
                        break;
                    //消息
                    case R.id.area_xiaoxi:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, MyXiaoxiActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //好友
                    case R.id.area_haoyou:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, MyhaoyouActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //好友动态
                    case R.id.area_haoyoudongtai:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, DLLActivity.class);
                            // Same extra as the personal-info case, but put straight on the Intent
                            // instead of through a Bundle. Both end up as an int extra under
                            // DongtaiType.
                            intent.putExtra(BaseConfig.DongtaiType, 1);
                            startActivity(intent);
                        }
                        break;

                    //我的收藏
                    case R.id.btn_shouchang:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, ShuoChangActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //唱吧
                    case R.id.area_changba:
                        if (!showLogin()) {
                            // Reads the user from baseClass, not the cached field. With no bound
                            // URL, the binding screen opens under request code 99, which
                            // onActivityResult handles. Otherwise the bound URL is sent as the
                            // "url" extra to AudioListActivity under code 995.
                            if (StringUtils.isBlank(baseClass.getUserInfo().getChangbaIdUrl())) {
                                Intent intent = new Intent(selfactivity, bangdingActivity.class);
                                startActivityForResult(intent, 99);
                            } else {
                                Intent intent = new Intent(selfactivity, AudioListActivity.class);
                                Bundle options = new Bundle();
                                options.putSerializable("url", baseClass.getUserInfo().getChangbaIdUrl());
                                intent.putExtras(options);
                                startActivityForResult(intent, 995);
                            }
                        }
                        break;
                    //相册-查看更多
                    case R.id.myxiang:
                        if (!showLogin()) {
                            // Both album entries open the same management view: ImageShowType 1
                            // and no image extra, the same as the manage tile built in
                            // ShowImgList.
                            Intent intent = new Intent(selfactivity, ImageListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(BaseConfig.ImageShowType, 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    //相册-查看更多
                    case R.id.newxiang:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, ImageListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(BaseConfig.ImageShowType, 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    //编辑资料
                    case R.id.btn_ziliao:
                        if (!showLogin()) {
                            // Sends the current user to CanJiaInfoActivity inside a new
                            // HuoDongCanJiaInfo under the "info" key. putSerializable accepts it
                            // only because that type is Serializable.
                            HuoDongCanJiaInfo huoDongCanJiaInfo = new HuoDongCanJiaInfo();
                            huoDongCanJiaInfo.setUser(baseClass.getUserInfo());
                            Intent intent = new Intent(selfactivity, CanJiaInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", huoDongCanJiaInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    //发布动态
                    case R.id.area_fabudongtai:
                        if (!showLogin()) {
                            Intent intent = new Intent(selfactivity, FabuXinqingActivity.class);
                            startActivity(intent);
                        }
                        break;

                }
            }
        };
        // Registration order doesn't matter, since the listener reads only the view id. view_user,
        // img_face and txt_name get no listener here.
        view_setting.setOnClickListener(onClickListener);

        btn_release.setOnClickListener(onClickListener);

        btn_huodong.setOnClickListener(onClickListener);
        btn_match.setOnClickListener(onClickListener);
        area_dingdan.setOnClickListener(onClickListener);
        btn_caogao.setOnClickListener(onClickListener);

        area_xiaoxi.setOnClickListener(onClickListener);

        area_haoyou.setOnClickListener(onClickListener);

        area_haoyoudongtai.setOnClickListener(onClickListener);

        newxiang.setOnClickListener(onClickListener);
        myxiang.setOnClickListener(onClickListener);

        btn_ziliao.setOnClickListener(onClickListener);

        view_login.setOnClickListener(onClickListener);

        btn_shouchang.setOnClickListener(onClickListener);

        area_info.setOnClickListener(onClickListener);

        area_changba.setOnClickListener(onClickListener);

        area_fabudongtai.setOnClickListener(onClickListener);
        view_goumai.setOnClickListener(onClickListener);
        view_myorder.setOnClickListener(onClickListener);
        area_fenxiao.setOnClickListener(onClickListener);

    }


    /**
     * Fetches UserService before loadUserInfo runs, because loadUserInfo goes on to loadImgData,
     * which calls through userService.
     */
    void init() {
        userService = baseClass.getUserService();
        loadUserInfo();

        // Logs the user's code to standard output only when a user exists, so a signed-out start
        // doesn't dereference null.
        if (baseClass.getUserInfo() != null)
            System.out.println("用户code.................." + baseClass.getUserInfo().getCode());
    }

    //获取用户信息
    void loadUserInfo() {
        // Copies the global user into the field that showLogin checks. Until this runs again, from
        // onStart or refreshUserinfo, taps are judged against this copy.
        userInfo = baseClass.getUserInfo();
        // Signed out: only the login prompt stays visible. The user header, the album strip and
        // its header area, area_changba and area_fabudongtai are all hidden, with GONE so they
        // take no space.
        if (userInfo == null) {
            view_login.setVisibility(View.VISIBLE);
            view_user.setVisibility(View.GONE);
            view_imglist.setVisibility(View.GONE);
            view_imglistmain.setVisibility(View.GONE);
            area_changba.setVisibility(View.GONE);
            area_fabudongtai.setVisibility(View.GONE);
        } else {
            view_login.setVisibility(View.GONE);
            view_user.setVisibility(View.VISIBLE);
            view_imglist.setVisibility(View.VISIBLE);
            view_imglistmain.setVisibility(View.VISIBLE);
            area_changba.setVisibility(View.VISIBLE);
            area_fabudongtai.setVisibility(View.VISIBLE);
            txt_name.setText(userInfo.getNickName());
            // Requests the avatar with a size suffix: the path, then "!", then the 75dp width and
            // height in pixels joined by a comma. If dip2px returned 150, a path p becomes
            // "p!150,150". The default avatar drawable is passed alongside.
            ViewUtil.setImage(selfactivity, R.drawable.default_avatar_100_100, userInfo.getFaceShowPath() + "!" + ViewUtil.dip2px(selfactivity, 75) + "," + ViewUtil.dip2px(selfactivity, 75), img_face);
            // The album is loaded only for a signed-in user, and because this runs from onStart,
            // each start sends a new request.
            loadImgData();
        }
    }

    /**
     * Only request code 99, from the binding screen, is handled, and only with RESULT_OK. Every
     * other code, including 998 from login and 995 from the audio list, does nothing here after
     * the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //绑定唱吧
            case 99:
                // RESULT_OK is a static constant of Activity, read here through the instance.
                if (selfactivity.RESULT_OK == resultCode) {
                    reloadUsetInfo();
                    String url = data.getStringExtra("url");
                    // The user reload runs only while the application still has a current user.
                    if (baseClass.getUserInfo() != null) {
                        //重新获取用户信息
                        userService.loadInfo(selfactivity, new UserService.UserRequestListen() {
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

                            @Override
                            public void success(UserInfo data) {

                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 重新加载用户信息
     */
    void reloadUsetInfo() {

    }

    /**
     * 获取用户信息
     */
    public void refreshUserinfo() {
        // Lets other code re-run loadUserInfo after login state changes.
        loadUserInfo();
    }

    /**
     * 判断用户是否登陆，如果没有登陆，进入登陆位置
     *
     * @return
     */
    boolean showLogin() {
        // Returns true when no user is cached, after starting LoginActivity with request code 998;
        // callers go on only on false. It checks the userInfo field, not baseClass, so a login
        // finished elsewhere counts only after loadUserInfo has run again.
        boolean isOut = false;
        if (null == userInfo) {
            Intent intent_login = new Intent(selfactivity, LoginActivity.class);
            startActivityForResult(intent_login, 998);
            isOut = true;
        }

        return isOut;
    }

    /**
     * Asks for page 0 with size 6. Neither field changes anywhere in this class, so every request
     * asks for the same first page. Only success alters the screen; the error, no-network and
     * completion callbacks leave the strip as it was.
     */
    void loadImgData() {
        userService.getImageList(selfactivity, page, size, new UserService.ImageListRequestListen() {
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

            @Override
            public void success(List<ImageInfo> data) {
                // The list is stored before ShowImgList runs because that method reads the field,
                // not this argument.
                list_img = data;
                ShowImgList();
            }
        });
    }

    void ShowImgList() {
        // Cleared first because this runs on every start; without it, cells would pile up each
        // time the user returns to the screen.
        view_imglist.removeAllViews();
        // Opens the tapped image. The ImageInfo comes back from the cell's tag, set in the loop
        // below, and is sent with ImageShowType 0.
        View.OnClickListener imgonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(selfactivity, ImageListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BaseConfig.ImageShowType, 0);
                bundle.putSerializable(BaseConfig.ImageInfoKey, (ImageInfo) v.getTag());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        View.OnClickListener manageonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(selfactivity, ImageListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BaseConfig.ImageShowType, 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        // A null list skips the image cells, but the manage tile is still added, so the strip
        // always ends with that tile.
        if (list_img != null) {
            for (ImageInfo item : list_img) {
                // Each cell is a 90dp-wide vertical column with 5dp padding, holding a 70 by 90dp
                // thumbnail above the image name. If six images come back, the strip holds seven
                // 90dp children, the last being the manage tile.
                LinearLayout ly_content = new LinearLayout(selfactivity);
                LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 90), LinearLayout.LayoutParams.MATCH_PARENT);
                ly_content.setOrientation(LinearLayout.VERTICAL);
                ly_content.setPadding(ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5));
                ly_content.setGravity(Gravity.CENTER);
                ImageView imageView = new ImageView(selfactivity);
                LinearLayout.LayoutParams ly_img = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 70), ViewUtil.dip2px(selfactivity, 90));
                // The thumbnail URL uses the same "!" suffix scheme as the avatar, with the size
                // text built by ViewUtil.getImageSize for 70 by 90dp.
                ViewUtil.setImage(selfactivity, R.drawable.default_avatar_100_100, item.getShowPath() + "!" + ViewUtil.getImageSize(selfactivity, 70, 90), imageView);

                // This local txt_name shadows the field of the same name, so the header's
                // user-name view is not touched.
                TextView txt_name = new TextView(selfactivity);
                txt_name.setText(item.getName());
                LinearLayout.LayoutParams ly_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ly_content.addView(imageView, ly_img);
                ly_content.addView(txt_name, ly_name);
                ly_content.setOnClickListener(imgonClickListener);
                // The tag carries the ImageInfo that the image click listener casts back when the
                // cell is tapped.
                ly_content.setTag(item);
                view_imglist.addView(ly_content, lp_content);
            }
        }

        TextView textView = new TextView(selfactivity);
        textView.setText("管理相册");
        // The service callback can arrive after the fragment has left its activity, when
        // getActivity returns null. The white background is then skipped, but the tile is still
        // added.
        if (getActivity() != null && getActivity().getResources() != null)
            textView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        LinearLayout.LayoutParams ly_text = new LinearLayout.LayoutParams(ViewUtil.dip2px(selfactivity, 90), LinearLayout.LayoutParams.MATCH_PARENT);
        ly_text.setMargins(ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5), ViewUtil.dip2px(selfactivity, 5));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(manageonClickListener);
        view_imglist.addView(textView, ly_text);
    }
}
