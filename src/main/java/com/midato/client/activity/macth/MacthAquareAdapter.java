/*
 * Binds a list of MacthEntity items to list rows, each showing a status, a registration countdown,
 * a favorite toggle, a cover image and a few text fields. getView fills every view of a recycled
 * or new row from the entity at that position and sets fresh click listeners, so no state carries
 * over from the row's earlier item. The countdown values and their three TextViews are held in
 * adapter fields that getView overwrites on each call and gettime then steps down a minute at a
 * time. A click on the favorite button sends a request through FavoriteService and, only on
 * success, flips the entity's flag and swaps the icon.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.midato.client.data.MacthEntity;
import com.midato.client.service.FavoriteService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MacthAquareAdapter extends BaseAdapter {

    /**
     * The caller's list is kept, not copied; getCount reads its size directly, so the list must be
     * non-null.
     */
    List<MacthEntity> list_data;
    private Handler myHandler;
    /**
     * Each instance keeps the inflater from its own activity.
     */
    private LayoutInflater inflater = null;
    private Activity activity;
    ImageLoader imageLoader;

    BaseClass baseClass;
    FavoriteService favoriteService;

    private int recLen = 6 * 1000;

    Handler myhandler;

    protected AlertDialog.Builder dialog;

    /**
     * The activity's Application must be a BaseClass, or the cast throws; the FavoriteService is
     * fetched once here and reused for every favorite click.
     */
    public MacthAquareAdapter(Activity activity, List<MacthEntity> list_data,
                              Handler myhandler, ImageLoader imageLoader) {
        this.activity = activity;
        this.list_data = list_data;
        this.myhandler = myhandler;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        baseClass = (BaseClass) activity.getApplication();
        favoriteService = baseClass.getFavoriteService();
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Past the end of the list this returns null instead of throwing.
        if (null != list_data && list_data.size() > position) {
            return list_data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These fields are shared by all rows: each getView call overwrites them, so they always refer
     * to the most recently bound row, and gettime reads and writes them.
     */
    TextView txt_d, txt_h, txt_f;
    long day1, hour1, minute1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Past the end of the list no row is built and null is returned.
        if (list_data.size() <= position) {
            return null;
        }
        // A recycled row keeps its old views, so every view and listener below is set again to
        // avoid showing the previous item's data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.macth_item, null);
        }
        final MacthEntity info = list_data.get(position);

        LinearLayout btn_shoucang = (LinearLayout) convertView
                .findViewById(R.id.btn_shoucang);
        LinearLayout lin_endtime = (LinearLayout) convertView
                .findViewById(R.id.lin_endtime);
        LinearLayout lin_stat = (LinearLayout) convertView
                .findViewById(R.id.lin_stat);
        TextView status = (TextView) convertView.findViewById(R.id.status);

        TextView txt_baomingshu = (TextView) convertView
                .findViewById(R.id.txt_baomingshu);
        txt_d = (TextView) convertView.findViewById(R.id.txt_d);
        txt_h = (TextView) convertView.findViewById(R.id.txt_h);
        txt_f = (TextView) convertView.findViewById(R.id.txt_f);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txt_diqu = (TextView) convertView.findViewById(R.id.txt_diqu);
        ImageView im_fengmian = (ImageView) convertView
                .findViewById(R.id.im_fengmian);
        final ImageView im_shoucang = (ImageView) convertView
                .findViewById(R.id.im_shoucang);

        // A blank status clears the text, so a recycled row does not keep the earlier item's
        // status.
        if (StringUtils.isNotBlank(info.getStatus())) {
            status.setText(info.getStatus());
        } else {
            status.setText("");
        }
        // The listener captures this position's entity and passes it to the detail screen as the
        // serializable extra "info".
        im_fengmian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MacthDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        try {
            if (StringUtils.isNotBlank(info.getEndbaomingtime())) {
                // The end time must match "yyyy-MM-dd HH:mm" and is read in the device's default
                // time zone. On a ParseException the countdown and the expired status are both
                // hidden.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm", Locale.ENGLISH);
                Date endDate = sdf.parse(info.getEndbaomingtime());
                Date curDate = new Date(System.currentTimeMillis());
                // Milliseconds until registration ends; it is negative once the end time has
                // passed.
                long diff = endDate.getTime() - curDate.getTime();
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Whole seconds, with integer division truncating toward zero.
                long between = diff / 1000;
                // A past end time hides the countdown and shows the expired status; a future or
                // current one does the reverse.
                if (diff < 0) {
                    lin_endtime.setVisibility(View.GONE);
                    lin_stat.setVisibility(View.VISIBLE);
                } else {
                    lin_endtime.setVisibility(View.VISIBLE);
                    lin_stat.setVisibility(View.GONE);
                }
                // Example: 2 days 3 h 5 min ahead gives between = 183900 s, so day1 = 183900 /
                // 86400 = 2, hour1 = 11100 / 3600 = 3 and minute1 = 300 / 60 = 5.
                day1 = between / (24 * 3600);
                hour1 = between % (24 * 3600) / 3600;
                minute1 = between % 3600 / 60;
                // A past end time gives negative parts, such as -90 s giving minute1 = -1, so each
                // part is clamped to 0 and the countdown reads 0/0/0.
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
                // Without an end time neither the countdown nor the expired status is shown.
                lin_endtime.setVisibility(View.GONE);
                lin_stat.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            lin_endtime.setVisibility(View.GONE);
            lin_stat.setVisibility(View.GONE);
        }
        // The icon follows the entity's current flag, so rows toggled earlier keep their state
        // when recycled.
        if (info.isShoucang()) {
            im_shoucang.setBackgroundResource(R.drawable.ico_fav_2);
        } else {
            im_shoucang.setBackgroundResource(R.drawable.ico_fav_1);
        }
        btn_shoucang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One request is sent per click, with no guard against repeated clicks; the error
                // and completion callbacks are empty, so on failure the icon and flag stay
                // unchanged.
                favoriteService.savemacth(activity, info.getCode(),
                        new SwRequestListen() {

                            @Override
                            public void success(JSONObject data) {
                                // The flag is read when the response arrives, so success reverses
                                // whatever state the entity has at that moment and shows a long
                                // toast.
                                if (info.isShoucang()) {
                                    Toast.makeText(activity, "收藏取消", 1).show();
                                    im_shoucang
                                            .setBackgroundResource(R.drawable.ico_fav_1);
                                    info.setShoucang(false);
                                } else {
                                    Toast.makeText(activity, "收藏成功", 1).show();
                                    im_shoucang
                                            .setBackgroundResource(R.drawable.ico_fav_2);
                                    info.setShoucang(true);
                                }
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

                            @Override
                            public void error(RequestErrInfo err) {
                            }

                            @Override
                            public void error(JSONObject data) {
                            }

                        });

            }
        });

        txt_baomingshu.setText("已有" + info.getApplynum() + "人报名");
        txt_diqu.setText(info.getAreacdesc());
        txt_name.setText(info.getDesc());
        ViewUtil.setImageAutoWidth(activity, im_fengmian, 0.0, 320);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;
        // The image address appends "!", the screen width in pixels and ",0" to the cover path; at
        // a width of 1080 this gives the cover path followed by "!1080,0".
        ViewUtil.setImage(activity, R.drawable.default_320_180, info.getFengmian() + "!" + screenwidth + ",0", im_fengmian);
        return convertView;
    }

    /**
     * Steps the countdown down one minute, borrowing from hour and then day. A borrow sets minutes
     * to 59 and hours to 23, so 1 day 0 h 0 min becomes 0 day 23 h 59 min. At 0/0/0 it stays at
     * zero.
     */
    void gettime() {
        if (minute1 == 0) {
            minute1 = 59;
            if (hour1 == 0) {
                hour1 = 23;
                if (day1 == 0) {
                    hour1 = 0;
                    minute1 = 0;
                } else {
                    day1--;
                }
            } else {
                hour1--;
            }
        } else {
            minute1--;
        }
        // These writes go to the views of the last row bound by getView.
        txt_d.setText("" + day1);
        txt_h.setText("" + hour1);
        txt_f.setText("" + minute1);
    }

}
