/*
 * Each row is inflated from select_property_item and shows one string. The listener is optional
 * and set after construction; setting it again replaces the one before.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;

import java.util.List;

/**
 * The option values of one sign-up field, one row each. A tap on a row hands its value to the
 * listener. A null list shows no rows.
 */
public class MatchProperSelectAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> list_data;
	private SelectItemListener listener;

	public interface SelectItemListener {
		public void selectItem(String item);
	}

	public MatchProperSelectAdapter(List<String> data, Activity activity) {
		this.list_data = data;
		this.activity = activity;
	}

	public void setListener(SelectItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// With zero rows, getItem and getView are never asked for a position, so they need no null
		// check of their own.
		return list_data == null ? 0 : list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflating against the parent without attaching gives the row its layout params from
			// the list.
			view = LayoutInflater.from(activity).inflate(R.layout.select_property_item, parent, false);
		}
		final String item = list_data.get(position);
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_name.setText(item);
		// Rebound on every call, so a reused row reports the value it shows now.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (listener != null) {
					listener.selectItem(item);
				}
			}
		});
		return view;
	}
}
