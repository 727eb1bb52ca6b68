/*
 * Binds MacthEntity items to the same caogao_list row layout, setting only the description text.
 * It also acts as a touch listener: it records where a touch goes down and where it lifts, then
 * classifies the swipe direction against a 50-pixel threshold. Every direction branch is empty, so
 * no swipe has any effect.
 */
package com.midato.client.activity.caogao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.MacthEntity;

import java.util.List;

/**
 * 自定义 下拉列表
 * 
 */
public class CaogaomAdapter extends BaseAdapter implements View.OnTouchListener {
	private Activity activity;
	TextView txt_name;
	/**
	 * The coordinates persist across events, so each DOWN is paired with the following UP.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	List<MacthEntity> list_data;
	private Handler myHandler;
	private LayoutInflater inflater = null;
	ImageLoader imageLoader;

	public CaogaomAdapter(Activity activity, List<MacthEntity> data, Handler hdl) {
		this.activity = activity;
		this.list_data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myHandler = hdl;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.caogao_list, null);
		}
		// For a position past the end of the list, the method returns null instead of a row.
		if (list_data.size() <= position) {
			vi = null;
		} else {
			final MacthEntity info = list_data.get(position);

			txt_name = (TextView) vi.findViewById(R.id.txt_name);
			txt_name.setText(info.getDesc());

		}
		return vi;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			// 判断滑动方向，各方向暂不处理
			if (y1 - y2 > 50) {

			} else if (y2 - y1 > 50) {

			} else if (x1 - x2 > 50) {

			} else if (x2 - x1 > 50) {
			}
		}
		// Returning false never consumes the touch, so the view still handles it normally.
		return false;
	}

}
