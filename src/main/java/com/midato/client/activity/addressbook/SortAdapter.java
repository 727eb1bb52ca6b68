package com.midato.client.activity.addressbook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.midato.client.R;
import com.midato.client.utils.ViewUtil;

import java.util.List;

/**
 * The address book's rows: the face and name of each friend, with the index letter shown above the
 * first friend of each letter. The list must already be sorted by PinyinComparator.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Activity mContext;
	private ImageLoader imageLoader;

	public SortAdapter(Activity mContext, List<SortModel> list, ImageLoader imageLoader) {
		this.mContext = mContext;
		this.list = list;
		this.imageLoader = imageLoader;
	}

	/**
	 * Shows another list (a filtered one) in place of the current one.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.addressbook_sort_item, null);
			viewHolder.txt_letter = (TextView) view.findViewById(R.id.txt_sort_letter);
			viewHolder.img_face = (ImageView) view.findViewById(R.id.img_sort_face);
			viewHolder.txt_name = (TextView) view.findViewById(R.id.txt_sort_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The letter heads the first friend filed under it.
		if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
			viewHolder.txt_letter.setVisibility(View.VISIBLE);
			viewHolder.txt_letter.setText(mContent.getSortLetters());
		} else {
			viewHolder.txt_letter.setVisibility(View.GONE);
		}
		viewHolder.txt_name.setText(mContent.getName());
		ViewUtil.setImage(mContext, R.drawable.default_avatar_100_100,
				mContent.getUrl() + "!" + ViewUtil.getImageSize(mContext, 40, 40), viewHolder.img_face);
		return view;
	}

	/**
	 * The position of the first friend filed under the letter (as a char, e.g. 'A' or '#'), or -1
	 * when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView txt_letter;
		ImageView img_face;
		TextView txt_name;
	}
}
