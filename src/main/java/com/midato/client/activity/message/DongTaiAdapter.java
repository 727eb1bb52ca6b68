package com.midato.client.activity.message;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.DongTaiEntity;

import java.util.List;

/**
 * Rows of the friends' circle lists (FriendquanFragment, HaoyouDTActivity): the name and the text
 * of each entry. The list is shared with the caller, which calls notifyDataSetChanged after
 * changing it.
 */
public class DongTaiAdapter extends BaseAdapter {
	Activity self;
	List<DongTaiEntity> listdata;
	Handler myhandler;

	public DongTaiAdapter(Activity self, List<DongTaiEntity> listdata, Handler handler) {
		this.self = self;
		this.listdata = listdata;
		this.myhandler = handler;
	}

	public int getCount() {
		return listdata.size();
	}

	public Object getItem(int position) {
		return listdata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(self).inflate(R.layout.friendquan_item, null);
		}
		DongTaiEntity info = listdata.get(position);
		((TextView) convertView.findViewById(R.id.txt_friendquan_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.txt_friendquan_data)).setText(info.getData());
		return convertView;
	}
}
