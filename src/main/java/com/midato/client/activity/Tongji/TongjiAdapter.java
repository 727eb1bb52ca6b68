/*
 * Renders two-column list rows of entries, where each row is an inner list holding one or two
 * XuanShouInfo items. getView fills the left slot from index 0 and shows the right slot only when
 * a second item exists. A tip image is loaded only from an http URL, and the avatar is loaded
 * through ViewUtil. Tapping an avatar opens XuanShouActivity with that entry passed as the "info"
 * extra. The adapter reads the caller's list directly, so the caller changes that list and then
 * calls notifyDataSetChanged.
 */
package com.midato.client.activity.Tongji;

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
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.norrotec.utils.StringUtils;

import java.util.List;

public class TongjiAdapter extends BaseAdapter {

	private BaseClass baseClass;
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Index 0 of each inner list fills the left slot and index 1, when present, fills the right
	 * slot; every inner list needs at least one item because getView reads index 0 without
	 * checking.
	 */
	List<List<XuanShouInfo>> list_data;
	protected AlertDialog.Builder dialog;
	ImageLoader imageLoader;

	Handler myhandler;
	public TongjiAdapter(Activity a, List<List<XuanShouInfo>> data,	ImageLoader imageLoader,Handler myhandler) {
		activity = a;
		list_data = data;
		this.myhandler = myhandler;
		baseClass = ((BaseClass) activity.getApplication());

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	public int getCount() {
		// Unlike getItem, this reads list_data without a null check, so the adapter must be given
		// a non-null list.
		return list_data.size();
	}

	public Object getItem(int position) {
		return (list_data != null && list_data.size() > position) ? list_data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int i, View view, ViewGroup parent) {
		// A recycled row keeps the views, tags and images of the row it showed before, so every
		// slot below is rebound on each call.
		if (view == null)
			view = inflater.inflate(R.layout.tongji_item, null);

		// A position past the end of the data returns null instead of a row.
		if (list_data.size() <= i) {
			view = null;
		} else {
			TextView txt_namel = (TextView) view.findViewById(R.id.txt_namel);
			TextView txt_namer = (TextView) view.findViewById(R.id.txt_namer);
			TextView txt_piaol = (TextView) view.findViewById(R.id.txt_piaol);
			TextView txt_piaor = (TextView) view.findViewById(R.id.txt_piaor);
			TextView txt_bianhaol = (TextView) view.findViewById(R.id.txt_bianhaol);
			TextView txt_bianhaor = (TextView) view.findViewById(R.id.txt_bianhaor);
			ImageView im_touxiangl = (ImageView) view.findViewById(R.id.im_touxiangl);
			ImageView im_tipl = (ImageView) view.findViewById(R.id.im_tipl);
			ImageView im_touxiangr = (ImageView) view.findViewById(R.id.im_touxiangr);
			ImageView im_tipr = (ImageView) view.findViewById(R.id.im_tipr);
			View  btn_haoyoul =  view.findViewById(R.id.btn_haoyoul);
			View  btn_haoyour =  view.findViewById(R.id.btn_haoyour);
			View btn_zhanl =  view.findViewById(R.id.btn_zhanl);
			View btn_zhanr =  view.findViewById(R.id.btn_zhanr);
			LinearLayout viewR = (LinearLayout) view.findViewById(R.id.viewR);
			List<XuanShouInfo> infoList = (List<XuanShouInfo>) list_data.get(i);
			XuanShouInfo infol = infoList.get(0);
			txt_namel.setText(infol.getName());
			txt_piaol.setText(infol.getPiao() + "");
			txt_bianhaol.setText(infol.getBiaohao() + "");
			// The tag is set on every bind, so a recycled avatar opens the entry it currently
			// shows rather than the one it was first bound to.
			im_touxiangl.setTag(infol);
			// Only a value starting with "http" is loaded; otherwise any pending load is cancelled
			// and the image cleared, so a recycled row neither keeps the previous row's tip nor
			// receives a late load meant for it.
			if (StringUtils.startsWith(infol.getTip(), "http")) {
				Picasso.with(activity).load(infol.getTip()).config(Bitmap.Config.RGB_565).into(im_tipl);
			} else {
				Picasso.with(activity).cancelRequest(im_tipl);
				im_tipl.setImageDrawable(null);
			}

			// The avatar address is the entry URL, then "!", then the size string that ViewUtil
			// derives from 200 and 300; default_avatar_100_100 is the placeholder.
			ViewUtil.setImage(activity,R.drawable.default_avatar_100_100,infol.getUrl()+"!"+ ViewUtil.getImageSize(activity ,200,300),im_touxiangl);

			im_touxiangl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, XuanShouActivity.class);
					Bundle b = new Bundle();
					XuanShouInfo listdata = (XuanShouInfo) v.getTag();
					b.putSerializable("info", listdata);
					intent.putExtras(b);
					activity.startActivity(intent);
				}
			});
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
			// The right slot is filled only for exactly two items. For a one-item row, viewR is
			// hidden and its old text is left in place but not shown.
			if (infoList.size() == 2) {
				XuanShouInfo infor = infoList.get(1);

				txt_namer.setText(infor.getName());
				txt_piaor.setText(infor.getPiao() + "");
				txt_bianhaor.setText(infor.getBiaohao() + "");
				if (StringUtils.startsWith(infor.getTip(), "http")) {
					Picasso.with(activity).load(infor.getTip()).config(Bitmap.Config.RGB_565).into(im_tipr);
				} else {
					Picasso.with(activity).cancelRequest(im_tipr);
					im_tipr.setImageDrawable(null);
				}
				im_touxiangr.setTag(infor);
				ViewUtil.setImage(activity,R.drawable.default_avatar_100_100,infor.getUrl()+"!"+ ViewUtil.getImageSize(activity,200,300),im_touxiangr);
				im_touxiangr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, XuanShouActivity.class);
						Bundle b = new Bundle();
						XuanShouInfo listdata = (XuanShouInfo) v.getTag();
						b.putSerializable("info", listdata);
						intent.putExtras(b);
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
				viewR.setVisibility(View.VISIBLE);
			} else {
				viewR.setVisibility(View.GONE);
			}

		}
		return view;
	}
}
