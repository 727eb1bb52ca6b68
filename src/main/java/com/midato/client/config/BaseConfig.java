/*
 * Static holder for app-wide settings, storage keys, handler message codes and activity result
 * codes, plus a few helpers. The helpers build a chat session id from two user codes, give a cache
 * folder path, check a mobile number format, and run the report flow. Several public static fields
 * are not final, such as macthApplyinfo, listActivity, zuname, index, xuanid, boid and
 * ischoujiang. They act as process-wide shared state that any class can read or overwrite. repout
 * shows a waiting dialog and then either opens login or asks MatchService before opening
 * ReportWebActivity.
 */
package com.midato.client.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.report.ReportWebActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.ReportEntity;
import com.midato.client.service.MatchService;
import com.midato.client.utils.WaitingDialog;
import com.norrotec.android.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BaseConfig {
// 服务器地址
    public static String url = "https://www.app.example";
    // 更新检查服务器地址
    public static String updateUrl = "https://service.example";
    // 天气服务器地址
    public static String weatherUrl = "http://service.example";
    // 测试音乐地址 (MusicTestActivity)
    public static String testMusicUrl = "http://music.example/music/光辉岁月.mp3";
    // 测试视频地址 (VideoTestActivity)
    public static String testVideoUrl = "http://media.example/UploadFiles/2015/testvideo.mp4";
    //验证码短信号
    public static String yanzheng = "10600000000000";
    //腾讯AppId
    public static String TencentAppID = "YOUR_TENCENT_APP_ID" ;

    //app更新类型
    public static int updateType = 0;

    //小米推送信息
    public static String appId = "YOUR_APP_ID";
    public static String appToken = "YOUR_APP_TOKEN";
    public static String XiaoMiAppId = "YOUR_XIAOMI_APP_ID";
    public static String XiaoMiAppKey= "YOUR_XIAOMI_APP_KEY";
    public static String XiaoMiTuiSongTag = "com.dan.xiaomituisong";

    //系统版本号
    public static int version = 0;

    /**
     * Null until some other code assigns it, so readers must handle null.
     */
    public static MacthApplyinfo macthApplyinfo = null;//报名

    /**
     * FaceFloderName has no trailing slash while ShareName and XiangCeName have one, so callers
     * joining paths must allow for the difference.
     */
    public static String FaceFloderName = "/face" ;
    public static String ShareName = "/share/" ;
    public static String XiangCeName = "/xiangce/" ;
    /** The content address authority through which camera and crop apps reach the cache folder. */
    public static final String FileProviderAuthority = "com.midato.client.fileprovider";

    public static String AppName = "zhongdou";
    public static String DBName = "logdb";
    public static String LogTableName = "tb_log" ;

    public static String DBcaoName = "caodb";
    public static String ActName = "tb_activies" ;

    public static String zuname ="";
    public static long index = 0;
    public static String TokenKey = "token";//当前app进行网络请求的标识
    //用户信息对应的key
    public static String UserInfoKey = "userinfo";
    //通讯录信息
    public static String TongxunluInfoKey = "tongxunluinfo";
    //城市信息
    public static String CityInfoKey = "cityinfo";
    //本地图片信息
    public static String ImageInfoKey = "imginfo";
    public static String ImageShowType = "imgtype";
    //动态类型
    public static String DongtaiType = "dongtaitype";
    //比赛信息
    public static String MatchInfoKey = "Macthinfo";
    public static String PhotoIndexKey = "photoIndex";

    //已打开的Activity列表
    public static List<Activity> listActivity = new ArrayList<Activity>();

    public static String Match = "match";
    /**
     * A field named Activity sits beside the imported Activity type. Java tells them apart by
     * context, so the parameter type in repout still means android.app.Activity.
     */
    public static String Activity = "activity";

    public static String xuanid = "";

    public static String boid = "";
    public static boolean ischoujiang = false;

    //请求无网络
    public final static int INTERNET_FAILURE = -1;
    //请求数据成功
    public final static int LOAD_SUCCESS = 1;
    //请求数据成功有刷新数据
    public final static int FRESH_DATA =52;
    //请求更多数据
    public final static int LOAD_MORE_SUCCESS = 3;
    //没有更多信息
    public final static int NO_MORE_INFO = 4;
    //提醒更新web信息
    public final static int LOAD_NEW_INFO = 5;
    //提醒刷新当前列表
    public final static int RELOAD = 6;
    public static final int CHANGE_NUMBER = 80;
    //系统点击事件
    public final static int OPT_CLICK=51;
    //显示加载窗口
    public static final int LOAD_SHOW=21;
    //隐藏加载窗口
    public static final int LOAD_HIDE=22;
    //加载列表有数据
    public static final int LOAD_HASDATA=11;
    //加载列表无数据
    public static final int LOAD_NODATA=12;
    //Rsult返回码
    public static final int ActivityResultCode=993;
    //Rsult登录返回码
    public static final int LoginResultCode=998;
    /**
     * The result codes 993 to 999 are all distinct, so onActivityResult can tell apart which
     * screen answered.
     */
    public static final int PayResultCode = 997;
    public static final int UserInfoResultCode = 996;
    public static final int ChooseCityInfoCode = 995;
    public static final int UserRegResultCode = 994;
    public static final int xiangqingInfoCode = 999;

    /**
     * 生成会话ID，大号在前，小号在后
     */
    public static String generateSessionId(String toUserCode,
                                           String fromUserCode) {
        // The id does not depend on argument order, because compareTo puts the larger string
        // first. The order is by string, not by number: "200" vs "1000" gives "msg-200-1000",
        // since '2' > '1'. Equal codes give "msg-a-a", and a null toUserCode throws
        // NullPointerException.
        if (toUserCode.compareTo(fromUserCode) >= 0) {
            return "msg-" + toUserCode + "-" + fromUserCode;
        } else {
            return "msg-" + fromUserCode + "-" + toUserCode;
        }
    }

    /**
     * The returned path comes from the application's cache directory, whether or not external
     * storage reports mounted.
     */
    public static String getBestSDPath() {

        File sdDir = null;
        boolean sdcardIsExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdcardIsExist) {
            sdDir = AndroidUtils.getApplicationContext().getCacheDir();
        }

        return (sdDir != null ? sdDir : AndroidUtils.getApplicationContext().getCacheDir()).toString();
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            // The pattern accepts 11 digits: 13, 18, 17 or 14 followed by any digit, or 15
            // followed by any digit but 4, then 8 more digits. For example, "13812345678" passes
            // and "15412345678" fails. A null argument makes matcher throw, and the catch turns
            // that into false.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 举报内容
     */
    public static void repout(final Activity activity, final String entity, final String biz) {


        // The waiting dialog is shown before the login check. With no user it is cancelled at once
        // and the login screen opens, and the report is not resumed afterwards.
        BaseClass baseClass=(BaseClass) activity.getApplicationContext();
        final Dialog dialog = new WaitingDialog(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setAttributes(lp);
        // Touches outside do not close the dialog, so it stays up until a callback cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if(baseClass.getUserInfo()==null){
            dialog.cancel();
            Intent intent=new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }else{
            MatchService matchService=baseClass.getMacthService();
            // Success closes the dialog and opens ReportWebActivity with a ReportEntity under the
            // key "info". The error callbacks are empty, so on failure only complete closes the
            // dialog.
            matchService.isrepout(activity, entity, biz, new SwRequestListen() {
                @Override
                public void success(JSONObject data)
                {
                    dialog.cancel();
                    ReportEntity info=new ReportEntity();
                    info.setEntity(entity);
                    info.setBiz(biz);

                    Intent intent=new Intent(activity, ReportWebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("info",info);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void errorFinal()
                {

                }

                @Override
                public void error(RequestErrInfo info)
                {

                }

                @Override
                public void error(JSONObject data)
                {

                }

                @Override
                public void noWeb()
                {

                }

                @Override
                public void complete()
                {
                    dialog.cancel();
                }
            });
        }
    }
}
