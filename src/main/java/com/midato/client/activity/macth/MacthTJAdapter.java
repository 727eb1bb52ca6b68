/*
 * Fills list rows for a statistics view, where each row is one inner list of TongjiEntity entries
 * laid out across six fixed slots, each with a name text, a count text, an image and a clickable
 * area. getView reuses or inflates the row layout, resets every slot through clearSlot, then
 * writes entry x of the row's inner list into slot x+1 and wires that slot to open
 * TongjiListActivity. Every slot's click carries the adapter's id under the "biz" key rather than
 * anything from its entry, so all slots in all rows lead to the same screen.
 */
package com.midato.client.activity.macth;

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
import com.midato.client.activity.Tongji.TongjiListActivity;
import com.midato.client.data.TongjiEntity;
import com.midato.client.utils.ViewUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 赛事相关
 */
public class MacthTJAdapter extends BaseAdapter{

	/**
	 * Outer index is the row position; each inner list holds the entries drawn across that row's
	 * slots.
	 */
	List<List<TongjiEntity>> list_data;
	/**
	 * Each instance keeps the inflater from its own activity.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Sent as the "biz" extra by every slot click; it is set once, in the constructor.
	 */
	String id = "";
	private Handler myHandler;
	private Activity activity;
	/**
	 * Gets the inflater from the given activity once. The activity is also kept for loading images
	 * and for starting TongjiListActivity.
	 */
	public MacthTJAdapter(Activity activity,List<List<TongjiEntity>> d,String id,Handler hdl){
		this.activity=activity;
		list_data=d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myHandler=hdl;
		this.id=id;
	}
	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list, or a position at or past the size, yields null rather than an inner list.
		return list_data==null||list_data.size()<=position?null:list_data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are just the positions, so a row's id changes when rows before it are inserted
		// or removed.
		return position;
	}
	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		 
		// A recycled view is reused. All six slots are cleared first, so slots that this row's
		// shorter sub-list does not reach show nothing from the previous row.
		view = (View) (view == null ?
				inflater.inflate(R.layout.mactxiangqin_tiem, null) :
					view);
		if(list_data.size()<=i)
		{
			view=null;
		}
		else
		{
			
			// No holder caches these views, so each bind looks up all 24 slot views by id again.
			ImageView tu1=(ImageView) view.findViewById(R.id.im_tu1);
			ImageView tu2=(ImageView) view.findViewById(R.id.im_tu2);
			ImageView tu3=(ImageView) view.findViewById(R.id.im_tu3);
			ImageView tu4=(ImageView) view.findViewById(R.id.im_tu4);
			ImageView tu5=(ImageView) view.findViewById(R.id.im_tu5);
			ImageView tu6=(ImageView) view.findViewById(R.id.im_tu6);
			TextView txt_name1=(TextView) view.findViewById(R.id.txt_name1);
			TextView txt_name2=(TextView) view.findViewById(R.id.txt_name2);
			TextView txt_name3=(TextView) view.findViewById(R.id.txt_name3);
			TextView txt_name4=(TextView) view.findViewById(R.id.txt_name4);
			TextView txt_name5=(TextView) view.findViewById(R.id.txt_name5);
			TextView txt_name6=(TextView) view.findViewById(R.id.txt_name6);
			TextView txt_shu1=(TextView) view.findViewById(R.id.txt_shu1);
			TextView txt_shu2=(TextView) view.findViewById(R.id.txt_shu2);
			TextView txt_shu3=(TextView) view.findViewById(R.id.txt_shu3);
			TextView txt_shu4=(TextView) view.findViewById(R.id.txt_shu4);
			TextView txt_shu5=(TextView) view.findViewById(R.id.txt_shu5);
			TextView txt_shu6=(TextView) view.findViewById(R.id.txt_shu6);
			View btn_1=(View) view.findViewById(R.id.btn_1);
			View btn_2=(View) view.findViewById(R.id.btn_2);
			View btn_3=(View) view.findViewById(R.id.btn_3);
			View btn_4=(View) view.findViewById(R.id.btn_4);
			View btn_5=(View) view.findViewById(R.id.btn_5);
			View btn_6=(View) view.findViewById(R.id.btn_6);
			
		
			// Slot filling follows list order, e.g. a sub-list of 4 fills slots 1 to 4 and leaves
			// slots 5 and 6 empty.
			clearSlot(txt_name1, txt_shu1, tu1, btn_1);
			clearSlot(txt_name2, txt_shu2, tu2, btn_2);
			clearSlot(txt_name3, txt_shu3, tu3, btn_3);
			clearSlot(txt_name4, txt_shu4, tu4, btn_4);
			clearSlot(txt_name5, txt_shu5, tu5, btn_5);
			clearSlot(txt_name6, txt_shu6, tu6, btn_6);
			// Reads the row's inner list directly; the size check above keeps i within list_data.
			List<TongjiEntity> list=list_data.get(i);
			// Only indices 0 to 5 have a case, so entries from the seventh onward are looped over
			// but never shown.
			for(int x=0;x<list.size();x++)
			{
				TongjiEntity info=list.get(x);
			
		
		
				switch (x) {
		        case 0:
		        	txt_name1.setText(info.getName());
		        	txt_shu1.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu1);
		        	// The listener is replaced on every bind. It captures only the activity and
		        	// the adapter's id, so it opens the same screen whatever entry sits in the
		        	// slot.
		        	btn_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							// Stored as a Serializable under "biz", so the receiving screen must
							// read it back with that same key.
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						
						}
					});
		            break;
		        case 1:
		        	
		        	txt_name2.setText(info.getName());
		        	txt_shu2.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu2);
		        	btn_2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
					
						}
					});
		            break;
		        case 2:
		        	
		        	txt_name3.setText(info.getName());
		        	txt_shu3.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu3);
		        	btn_3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						
						}
					});
		            break;
		        case 3:
		        	
		        	txt_name4.setText(info.getName());
		        	txt_shu4.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu4);
		        	btn_4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
					
						
						}
					});
		            break;
		        case 4:
		        	
		        	txt_name5.setText(info.getName());
		        	txt_shu5.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu5);
		        	btn_5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						
						}
					});
		            break;
		        case 5:
		        	
		        	txt_name6.setText(info.getName());
		        	txt_shu6.setText(info.getShu());
		        	ViewUtil.setImage(activity, R.drawable.default_100_75, info.getUrl(), tu6);
		        	btn_6.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(activity,TongjiListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("biz", id);
							intent.putExtras(bundle);
							activity.startActivity(intent);
					
						}
					});
		            break;
		   
		        }
			
	
			}
			
			
		}
		 
		return view;
	}

	/**
	 * Resets one slot so a recycled row keeps nothing from before: both texts emptied, image
	 * removed and click handler dropped.
	 */
	private void clearSlot(TextView name, TextView shu, ImageView tu, View btn) {
		name.setText("");
		shu.setText("");
		// Cancelling first stops a Picasso load still running for the previous row from landing in
		// this image view after the view has been reused.
		Picasso.with(activity).cancelRequest(tu);
		tu.setImageDrawable(null);
		// With a null listener, a slot that a short inner list leaves unfilled does nothing when
		// tapped.
		btn.setOnClickListener(null);
	}

}
