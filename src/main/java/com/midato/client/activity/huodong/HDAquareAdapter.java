/*
 * List adapter for activity entries (HuodongEntity). Each row shows a cover image, name, area,
 * applicant count, favourite icon and a countdown of days, hours and minutes to the sign-up
 * deadline. Tapping the favourite button sends saveact for the entry's code and, on success, flips
 * the entry's local favourite flag and icon. Tapping the cover opens HuodongDetailActivity. The
 * countdown values and the three countdown TextViews are adapter fields shared by all rows, so
 * they hold whatever the last bound row wrote. gettime subtracts a minute from those fields, and
 * the handler calls it and then reposts itself every recLen milliseconds.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.HuodongEntity;
import com.midato.client.service.FavoriteService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HDAquareAdapter extends BaseAdapter {
    List<HuodongEntity> list_data;

    protected AlertDialog.Builder dialog;
    ImageLoader imageLoader;
    BaseClass baseClass;
    FavoriteService favoriteService;

    private Handler myHandler;

    /**
     * Delay between handler ticks: 6000 ms.
     */
    private int recLen = 1000 * 6;

    Handler myhandler;

    public HDAquareAdapter(Activity activity, List<HuodongEntity> list_data, Handler handler,
                           ImageLoader imageLoader) {
        this.activity = activity;
        this.list_data = list_data;
        this.imageLoader = imageLoader;
        // Each adapter keeps its own inflater for its activity.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application object must be a BaseClass, because that is where the favourite service
        // comes from.
        baseClass = (BaseClass) activity.getApplication();
        favoriteService = baseClass.getFavoriteService();
    }

    public int getCount() {
        return list_data.size();
    }

    public Object getItem(final int i) {
        // Returns null instead of throwing when the list is null or the index is past its end.
        return (list_data == null || list_data.size() <= i) ? null : list_data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * Shared by all rows: every getView overwrites them, and gettime writes to whichever row's
     * views were bound last.
     */
    TextView txt_d, txt_h, txt_f;


    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        // No holder is kept here, so every bind looks up all the row's views again with
        // findViewById.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.macth_item, null);
        }
        if (list_data.size() < i) {
            convertview = null;
        } else {
            final HuodongEntity info = list_data.get(i);
            TextView txt_baomingshu = (TextView) convertview.findViewById(R.id.txt_baomingshu);
            TextView status = (TextView) convertview.findViewById(R.id.status);

            txt_d = (TextView) convertview.findViewById(R.id.txt_d);
            txt_h = (TextView) convertview.findViewById(R.id.txt_h);
            txt_f = (TextView) convertview.findViewById(R.id.txt_f);
            TextView txt_name = (TextView) convertview.findViewById(R.id.txt_name);
            final LinearLayout btn_shoucang = (LinearLayout) convertview.findViewById(R.id.btn_shoucang);
            final LinearLayout lin_endtime = (LinearLayout) convertview.findViewById(R.id.lin_endtime);
            LinearLayout lin_stat = (LinearLayout) convertview.findViewById(R.id.lin_stat);
            TextView txt_diqu = (TextView) convertview.findViewById(R.id.txt_diqu);
            ImageView im_fengmian = (ImageView) convertview.findViewById(R.id.im_fengmian);
            if (StringUtils.isNotBlank(info.getStatus())) {
                status.setText(info.getStatus());
            }

            final ImageView im_shoucang = (ImageView) convertview.findViewById(R.id.im_shoucang);
            // Listeners are set again on every bind, so a recycled row acts on its current entry.
            btn_shoucang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The same request goes out whether the entry is being added or removed. The
                    // success callback uses the current local flag to pick the message and icon,
                    // then inverts the flag. The other callbacks are empty, so a failed request
                    // leaves the flag and icon unchanged.
                    favoriteService.saveact(activity, info.getCode(), new SwRequestListen() {

                        @Override
                        public void success(JSONObject data) {
                            if (info.isShoucang()) {
                                Toast.makeText(activity, "收藏取消", Toast.LENGTH_LONG).show();
                                im_shoucang.setBackgroundResource(R.drawable.ico_fav_1);
                                info.setShoucang(false);
                            } else {
                                Toast.makeText(activity, "收藏成功", Toast.LENGTH_LONG).show();
                                im_shoucang.setBackgroundResource(R.drawable.ico_fav_2);
                                info.setShoucang(true);
                            }

                        }

                        @Override
                        public void error(JSONObject data) {

                        }

                        @Override
                        public void noWeb() {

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
            });


            // The expired status starts hidden, and the deadline logic below shows it only when
            // the deadline has passed.
            lin_stat.setVisibility(View.GONE);
            im_fengmian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HuodongDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            Date curDate;
            try {
                if (com.norrotec.utils.StringUtils.isNotBlank(info.getEndbaomingtime())) {


                    curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    SimpleDateFormat formatter1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");


                    // The deadline must match "yyyy-MM-dd HH:mm". On a ParseException the
                    // countdown and the expired status are both hidden.
                    Date endDate = formatter.parse(info.getEndbaomingtime());
                    Calendar endCalendar = Calendar.getInstance();

                    // Milliseconds left until the deadline; a negative value means it has already
                    // passed.
                    long diff = endDate.getTime() - curDate.getTime();
                    SimpleDateFormat dfs = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    long lcc_time = Long.valueOf(endDate.getTime());
                    String endtime = dfs.format(new Date(lcc_time * 1000L));
                    long lcc_timea = Long.valueOf(curDate.getTime());
                    String curtime = dfs.format(new Date(lcc_timea * 1000L));
                    // Whole seconds left, truncated toward zero.
                    long between = diff / 1000;
                    // After the deadline the countdown is swapped for the expired status; before
                    // it, the reverse.
                    if (diff < 0) {
                        lin_endtime.setVisibility(View.GONE);
                        lin_stat.setVisibility(View.VISIBLE);
                    } else {
                        lin_endtime.setVisibility(View.VISIBLE);
                        lin_stat.setVisibility(View.GONE);
                    }
                    // Example: 93784 s left gives 1 day (86400 s), then 7384 s gives 2 hours, and
                    // 93784 % 3600 = 184 s gives 3 minutes.
                    day1 = between / (24 * 3600);
                    hour1 = between % (24 * 3600) / 3600;
                    minute1 = between % 3600 / 60;
                    // Past the deadline, truncating division can give negative parts, so each part
                    // is clamped to 0.
                    if (day1 < 0) {
                        day1 = 0;
                    }
                    if (hour1 < 0) {
                        hour1 = 0;
                    }
                    if (minute1 < 0) {
                        minute1 = 0;
                    }
                    txt_d.setText(day1 + "");
                    txt_h.setText(hour1 + "");
                    txt_f.setText(minute1 + "");
                } else {
                    // With no deadline set, neither the countdown nor the expired status is shown.
                    lin_endtime.setVisibility(View.GONE);
                    lin_stat.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
                lin_endtime.setVisibility(View.GONE);
                lin_stat.setVisibility(View.GONE);

            }
            // The icon is set from the stored flag on every bind, which overrides any icon a
            // recycled row still shows.
            if (info.isShoucang()) {
                im_shoucang.setBackgroundResource(R.drawable.ico_fav_2);
            } else {
                im_shoucang.setBackgroundResource(R.drawable.ico_fav_1);
            }

            txt_baomingshu.setText("已有" + info.getApplynum() + "人报名");

            txt_diqu.setText(info.getAreacdesc());
            txt_name.setText(info.getDesc());

            final DisplayMetrics dm = new DisplayMetrics();

            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenwidth = dm.widthPixels;
            // The cover URL is the picture URL plus "!" plus the screen width and ",0". For a 1080
            // px wide screen it ends in "!1080,0", and it is empty when there is no cover.
            ViewUtil.setImage(activity, R.drawable.default_320_180, info.getCoverpicurl() == null ? ""
                    : (info.getCoverpicurl().getUrl() + "!" + screenwidth + "," + 0), im_fengmian);


        }
        return convertview;
    }

    /**
     * Countdown state shared across rows: getView sets it and gettime decrements it.
     */
    long day1, hour1, minute1;

    /**
     * Subtracts one minute with borrowing. When minutes reach 0 it takes an hour and resets
     * minutes to 59, for example 1d 0h 0m becomes 0d 23h 59m. At 0d 0h 0m everything stays 0.
     */
    void gettime() {
        if (minute1 == 0) {
            minute1 = 59;
            if (hour1 == 0) {
                hour1 = 23;
                if (day1 == 0) {
                    day1 = 0;
                    hour1 = 0;
                    minute1 = 0;
                } else {
                    day1 = day1 - 1;
                }

            } else {
                hour1 = hour1 - 1;
            }
        } else {
            minute1 = minute1 - 1;
        }
        // Writes to the shared countdown views, that is, to whichever row was bound last.
        txt_d.setText(day1 + "");
        txt_h.setText(hour1 + "");
        txt_f.setText(minute1 + "");
    }

    /**
     * Each message runs one countdown step and then posts a what=1 message to itself after recLen
     * ms. Once the first message is sent, the loop keeps ticking on its own.
     */
    final Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            gettime();

            Message message = handler.obtainMessage(1);

            handler.sendMessageDelayed(message, recLen);

            super.handleMessage(msg);

        }

    };

}
