/*
 * Each row shows a goods menu's name and its product name, binding the menu at that position every
 * time the list asks for a row. A row view, once made, is reused for other positions.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.good.GoodTypeInfo;

import java.util.List;

/**
 * Rows of TypeListActivity: one goods menu each. A tap opens GoodListActivity with the menu as
 * the "info" extra. The list is the caller's own, so rows it adds show after notifyDataSetChanged.
 */
public class TypeItemAdapter extends BaseAdapter {
	Activity self;
	LayoutInflater inflater;
	List<GoodTypeInfo> list_data;

	public TypeItemAdapter(Activity activity, List<GoodTypeInfo> listdata) {
		this.self = activity;
		// The inflater is taken once from the activity and reused for every row.
		this.inflater = activity.getLayoutInflater();
		this.list_data = listdata;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read directly.
		return list_data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.good_type_item, null);
		}
		// Final so the click listener below can keep this row's menu.
		final GoodTypeInfo info = list_data.get(position);
		TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		TextView txt_company = (TextView) convertView.findViewById(R.id.txt_company);
		txt_name.setText(info.getName());
		txt_company.setText(info.getProductname());
		// A new listener is set on each bind, so a reused row opens the menu it shows now, not the
		// one it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, GoodListActivity.class);
				// This compiles only because GoodTypeInfo can travel as an extra, so the menu
				// reaches GoodListActivity as a copy.
				intent.putExtra("info", info);
				self.startActivity(intent);
			}
		});
		return convertView;
	}
}
