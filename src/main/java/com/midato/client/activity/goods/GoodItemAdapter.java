/*
 * Binds a list of goods to rows. Each row shows an image, the name, the price with its unit, and a
 * cart count between minus and plus buttons. The cart is listgouwu, a list of GouWuInfo entries
 * matched to goods by code, and it is created on the first button press. Each press goes through
 * ChangeGouwu, writes the new count into that row, and hands the whole cart to the registered
 * listener. GoodListActivity also reads listgouwu directly when it opens the cart screen.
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
import com.midato.client.data.good.GoodInfo;
import com.midato.client.data.good.GouWuInfo;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodItemAdapter extends BaseAdapter {
	Activity self;
	LayoutInflater inflater;
	public void setListenner(GoodGouMaiChangeListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * Held by reference as passed in, not copied; getCount, getItem and getView all index into it,
	 * and the row id is just the position.
	 */
	List<GoodInfo> list_data;
	
	public class ViewHolder{
		ImageView img_fengmian;
		TextView txt_name,txt_price,txt_num;
		View btn_jian,btn_jia;
	}
	
	/**
	 * Pairs the good a row currently shows with that row's views, so a click handler knows which
	 * good to change and which count text to rewrite.
	 */
	public class ViewInfo{
		GoodInfo info;
		ViewHolder viewHolder;
	}

	public GoodItemAdapter(Activity activity,List<GoodInfo> listdata) {
		this.self = activity;
		this.inflater = activity.getLayoutInflater();
		this.list_data = listdata;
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
		final GoodInfo info = list_data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.good_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.img_fengmian = (ImageView)convertView.findViewById(R.id.img_fengmian);
			viewHolder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			viewHolder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
			viewHolder.btn_jian = convertView.findViewById(R.id.btn_jian);
			viewHolder.txt_num = (TextView)convertView.findViewById(R.id.txt_num);
			viewHolder.btn_jia = convertView.findViewById(R.id.btn_jia);
			
			ViewInfo viewInfo = new ViewInfo();
			viewInfo.viewHolder = viewHolder;
			viewInfo.info = info;
			// Both buttons get the same ViewInfo object, so resetting info through btn_jia's tag
			// when the row is recycled also retargets btn_jian.
			viewHolder.btn_jian.setTag(viewInfo);
			viewHolder.btn_jia.setTag(viewInfo);
			
			viewHolder.btn_jia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag()==null){
						return;
					}
					ViewInfo vi = (ViewInfo)v.getTag();
					// ChangeGouwu returns the good's count after the change, or 0 when the good is
					// not or no longer in the cart. The listener receives the very list the
					// adapter keeps editing.
					int count = ChangeGouwu(vi.info,true);
					vi.viewHolder.txt_num.setText(count+"");
					if(listenner!=null){
						listenner.Change(listgouwu);
					}
				}
			});
			viewHolder.btn_jian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag()==null){
						return;
					}
					ViewInfo vi = (ViewInfo)v.getTag();
					int count = ChangeGouwu(vi.info,false);
					vi.viewHolder.txt_num.setText(count+"");
					if(listenner!=null){
						listenner.Change(listgouwu);
					}
				}
			});
			// The recycled branch below reads this holder back; without it the cast there would
			// get null.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// a recycled row must act on the good it now shows
			((ViewInfo) viewHolder.btn_jia.getTag()).info = info;
		}
		// Count, image, name and price are set on every call, new or recycled, because a recycled
		// row still holds the previous good's values. The count is read fresh from the cart and is
		// 0 when the good is absent.
		viewHolder.txt_num.setText(getCount(info)+"");
		ViewUtil.setImage(self, R.drawable.default_img_100_100, info.getShowimagepath(), viewHolder.img_fengmian);
		viewHolder.txt_name.setText(info.getName());
		// The unit follows the price only when it is not blank: price 12.5 with unit kg shows
		// 12.5/kg, and with a blank unit just 12.5.
		viewHolder.txt_price.setText(info.getPrice()+(StringUtils.isNotBlank(info.getUnit())?("/"+info.getUnit()):""));
		return convertView;
	}
	
	/*
	 * 获取商品在购物车中的数量
	 */
	int getCount(GoodInfo info){
		// Linear scan by code; a null cart (no press yet) or a code not in it gives 0.
		if(listgouwu!=null){
			for (GouWuInfo item : listgouwu) {
				if(item.getInfo().getCode().equals(info.getCode())){
					return item.getCount();
				}
			}
		}
		return 0;
	}
	
	List<GouWuInfo> listgouwu;
	/*
	 * 加减操作购物车
	 */
	int ChangeGouwu(GoodInfo info,boolean isjia){
		// Entries are added only when no entry with that code exists, so each code has at most one
		// entry with count at least 1. A count that would reach 0 removes the entry instead.
		if(listgouwu==null){
			listgouwu=new ArrayList<>();
		}
		boolean ishad = false;
		for (GouWuInfo item : listgouwu) {
			if(item.getInfo().getCode().equals(info.getCode())){
				ishad = true;
				break;
			}
		}
		// Found: plus adds one, so 2 becomes 3; minus lowers the count, so 3 becomes 2, and at 1
		// the entry is removed and 0 is returned.
		if(ishad){
			for (int i = listgouwu.size()-1; i >=0 ; i--) {
				if(listgouwu.get(i).getInfo().getCode().equals(info.getCode())){
					GouWuInfo gouWuInfo = listgouwu.get(i);
					if(isjia){
						gouWuInfo.setCount(gouWuInfo.getCount()+1);
					}else{
						int ct = gouWuInfo.getCount();
						if(ct==1){
							listgouwu.remove(i);
							return 0;
						}else{
							ct--;
							gouWuInfo.setCount(ct);
						}
					}
					return gouWuInfo.getCount();
				}
			}
		}else{
			// Not found: plus creates an entry with count 1, while minus falls through to return 0
			// and leaves the cart unchanged.
			if(isjia){
				GouWuInfo gouWuInfo = new GouWuInfo();
				gouWuInfo.setInfo(info);
				gouWuInfo.setCount(1);
				listgouwu.add(gouWuInfo);
				return 1;
			}
		}
		return 0;
	}
	
	GoodGouMaiChangeListenner listenner;
	/**
	 * Called after every plus or minus press with the adapter's own cart list, which may by then
	 * be empty.
	 */
	public interface GoodGouMaiChangeListenner{
		public void Change(List<GouWuInfo> list);
	}
	
}
