/*
 * Renders each draft activity as a row with a cover image and its description text. The cover
 * source is picked in order: the remote address with a size suffix, then a local address parsed as
 * a Uri, then the default image. Tapping either the cover or the name stores the draft through
 * BaseClass.setHuodongEntity and opens ReleaseHuodongTypeActivity. The list is read live from the
 * caller's reference, so changes the activity makes show up on the next render.
 */
package com.midato.client.activity.caogao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.huodong.ReleaseHuodongTypeActivity;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.HuodongEntity;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.List;

/**
 * 活动草稿列表适配器
 * 
 */
public class CaogaohAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * This field is overwritten on every getView, so it only ever holds the most recently bound
	 * row's view.
	 */
	TextView txt_name;

	List<HuodongEntity> list_data;
	private Handler myHandler;
	/**
	 * Each instance keeps the inflater from its own activity.
	 */
	private LayoutInflater inflater = null;
	ImageLoader imageLoader;

	public CaogaohAdapter(Activity activity, List<HuodongEntity> data,
			Handler hdl, ImageLoader imageLoader) {
		this.activity = activity;
		this.list_data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myHandler = hdl;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// The size is read from the shared list each time, so removals in the activity change the
		// count.
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {

		return list_data != null && list_data.size() > position ? list_data
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as it is; only a missing row is inflated.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.caogao_list, null);
		}
		// For a position past the end of the list, the method returns null instead of a row.
		if (list_data.size() <= position) {
			vi = null;
		} else {
			// The entity is final so both click listeners can capture it.
			final HuodongEntity info = list_data.get(position);
			ImageView im_fengmian = (ImageView) vi
					.findViewById(R.id.im_fengmian);
			// 图片不为空
			if (info.getCoverpicurl() != null) {
				// 图片地址不为空
				if (StringUtils.isNotBlank(info.getCoverpicurl().getUrl())) {
					// 地址后附加 "!宽,高" 以请求指定尺寸的图片
					ViewUtil.setImage(activity, R.drawable.default_320_180,
							info.getCoverpicurl().getUrl()
									+ "!"
									+ ViewUtil.dip2px(activity, 320)
									+ ","
									+ ViewUtil.dip2px(activity, 180), im_fengmian);
				} else if (StringUtils.isNotBlank(info.getCoverpicurl()
						.getLocality())) {
					Uri imageUri = Uri
							.parse(info.getCoverpicurl().getLocality());
					ViewUtil.setImage(activity, R.drawable.default_320_180,
							imageUri, im_fengmian);
				} else {
					// Both fallbacks pass an empty address together with the default drawable
					// resource.
					ViewUtil.setImage(activity, R.drawable.default_320_180, "",
							im_fengmian);
				}
			} else {
				ViewUtil.setImage(activity, R.drawable.default_320_180, "",
						im_fengmian);
			}
			txt_name = (TextView) vi.findViewById(R.id.txt_name);
			im_fengmian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The draft is stored statically before the next screen starts, which is how
					// that screen receives it.
					BaseClass.setHuodongEntity(info);
					Intent intent = new Intent(activity,
							ReleaseHuodongTypeActivity.class);
					activity.startActivity(intent);
				}
			});

			txt_name.setText(info.getDesc());
			txt_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BaseClass.setHuodongEntity(info);
					Intent intent = new Intent(activity,
							ReleaseHuodongTypeActivity.class);
					activity.startActivity(intent);
				}
			});
		}
		return vi;
	}

}
