/*
 * Adapts a list of order entities to rows of the mydingdan_item layout, showing each order's code,
 * price, pay-state description and time. Each row's button opens DingdanxxActivity with that row's
 * order passed as the serializable "info" extra, which that screen requires.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.good.DingdanEntity;

import java.util.List;

public class DingdanAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<DingdanEntity> list_data;
	Activity self;
	BaseClass baseClass;
	ImageLoader imageLoader;
	private int mRightWidth = 0;
	Handler myhandler;

	/**
	 * The list is kept by reference, so the owner can change it and call notifyDataSetChanged to
	 * refresh the rows; the image loader and handler are only stored here.
	 */
	public DingdanAdapter(Activity self, List<DingdanEntity> list_data, ImageLoader imageLoader, Handler myhandler) {
		this.self = self;
		this.list_data = list_data;
		this.baseClass = (BaseClass) self.getApplicationContext();
		this.inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myhandler = myhandler;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stays tied to an order only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		// A recycled row is reused as is; its child views are looked up and rebound on every call.
		if (view == null) {
			view = this.inflater.inflate(R.layout.mydingdan_item, null);
		}
		if (list_data.size() <= i) {
			return null;
		}
		final DingdanEntity info = list_data.get(i);
		
		TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		TextView txt_status = (TextView) view.findViewById(R.id.txt_status);
		TextView txt_ddh = (TextView) view.findViewById(R.id.txt_ddh);
		View btn_ok = view.findViewById(R.id.btn_ok);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_fengmian);
		
		txt_ddh.setText(info.getCode());
		txt_price.setText(info.getPrice());
		txt_status.setText(info.getPayStateDesc());
		txt_time.setText(info.getTime());
		// The listener is replaced on each bind and captures the final info, so a recycled row
		// always opens the order it currently shows.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, DingdanxxActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("info", info);
				intent.putExtras(b);
				self.startActivity(intent);
			}
		});
		return view;
	}

}
