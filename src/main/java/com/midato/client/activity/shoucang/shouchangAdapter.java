/*
 * Binds favorite entries to list rows on the favorites screen, and each row shows a match or an
 * activity depending on the entry's type. The activity passes in the shared list that it fills
 * from the server, so getCount and getView read that list's current contents. getView fills the
 * title, the favorite time, a fixed source label and a cover image. It also sets both the row
 * strip and the title to open the matching detail screen, with the entity serialized under the key
 * info.
 */
package com.midato.client.activity.shoucang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.huodong.HuodongDetailActivity;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.config.BaseConfig;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.FavoriteEntitiy;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.MacthEntity;
import com.midato.client.utils.ViewUtil;

import java.util.List;

/**
 * Holds a reference to the caller's list, not a copy, so changes the activity makes appear on the
 * next notify or redraw.
 */
public class shouchangAdapter extends BaseAdapter {

    /**
     * Each instance keeps the inflater from its own activity.
     */
    private LayoutInflater inflater = null;
    private Handler myHandler;
    private Activity activity;
    ImageLoader imageLoader;
    List<FavoriteEntitiy> list_data;

    public shouchangAdapter(Activity a, List<FavoriteEntitiy> data,
                            Handler hdl, ImageLoader imageLoader) {
        activity = a;
        list_data = data;
        inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myHandler = hdl;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data != null && list_data.size() > position ? list_data
                        .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared fields overwritten on each getView call; afterwards they point at the views of the
     * last row bound, not at any particular row.
     */
    TextView txt_name, txt_username, txt_time, txt_laiyuan;

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled view is reused as is; a new row is inflated only when none is passed in.
        View vi = view;
        if (vi == null) {
            vi = inflater.inflate(R.layout.caogao_list, null);
        }

        // A position at or beyond the list size yields null instead of a row.
        if (list_data.size() <= i) {
            vi = null;
        } else {
            final FavoriteEntitiy info = list_data.get(i);
            // A row whose type is null is returned freshly inflated, with no text, image or
            // clicks bound.
            if (info.getTyp() != null) {
                txt_name = (TextView) vi.findViewById(R.id.txt_name);
                txt_username = (TextView) vi.findViewById(R.id.txt_username);
                txt_time = (TextView) vi.findViewById(R.id.txt_time);
                txt_laiyuan = (TextView) vi.findViewById(R.id.txt_laiyuan);
                View tiao = vi.findViewById(R.id.tiao);
                ImageView im_fengmian = (ImageView) vi.findViewById(R.id.im_fengmian);

                // Any type other than BaseConfig.Activity renders as a match, the same rule the
                // activity uses when cancelling a favorite.
                if (!info.getTyp().equals(BaseConfig.Activity)) {
                    final MacthEntity macthEntity = info.getMacthEntity();
                    txt_name.setText(macthEntity.getDesc());
                    txt_time.setText(macthEntity.getShoucangtiem());
                    txt_laiyuan.setText("来自：比赛广场");
                    // The image URL appends the target size in pixels as cover, an exclamation
                    // mark, width, a comma and height. If dip2px returned 640 and 360, a cover of
                    // X becomes X!640,360.
                    ViewUtil.setImage(activity, R.drawable.default_320_180, macthEntity.getFengmian() + "!" + ViewUtil.dip2px(activity, 320) +
                                    "," + ViewUtil.dip2px(activity, 180), im_fengmian);
                    // Listeners are set again on every bind, so a recycled row never keeps the
                    // click target of the entity it showed before.
                    tiao.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MacthDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", macthEntity);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    txt_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MacthDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", macthEntity);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    final HuodongEntity huodongEntity = info.getHuodongEntity();
                    txt_name.setText(huodongEntity.getDesc());
                    txt_time.setText(huodongEntity.getShouchangtime());
                    // A null cover object passes an empty string instead of a URL, so getUrl is
                    // called only when a cover exists.
                    ViewUtil.setImage(activity, R.drawable.default_320_180, huodongEntity.getCoverpicurl() == null ? "" : (huodongEntity.getCoverpicurl().getUrl() + "!" + ViewUtil.dip2px(activity, 320) +
                                    "," + ViewUtil.dip2px(activity, 180)), im_fengmian);
                    txt_laiyuan.setText("来自：活动广场");
                    tiao.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, HuodongDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", huodongEntity);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    txt_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, HuodongDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", huodongEntity);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                }
            } else {
                vi = inflater.inflate(R.layout.caogao_list, null);
            }
        }
        return vi;
    }

}
