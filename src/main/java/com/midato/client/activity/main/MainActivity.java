/*
 * Runs the app's main screen: a bottom bar of five areas whose taps swap fragments inside the
 * single FrameLayout area_main. onCreate discards fragments the system restored from saved state,
 * then finds the views, starts both push clients, runs the update check, creates cache folders and
 * reloads the stored user's info. Every tap goes through onClick to ShowView, which hides all
 * created fragments and adds the chosen one on first use or shows it after that, while
 * ChangeSelectView recolors icons and labels. The fourth area opens another activity instead,
 * after login (request 998) if no user is stored, and a good login result makes the created
 * fragments refresh user info.
 */
package com.midato.client.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.midato.client.R;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragmentActivity;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.CityInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.AutoUpdateService;
import com.midato.client.service.UserService;
import com.midato.client.utils.LogUtil;
import com.norrotec.android.AndroidUtils;
import com.norrotec.android.SwApplication;
import com.norrotec.android.network.SwNetUtils;
import com.norrotec.android.network.broadcast.SwBroadcastReceiver;
import com.norrotec.android.network.broadcast.SwNetDataReceiveImp;
import com.norrotec.json.JsonData;
import com.norrotec.request.TransObject;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, SwNetDataReceiveImp {
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * The key joins "first" with BaseConfig.version, so when the version value changes the key is
     * new, isfirst reads its default true, and the first-run branch in init runs again.
     */
    public static final String FIRST_RUN = "first" + BaseConfig.version;

    /**
     * Holds this activity for use as a Context inside anonymous listeners, where "this" would mean
     * the listener.
     */
    Activity self;

    View area_1, area_2, area_3, area_4, area_5;
    ImageView img_1, img_2, img_4,  img_5;
    TextView txt_1, txt_2, txt_4, txt_5;


    FragmentManager fManager;
    /**
     * The four fragment fields stay null until ShowView first creates them and are then reused;
     * fragment4 belongs to area_3 and is tagged "area_3".
     */
    BiSaiFragment fragment2;
    ShouYeFragment fragment1;
    HuoDongFragment fragment4;
    CenterFragment fragment5;



    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as this activity.
     */
    SwBroadcastReceiver receiver;
    BaseClass baseClass;
    UserService userService;

    AutoUpdateService autoUpdateService;

    FrameLayout area_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwApplication.setContext(this);
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);
        self = this;
        fManager = getFragmentManager();
        // After recreation the FragmentManager re-adds the tagged fragments while the fields above
        // start as null, so ShowView would add second copies over them; removing them by the same
        // tags ShowView uses keeps ShowView the only source of fragments.
        if (savedInstanceState != null) {
            FragmentTransaction restored = fManager.beginTransaction();
            for (String tag : new String[]{"area_1", "area_2", "area_3", "area_5"}) {
                Fragment old = fManager.findFragmentByTag(tag);
                if (old != null) {
                    restored.remove(old);
                }
            }
            restored.commit();
        }

        // Assumes the application object is a BaseClass; any other Application class makes this
        // cast throw ClassCastException.
        baseClass = (BaseClass) getApplicationContext();
        userService = baseClass.getUserService();


        // Registers this activity as the SwNetDataReceiveImp whose onReceive gets network data.
        receiver = AndroidUtils.registerReceiver(this);

        // initView must run first: init sets click listeners on the area views and calls ShowView,
        // which writes to the img and txt fields.
        initView();
        init();
        initImgPath();


        reloadUsetInfo();

        // The screen size is only printed to standard output and not kept.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;
        System.out.println("屏幕宽度:" + screenwidth + "" + "高度:" + dm.heightPixels);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops data being delivered to a destroyed activity.
        SwNetUtils.unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onReceive(String tag, String tagGroup, JsonData jsonData, TransObject transObject) {
        Log.e("data tag", tag + "");
        Log.e("data tagGroup", tagGroup + "");
        Log.e("data jsonData", jsonData.getData() + "==");


    }

    /**
     * Sets up push, click handling, the start tab and the update check; relies on initView having
     * filled the view fields.
     */
    void init() {
        PushManager.getInstance().initialize(self.getApplicationContext());
        MiPushClient.registerPush(self.getApplicationContext(), BaseConfig.XiaoMiAppId, BaseConfig.XiaoMiAppKey);

        area_1.setOnClickListener(this);
        area_2.setOnClickListener(this);
        area_3.setOnClickListener(this);
        area_4.setOnClickListener(this);
        area_5.setOnClickListener(this);

        // Makes the area_1 fragment the start screen and marks its tab as selected.
        ShowView(R.id.area_1);

        autoUpdateService = baseClass.getAutoUpdateService();
        autoUpdateService.update(self, new AutoUpdateService.UpdateListen() {
            @Override
            public void startIntent(boolean iszuixin) {
                if (iszuixin) {
                    if (isfirst()) {
                        if (BaseConfig.ischoujiang) {   //是否抽奖
                            Intent intent = new Intent(self, LuckWebActivity.class);
                            startActivity(intent);
                            setfist();
                        }
                    } else {
                        if (baseClass.getUserInfo() == null && BaseConfig.ischoujiang) {         //是否抽奖
                            Intent intent = new Intent(self, LuckWebActivity.class);
                            startActivity(intent);
                            setfist();
                        }
                    }
                }
            }
        });

        LogUtil.deleteLogInfo(self);
    }

    /**
     * area_3 has no img or txt field; its look comes from its selected state set in
     * ChangeSelectView.
     */
    void initView() {
        area_1 = self.findViewById(R.id.area_1);
        area_2 = self.findViewById(R.id.area_2);
        area_3 = self.findViewById(R.id.area_3);
        area_4 = self.findViewById(R.id.area_4);
        area_5 = self.findViewById(R.id.area_5);

        img_1 = (ImageView) self.findViewById(R.id.img_1);
        img_2 = (ImageView) self.findViewById(R.id.img_2);
        img_4 = (ImageView) self.findViewById(R.id.img_4);
        img_5 = (ImageView) self.findViewById(R.id.img_5);

        txt_1 = (TextView) self.findViewById(R.id.txt_1);
        txt_2 = (TextView) self.findViewById(R.id.txt_2);
        txt_4 = (TextView) self.findViewById(R.id.txt_4);
        txt_5 = (TextView) self.findViewById(R.id.txt_5);

        area_main = (FrameLayout) self.findViewById(R.id.area_main);
    }


    /**
     * 刷新用户资料
     */
    void reloadUsetInfo() {
        // Loads only when a user is stored; every listener callback below is empty, so this
        // activity takes no action on success, error or completion.
        if (baseClass.getUserInfo() != null) {

            userService.loadInfo(self, new UserService.UserRequestListen() {
                @Override
                public void success(UserInfo data) {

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

    /**
     * Returns true when FIRST_RUN has never been written; mode 0 is MODE_PRIVATE.
     */
    public boolean isfirst() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        boolean res = settings.getBoolean(FIRST_RUN, true);
        return res;

    }

    /**
     * commit writes synchronously and returns a success flag that is not checked here.
     */
    public void setfist() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FIRST_RUN, false);
        editor.commit();
    }

    /**
     * 初始化文件夹
     */
    void initImgPath() {
        // mkdirs also creates any missing parent folders; a folder that already exists is left as
        // it is.
        File file = AndroidUtils.getApplicationContext().getCacheDir();
        if (!file.exists()) {
            file.mkdirs();
        }

        // The path is joined as plain strings, so the BaseConfig name must start with a separator:
        // a name "/x" gives ".../cache/x", while "x" would give ".../cachex".
        File file1 = new File(AndroidUtils.getApplicationContext().getCacheDir().getPath() + BaseConfig.FaceFloderName);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        File file2 = new File(AndroidUtils.getApplicationContext().getCacheDir().getPath() + BaseConfig.XiangCeName);
        if (!file2.exists()) {
            file2.mkdirs();
        }

        File file3 = new File(AndroidUtils.getApplicationContext().getCacheDir().getPath() + BaseConfig.ShareName);
        if (!file3.exists()) {
            file3.mkdirs();
        }
    }


    /**
     * One transaction hides every created fragment and then adds or shows the target, so exactly
     * one fragment is visible after commit. The area_4 branch returns before commit, so its hide
     * is dropped and the current tab and colors stay as they were.
     */
    void ShowView(int viewid) {
        // 开启Fragment事务
        FragmentTransaction transaction = fManager.beginTransaction();
        // 先隐藏所有的Fragment
        setHideFragment(transaction);
        switch (viewid) {
            case R.id.area_1:
                ChangeSelectView(viewid);
                if (fragment1 == null) {
                    fragment1 = new ShouYeFragment();
                    // Lets fragment1 ask for a tab change: index 1 goes to the area_4 path (login
                    // or DLLActivity), any other index selects the area_2 tab.
                    fragment1.onViewChange = new onViewChange() {
                        @Override
                        public void viewChange(int index) {
                            if (index == 1) {
                                ShowView(R.id.area_4);
                            } else {
                                ShowView(R.id.area_2);
                            }

                        }
                    };
                    // The tag must match the list removed in onCreate after recreation.
                    transaction.add(R.id.area_main, fragment1, "area_1");
                } else {
                    transaction.show(fragment1);
                }
                break;

            case R.id.area_2:
                ChangeSelectView(viewid);
                if (fragment2 == null) {
                    fragment2 = new BiSaiFragment();
                    transaction.add(R.id.area_main, fragment2, "area_2");
                } else {
                    transaction.show(fragment2);
                }
                break;

            case R.id.area_3:
                ChangeSelectView(viewid);
                if (fragment4 == null) {
                    fragment4 = new HuoDongFragment();
                    transaction.add(R.id.area_main, fragment4, "area_3");
                } else {
                    transaction.show(fragment4);
                }
                break;

            case R.id.area_4:
                // Request code 998 is matched in onActivityResult to refresh user info after
                // login.
                if (baseClass.getUserInfo() == null) {   //未登录
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login, 998);
                    return;
                } else {
                    Intent intent = new Intent(this, DLLActivity.class);
                    // Passes 1 under BaseConfig.DongtaiType to DLLActivity.
                    intent.putExtra(BaseConfig.DongtaiType, 1);
                    startActivity(intent);
                    return;
                }

            case R.id.area_5:
                ChangeSelectView(viewid);
                if (fragment5 == null) {
                    fragment5 = new CenterFragment();
                    transaction.add(R.id.area_main, fragment5, "area_5");
                } else {
                    transaction.show(fragment5);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Only the tab matching viewid gets its "_on" drawable and c_red text; each other pair gets
     * its plain drawable and main_tab_color.
     */
    void ChangeSelectView(int viewid) {
        // area_3's icon and label follow its selected state (selectors in activity_main).
        area_3.setSelected(viewid == R.id.area_3);
        switch (viewid) {
            case R.id.area_1:
                img_1.setBackgroundResource(R.drawable.ico_home_on);
                txt_1.setTextColor(getResources().getColor(R.color.c_red));
                img_2.setBackgroundResource(R.drawable.ico_match);
                txt_2.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_4.setBackgroundResource(R.drawable.ico_activities);
                txt_4.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_5.setBackgroundResource(R.drawable.ico_setting);
                txt_5.setTextColor(getResources().getColor(R.color.main_tab_color));
                break;

            case R.id.area_2:
                img_1.setBackgroundResource(R.drawable.ico_home);
                txt_1.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_2.setBackgroundResource(R.drawable.ico_match_on);
                txt_2.setTextColor(getResources().getColor(R.color.c_red));
                img_4.setBackgroundResource(R.drawable.ico_activities);
                txt_4.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_5.setBackgroundResource(R.drawable.ico_setting);
                txt_5.setTextColor(getResources().getColor(R.color.main_tab_color));
                break;

            // All four img and txt pairs are reset, because area_3 shows its state only through
            // setSelected above.
            case R.id.area_3:
                img_1.setBackgroundResource(R.drawable.ico_home);
                txt_1.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_2.setBackgroundResource(R.drawable.ico_match);
                txt_2.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_4.setBackgroundResource(R.drawable.ico_activities);
                txt_4.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_5.setBackgroundResource(R.drawable.ico_setting);
                txt_5.setTextColor(getResources().getColor(R.color.main_tab_color));
                break;

            case R.id.area_4:
                if (baseClass.getUserInfo() == null) {   //未登录
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login, 998);
                } else {
                    Intent intent = new Intent(this, DLLActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.area_5:
                img_1.setBackgroundResource(R.drawable.ico_home);
                txt_1.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_2.setBackgroundResource(R.drawable.ico_match);
                txt_2.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_4.setBackgroundResource(R.drawable.ico_activities);
                txt_4.setTextColor(getResources().getColor(R.color.main_tab_color));
                img_5.setBackgroundResource(R.drawable.ico_setting_on);
                txt_5.setTextColor(getResources().getColor(R.color.c_red));
                break;

            default:
                break;
        }
    }


    /***
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void setHideFragment(FragmentTransaction transaction) {
        // Null checks are needed because fragments are created lazily; one never shown has nothing
        // to hide.
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragment5 != null) {
            transaction.hide(fragment5);
        }
    }



    @Override
    public void onClick(View v) {
        // Every one of the five area ids goes to ShowView; any other id is ignored.
        switch (v.getId()) {
            case R.id.area_1:       //首页
                ShowView(v.getId());
                break;
            case R.id.area_2:       //比赛
                ShowView(v.getId());
                break;
            case R.id.area_3:       //活动
                ShowView(v.getId());
                break;
            case R.id.area_4:
                ShowView(v.getId());
                break;
            case R.id.area_5:
                ShowView(v.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 equals Activity.RESULT_OK.
        if (requestCode == 995) {
            if (resultCode == -1) {
                if (data.hasExtra(BaseConfig.CityInfoKey)) {
                    CityInfo info = (CityInfo) data.getSerializableExtra(BaseConfig.CityInfoKey);
                }
            }
        } else if (requestCode == 998) {
            // On a good login result, each fragment that has been created reloads its user info;
            // uncreated ones are skipped.
            if (resultCode == -1) {
                if(null != fragment1)
                fragment1.refreshUserinfo();
				
				if(null != fragment5)
                 fragment5.refreshUserinfo();
            }
        }
    }

    /**
     * Implemented by MainActivity's listener on fragment1; viewChange(1) goes to area_4, any other
     * index to area_2.
     */
    public interface onViewChange {
        void viewChange(int index);
    }
}
