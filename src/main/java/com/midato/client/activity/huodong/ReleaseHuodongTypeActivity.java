/*
 * Builds a grid of activity themes, three per row, from the "ACT" type list fetched through the
 * shared activity service, and lets the user pick one for the draft activity held by BaseClass.
 * The request's success callback turns the JSON "content" array into entities. GetTypeList groups
 * them into padded rows of three, and AddType builds the tiles and then calls load to highlight
 * the theme already stored on the draft. Picking a tile records its code on the draft and opens
 * the detail-entry screen, while the toolbar buttons preview the draft or save it to the draft
 * box. The activity adds itself to BaseConfig.listActivity on creation and removes itself on
 * destroy.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.TypeEntity;
import com.midato.client.service.HuodongService;
import com.midato.client.utils.CaogaoUtil;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动 选择活动主题
 */
public class ReleaseHuodongTypeActivity extends BaseActivity {
	View btn_back;	          //返回按钮
	View btn_yulan;	          //预览一下
	View btn_caogao;		      //存草稿
	Activity self;	          //本窗口对象
	BaseClass baseClass;     //全局变量
	/**
	 * Rows of up to three types, replaced as a whole when the type request succeeds.
	 */
	List<List<TypeEntity>> listdata;		
	LinearLayout lin_data;
	/**
	 * Every tile created by AddType, in row order, each tagged with its type code; used to clear
	 * and set the highlight.
	 */
	List<LinearLayout> listview;
	HuodongService huodongService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_activities_choose_topic);
		self = this;
		baseClass = (BaseClass) getApplication();
		huodongService=baseClass.getHuodongService();
		listdata=new ArrayList<List<TypeEntity>>();
		listview=new ArrayList<LinearLayout>();
		BaseConfig.listActivity.add(self);
		init();
	}

	/**
	 * Highlights the tile whose tag equals the draft's current type, so the earlier choice shows
	 * again on this screen. Does nothing when there is no draft or its type is null or empty, and
	 * stops at the first matching tile.
	 */
	void load()
	{
		HuodongEntity info = BaseClass.getHuodongEntity();
		if (info==null || info.getTyp() == null || "".equals(info.getTyp()))
		{
			return;
		}
		for(int i=0;i<listview.size();i++)
		{
			if (listview.get(i).getTag()!=null && info.getTyp().equals(listview.get(i).getTag().toString()))
			{
				listview.get(i).setBackgroundColor(getResources().getColor(R.color.x_hui));
				break;
			}
		}
	}
	
	void init(){
		btn_back = self.findViewById(R.id.btn_back);
		btn_yulan = self.findViewById(R.id.btn_yulan);
		btn_caogao = self.findViewById(R.id.btn_caogao);
		lin_data = (LinearLayout) self.findViewById(R.id.lin_data);
		// The request runs asynchronously and the grid is built only in success, so lin_data shows
		// no tiles until then; the other callbacks ignore failures, leaving the grid empty.
		huodongService.getType(self, "ACT", new SwRequestListen() {
			
			@Override
			public void noWeb() {
				
			}
			
			@Override
			public void errorFinal() {
				
			}
			
			@Override
			public void error(RequestErrInfo info) {
				
			}
			
			@Override
			public void error(JSONObject data) {
				
			}
			
			@Override
			public void complete() {
				
			}
			
			@Override
			public void success(JSONObject data) {
				try {
					JSONArray content = data.getJSONArray("content");
					// AddType appends to lin_data and listview rather than replacing them, so each
					// successful response adds another set of rows.
					listdata = GetTypeList(TypeEntity.getListByJson(content));
					AddType();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			//返回
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		btn_yulan.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(self, HuodongDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info",BaseClass.getHuodongEntity());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
		btn_caogao.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the draft already has an id, its earlier saved copy is deleted first, so
				// the draft box keeps one entry for that id; then the current draft is added.
				if(BaseClass.getHuodongEntity().getId() != null && !"".equals(BaseClass.getHuodongEntity().getId()))
					CaogaoUtil.deleteLogInfo(self, BaseClass.getHuodongEntity().getId());
				CaogaoUtil.AddInfo(self, BaseClass.getHuodongEntity());
				Toast.makeText(self, "草稿箱收藏成功！", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * For each row, builds a horizontal strip 140dp high holding, per entry, a vertical tile of
	 * equal weight followed by a 1dp grey divider. It then appends a 1dp grey line under the grid
	 * and calls load, so the highlight is applied only after the tiles exist.
	 */
	private void AddType(){

		for (int i=0;i<listdata.size();i++)
		{
			
			List<TypeEntity> temp = listdata.get(i);
			LinearLayout linearLayout = new LinearLayout(self);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtil.dip2px(self, 140),1);
			for (int j=0;j<temp.size();j++)
			{
				final TypeEntity item = temp.get(j);
				
				final LinearLayout layout = new LinearLayout(self);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setTag(item.getCode());
				LinearLayout.LayoutParams lp_area1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundColor(getResources().getColor(R.color.white));
				// An entry with a blank code gets an empty 48dp spacer in place of the icon, which
				// keeps its text level with the neighbouring tiles.
				if (StringUtils.isNotBlank(item.getCode()))
				{
					ImageView imageView = new ImageView(self);
					LinearLayout.LayoutParams lpim = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48));
					ViewUtil.setImage(self, R.drawable.ico_topic_1, item.getPicurl(), imageView);
					layout.addView(imageView, lpim);
				}
				else
				{
					LinearLayout ly_temp = new LinearLayout(self);
					LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48));
					layout.addView(ly_temp, lp_temp);
				}

				TextView textView = new TextView(self);
				LinearLayout.LayoutParams lptxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lptxt.setMargins(0, ViewUtil.dip2px(self, 4), 0, ViewUtil.dip2px(self, 4));
				textView.setText(item.getDesc());
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(R.color.t_hei));
				layout.addView(textView, lptxt);
				

				TextView textView2 = new TextView(self);
				LinearLayout.LayoutParams lptxt2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtil.dip2px(self, 36));
				lptxt2.setMargins(0, ViewUtil.dip2px(self, 8), 0, ViewUtil.dip2px(self, 8));
				textView2.setText(item.getComment());
				textView2.setTextColor(getResources().getColor(R.color.t_hui));
				textView2.setGravity(Gravity.CENTER_HORIZONTAL);
				textView2.setTextSize(14);
				layout.addView(textView2, lptxt2);
				
				LinearLayout layout1 = new LinearLayout(self);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 1),  LinearLayout.LayoutParams.FILL_PARENT);
				layout1.setBackgroundColor(getResources().getColor(R.color.x_hui));
				layout.setTag(item.getCode());
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tile whose code was null carries a null tag and cannot be selected.
						if (v.getTag() == null)
						{
							return;
						}
						// Clears every tile before marking the tapped one, so at most one tile
						// stays highlighted.
						for(int i=0;i<listview.size();i++){
							listview.get(i).setBackgroundColor(getResources().getColor(R.color.c_white));						}
						layout.setBackgroundColor(getResources().getColor(R.color.x_hui));
						String str =v.getTag().toString();
						// The choice is written straight into the shared draft before the next
						// screen opens.
						BaseClass.getHuodongEntity().setTyp(str);
						Intent intent=new Intent(self, ReleaeHuodongxiangxiActivity.class);
						startActivity(intent);
					}
				});
				listview.add(layout);
				linearLayout.addView(layout, lp_area1);
				linearLayout.addView(layout1, lp1);
			}
			// Rows other than the last get a 1dp bottom gap; lp_area is created per row, so the
			// margin never reaches the last row.
			if (i!=listdata.size()-1)
			{
				lp_area.setMargins(0, 0, 0, ViewUtil.dip2px(self, 1));
			}
			lin_data.addView(linearLayout, lp_area);
		}
		LinearLayout layout2 = new LinearLayout(self);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtil.dip2px(self, 1));
		layout2.setBackgroundColor(getResources().getColor(R.color.x_hui));
		lin_data.addView(layout2, lp2);
		load();
	}
	
	/**
	 * 按每行三个分组，最后一行用空的类型补齐
	 * @param data 活动类型列表
	 */
	List<List<TypeEntity>> GetTypeList(List<TypeEntity> data)
	{
		List<List<TypeEntity>> list_showCity = new ArrayList<List<TypeEntity>>();

		int flag=0;

		if (data!=null)
		{
			// flag is the size of the short last row, and 3 - flag empty entries fill it. Example:
			// 5 items make rows [3] and [2], and the second row gets 1 pad. 4 items make [3] and
			// [1], and the last row gets 2 pads; 2 items make one row [2] with 1 pad.
			flag=data.size()%3;
			List<TypeEntity> list=new ArrayList<TypeEntity>();
			// A full row of three is stored and a new one started when the next item arrives, so
			// after the loop list holds the last row, possibly short. Example: 7 items store [3]
			// and [3] in the loop, list holds [1], and flag 1 adds 2 pads.
			for (int i=0;i<data.size();i++)
			{
				TypeEntity item=data.get(i);
				if (list.size()<3)
				{
					list.add(item);
				}
				else
				{
					list_showCity.add(list);
					list=new ArrayList<TypeEntity>();
					list.add(item);
				}
			}
			if (flag>0)
			{
				for (int i=0;i<3-flag;i++)
				{
					list.add(new TypeEntity());
				}
				list_showCity.add(list);
			}
			else
			{
				// With flag 0 the last row is already full. Null data returns no rows, but an
				// empty list returns one empty row.
				list_showCity.add(list);
			}
		}
		return list_showCity;

	}
	

	@Override
	protected void onStart() {
		super.onStart();

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseConfig.listActivity.remove(self);
	}
}
