/*
 * Binds a list of contestants shown two to a row: each item is itself a list whose first entry
 * fills the left half and whose optional second entry fills the right half. Each half shows the
 * name, vote count, number, avatar and a tip image, and tapping an avatar opens XuanShouActivity
 * for that contestant. The avatar view's tag carries the contestant, so the click logic reads it
 * from the tapped view.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.norrotec.utils.StringUtils;

import java.util.List;

public class XuanShouAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Each entry is one row: a list of one or two contestants, left then right.
     */
    List<List<XuanShouInfo>> list_data;
    Handler myhandler;

    public XuanShouAdapter(Activity activity, List<List<XuanShouInfo>> data, ImageLoader imageLoader,Handler myhandler) {
        this.activity = activity;
        list_data = data;
        this.myhandler = myhandler;
        baseClass = (BaseClass)activity.getApplication();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // Counts rows, not contestants: five contestants in rows of two make three rows.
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

    ImageLoader imageLoader;

    private BaseClass baseClass;

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        View view = vi;

        if (vi == null) {
            // Every row uses the same layout; a recycled view keeps its old content, so the parts
            // below are set or cleared on each bind.
            view = inflater.inflate(R.layout.xuanshou_item, null);
        }
        // Past the end the method returns null instead of reading the list.
        if (list_data.size() <= position) {
            view = null;
        } else {
            TextView txt_namel = (TextView)view.findViewById(R.id.txt_namel);
            TextView txt_namer = (TextView)view.findViewById(R.id.txt_namer);
            TextView txt_piaol = (TextView)view.findViewById(R.id.txt_piaol);
            TextView txt_piaor = (TextView)view.findViewById(R.id.txt_piaor);
            TextView txt_bianhaol = (TextView)view.findViewById(R.id.txt_bianhaol);
            TextView txt_bianhaor = (TextView)view.findViewById(R.id.txt_bianhaor);
            ImageView im_touxiangl = (ImageView)view.findViewById(R.id.im_touxiangl);
            ImageView im_tipl = (ImageView)view.findViewById(R.id.im_tipl);
            ImageView im_touxiangr = (ImageView)view.findViewById(R.id.im_touxiangr);
            ImageView im_tipr = (ImageView)view.findViewById(R.id.im_tipr);
            final View btn_haoyoul = view.findViewById(R.id.btn_haoyoul);
            final View btn_haoyour = view.findViewById(R.id.btn_haoyour);
            final View btn_zhanl = view.findViewById(R.id.btn_zhanl);
            final View btn_zhanr = view.findViewById(R.id.btn_zhanr);
            LinearLayout viewR = (LinearLayout)view.findViewById(R.id.viewR);
            final List<XuanShouInfo> infoList = list_data.get(position);
            // Each inner list must hold at least one entry, since index 0 is read without a check.
            XuanShouInfo infol = infoList.get(0);
            txt_namel.setText(infol.getName());
            txt_piaol.setText(infol.getPiao()+"");
            txt_bianhaol.setText(infol.getBiaohao()+"");
            // The click listener reads this tag, so a recycled view opens the contestant it
            // currently shows rather than one captured earlier.
            im_touxiangl.setTag(infol);
            // Only tips starting with "http" are loaded; otherwise any load still pending for this
            // view from an earlier row is cancelled and the image cleared, so a recycled row shows
            // no stale tip.
            if(StringUtils.startsWith(infol.getTip(), "http")){
                // RGB_565 stores two bytes per pixel and drops alpha, half the memory of
                // ARGB_8888.
                Picasso.with(activity)
                        .load(infol.getTip())
                        .config(Bitmap.Config.RGB_565)
                     .into(im_tipl);
            }else{
                Picasso.with(activity).cancelRequest(im_tipl);
                im_tipl.setImageDrawable(null);
            }
            // The avatar path gets a "!" suffix built by ViewUtil.getImageSize from 200 and 300.
            ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, infol.getUrl()+"!"+ViewUtil.getImageSize(activity, 200, 300), im_touxiangl);
            im_touxiangl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped contestant is passed as a Serializable extra under the key
                    // "info".
                    Intent intent = new Intent(activity,XuanShouActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", (XuanShouInfo)v.getTag());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            // These taps have no effect.
            btn_zhanl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            btn_haoyoul.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The right half is filled only when the row has exactly two entries; any other size
            // hides it.
            if(infoList.size() == 2){
                XuanShouInfo infor = infoList.get(1);
                txt_namer.setText(infor.getName());
                txt_piaor.setText(infor.getPiao()+"");
                txt_bianhaor.setText(infor.getBiaohao()+"");
                if(StringUtils.startsWith(infor.getTip(), "http")){
                    Picasso.with(activity)
                            .load(infor.getTip())
                            .config(Bitmap.Config.RGB_565)
                          .into(im_tipr);
                }else{
                    Picasso.with(activity).cancelRequest(im_tipr);
                    im_tipr.setImageDrawable(null);
                }
                im_touxiangr.setTag(infor);
                ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, infor.getUrl()+"!"+ViewUtil.getImageSize(activity, 200, 300), im_touxiangr);
                im_touxiangr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,XuanShouActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (XuanShouInfo)v.getTag());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                btn_zhanr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                btn_haoyour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The right half is shown here and hidden in the else branch because a recycled
                // view may come from a row of the other kind.
                viewR.setVisibility(View.VISIBLE);
            }else{
                viewR.setVisibility(View.GONE);
            }
        }
        return view;
    }

    protected AlertDialog.Builder dialog;
}
