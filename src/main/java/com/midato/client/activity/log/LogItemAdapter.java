/*
 * Adapts a list of LogInfo records for a ListView, drawing each one as a time, a type label and
 * content text. It reads the caller's list directly, so its count and rows follow whatever the
 * owning screen puts into that list, once that screen calls notifyDataSetChanged.
 */
package com.midato.client.activity.log;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.utils.LogInfo;

import java.util.List;

public class LogItemAdapter extends BaseAdapter {
	Activity self;
	List<LogInfo> listdata;
	LayoutInflater inflater;

	public LogItemAdapter(Activity context, List<LogInfo> data) {
		self = context;
		listdata = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return listdata.size() > position ? listdata.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View curritem;
		if (listdata.size() <= position) {
			return null;
		}

		curritem = convertView;

		// Reuses the row the ListView hands back when it has one, and inflates log_item only when
		// it does not.
		if (curritem == null) {
			curritem = inflater.inflate(R.layout.log_item, null);
		}

		LogInfo info = listdata.get(position);

		TextView txt_time = (TextView) curritem.findViewById(R.id.txt_time);
		TextView txt_type = (TextView) curritem.findViewById(R.id.txt_type);
		TextView txt_content = (TextView) curritem
				.findViewById(R.id.txt_content);

		txt_time.setText(info.getDate());
		// The error URL and the content share one text view, with a line break between them.
		txt_content.setText(info.getErrurl() + " \n " + info.getContent());

		// A type with no case here leaves the label as it was, so a reused row keeps its earlier
		// text.
		switch (info.getType()) {
		case output:
			txt_type.setText("output");
			break;
		case err:
			txt_type.setText("err");
			break;
		case message:
			txt_type.setText("mng");
			break;
		default:
			break;
		}

		return curritem;
	}
}
