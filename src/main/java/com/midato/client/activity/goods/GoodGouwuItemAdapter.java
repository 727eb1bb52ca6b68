/*
 * Binds cart entries to rows of the good_gouwuche_item layout, showing each product's image, name,
 * price with unit, and the entry's count. A newly inflated row keeps its child views in a
 * ViewHolder stored as the view tag, so recycled rows skip the lookups.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.good.GouWuInfo;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class GoodGouwuItemAdapter extends BaseAdapter{
	
	Activity self;
	List<GouWuInfo> list_data ;
	LayoutInflater inflater;
	public GoodGouwuItemAdapter(Activity self,List<GouWuInfo> list_data){
		this.self = self;
		inflater = self.getLayoutInflater();
		this.list_data = list_data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GouWuInfo info = list_data.get(position);
		
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.good_gouwuche_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_fengmian = (ImageView) convertView.findViewById(R.id.img_fengmian);
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			
			ViewInfo viewInfo = new ViewInfo();
			viewInfo.viewHolder = viewHolder;
			viewInfo.info = info;
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		// The default image resource is passed along with the product's image path for the image
		// view.
		ViewUtil.setImage(self, R.drawable.default_img_100_100, info.getInfo().getShowimagepath(),viewHolder.img_fengmian);
		viewHolder.txt_name.setText(info.getInfo().getName());
		// The unit is appended after a slash only when it is not blank: price 12 with unit kg
		// shows "12/kg", and with no unit just "12".
		viewHolder.txt_price.setText(info.getInfo().getPrice()+(StringUtils.isNotBlank(info.getInfo().getUnit())?"/"+info.getInfo().getUnit():""));
		// Concatenating with an empty string turns the count into text; a bare int would be taken
		// by setText as a resource id.
		viewHolder.txt_num.setText(""+info.getCount());
		return convertView;
		
	}
	public class ViewHolder {
		ImageView img_fengmian;
		TextView txt_name;
		TextView txt_price;
		TextView txt_num;
	}

	public class ViewInfo {
		ViewHolder viewHolder;
		GouWuInfo info;
	}
	
	
	/**
	 * Callback type that hands over a whole list of cart entries when it is invoked.
	 */
	public interface GoodGouMaiChangeListenner{
		void Change(List<GouWuInfo> list);
	}
}
