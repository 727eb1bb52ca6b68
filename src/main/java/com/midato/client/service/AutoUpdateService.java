/*
 * Checks a remote release record for this app and, when it is newer than the installed version and
 * targets this build's platform, shows a blocking dialog that sends the user to the download
 * address. getInstance hands out one shared object, and update builds the request, stores the
 * local version in BaseConfig.version, then lets the anonymous listener decide. The listener
 * reports to the caller through UpdateListen.startIntent, using the iszuixin flag to say whether
 * the app is already current. When the dialog is shown the caller is not told, and the dialog's
 * button ends the activity instead.
 */
package com.midato.client.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.utils.LogInfo;
import com.midato.client.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获得版本信息，判断当前的app版本是否最新
 * update:自动更新
 */
public class AutoUpdateService {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so the iszuixin flag
     * below is shared by every update call.
     */
    private static AutoUpdateService autoUpdateServices = null;
    private static int count = 0 ;
    private static long index = 0 ;
    private static SwRequestListen Rquestlisten;
    /**
     * Set to true only once the server answer shows that no download is offered for this build.
     */
    boolean iszuixin = false ;

    public static AutoUpdateService getInstance() {
        if (autoUpdateServices == null) {
            autoUpdateServices = new AutoUpdateService();
        }
        return autoUpdateServices;
    }

    /**
     * The activity's application context must be a BaseClass, because the cast below fails
     * otherwise.
     */
    public void update(final Activity activity,final UpdateListen listen){

        // Cleared first so a result from an earlier check cannot leak into this one, and a JSON
        // failure reports false.
        iszuixin = false ;
        final String url = BaseConfig.updateUrl + "/apps/latest/" + BaseConfig.appId + "?api_token=" + BaseConfig.appToken ;
        // 日志中不带 api_token
        final String logUrl = url.substring(0, url.indexOf('?'));
        System.out.println("自动更新地址" + logUrl);
        final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
        // The installed version comes from the application object and is kept in
        // BaseConfig.version, which is the value compared with the server's "version" below.
        BaseConfig.version = baseClass.getAppInfo();
        BaseRequest.RequestListen swlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                try {
                    Log.e("SingVersion",data.getString("versionShort"));
                    int versionCode = data.getInt("version");
                    // plantType stays 0 when "platform" is missing, null, or a single value that
                    // is not a number, so such releases only match a build whose
                    // BaseConfig.updateType is 0.
                    int plantType = 0;
                    String[] arr = null;
                    boolean checkUpdate = true;
                    // A comma marks a list of platform numbers; otherwise the whole value is read
                    // as one number.
                    if (data.has("platform") && !data.isNull("platform")) {
                        String value = data.getString("platform");
                        if (value.contains(",")) {
                            arr = value.split(",");
                        } else {
                            try {
                                plantType = Integer.parseInt(value);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        plantType = 0;
                    }
                    if (arr == null) {//单独
                        if (BaseConfig.updateType == plantType) {//满足
                            checkUpdate = true;
                        } else {
                            checkUpdate = false;
                        }
                    } else if (arr.length > 0) {//有数组
                        boolean flag = false;
                        for (String item : arr) {
                            int itemType;
                            try {
                                itemType = Integer.parseInt(item.trim());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if (itemType == BaseConfig.updateType) {
                                checkUpdate = true;
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            checkUpdate = false;
                        }
                    } else {
                        // Reached when the value splits into nothing, such as ",", so plantType is
                        // still 0 and the single-value rule applies.
                        if (BaseConfig.updateType == plantType) {//满足
                            checkUpdate = true;
                        } else {
                            checkUpdate = false;
                        }
                    }
                    if (checkUpdate){
                        final String versionName = data.getString("versionShort");
                        final String url = data.getString("update_url");
                        // An update is offered only when the server's integer version is strictly
                        // greater; an equal or lower one counts as already current.
                        if (BaseConfig.version < versionCode) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    activity);
                            builder.setTitle("新版本:" + data.getString("name") + versionName);
                            builder.setMessage(data.getString("changelog"));
                            // 点击按钮时用浏览器打开下载地址并关闭当前页面
                            builder.setCancelable(false);
                            builder.setPositiveButton("点击下载",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Uri uri = Uri.parse(url);
                                            Intent it = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            activity.startActivity(it);
                                            // Finishing the activity after the browser starts
                                            // means the caller's listener is not told in this
                                            // branch.
                                            activity.finish();
                                        }

                                    });
                            builder.show();
                        }else {
                            iszuixin = true ;
                            Log.i("checkVersion", "已经是最新版本");
                            // Here this is the anonymous listener, so the call runs its own
                            // errorFinal and reports iszuixin, now true, to the caller.
                            this.errorFinal();
                        }
                    } else{//如果为false，则不检查更新
                        iszuixin = true ;
                        Log.i("checkVersion", "不检查更新");
                        this.errorFinal();
                    }
                }catch (JSONException e){
                    // A missing or mistyped field still reports to the caller, with iszuixin
                    // false.
                    this.errorFinal();
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void error(String data) {
                // Request failures are only logged, with the address stripped of its token; these
                // error methods do not call the caller's listener themselves.
                LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err, "未获取到版本号", logUrl));
            }

            @Override
            public void error(RequestErrInfo error) {
                LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err, "未获取到版本号", logUrl));

            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {
                if (listen != null){
                    listen.startIntent(iszuixin);
                }
            }
        };
        // AllRequest is given an empty first argument together with the full address built above.
        BaseRequest.AllRequest("", activity, url, swlisten, null);
    }

    /**
     * Callback for the result of update; isLatest is true when no download is offered.
     */
    public interface UpdateListen{
        void startIntent(boolean isLatest);
    }

}
