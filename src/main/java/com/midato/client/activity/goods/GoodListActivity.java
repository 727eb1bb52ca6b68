/*
 * Lists the goods of one goods type, received as the serializable "info" extra, through
 * GoodItemAdapter, and keeps a running total below the list. onCreate looks up the views first and
 * then reads the extra; without the extra the screen finishes. Every plus or minus press reaches
 * changeViewShow through the adapter's listener. The buy button hands the adapter's cart list,
 * together with the type, to GouWuCheActivity. The list's swipe, long-press and pull hooks are
 * empty stubs, and both pull options are set to false.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.good.GoodInfo;
import com.midato.client.data.good.GoodTypeInfo;
import com.midato.client.data.good.GouWuInfo;
import com.midato.client.service.GoodService;

import java.util.HashMap;
import java.util.List;

public class GoodListActivity extends BaseActivity {
	private Activity self;
	GoodService goodService;
	BaseClass baseClass;

	private View btn_back;
	TextView txt_title,txt_tishi;
	
	View btn_buy;
	private PullToRefreshSwipeMenuListView list;

	private GoodItemAdapter Adapter;

	List<GoodInfo> listdata;
	
	GoodTypeInfo typeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_list);
		self = this;
		baseClass = (BaseClass) self.getApplication();
		goodService = baseClass.getGoodService();
		// initView must run first, because init writes the title and attaches the adapter to views
		// that initView looks up.
		initView();
		init();
	}
	
	void initView(){
		list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		this.btn_back = self.findViewById(R.id.btn_back);
		txt_tishi = (TextView)self.findViewById(R.id.txt_tishi);
		txt_title = (TextView)self.findViewById(R.id.txt_title);
		btn_buy = self.findViewById(R.id.btn_buy);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// listgouwu stays null until the first plus press creates it, and it can be empty
				// again after minus presses; with nothing chosen this click does nothing.
				if(Adapter.listgouwu!=null&&Adapter.listgouwu.size()!=0){
					Intent intent = new Intent(self, GouWuCheActivity.class);
					// Both values travel in one HashMap, which is Serializable, under the "data"
					// key. GouWuCheActivity finishes if the map, or either of its "list" and
					// "info" keys, is missing.
					HashMap<String, Object> hashMap = new HashMap<String,Object>();
					hashMap.put("list", Adapter.listgouwu);
					hashMap.put("info", typeInfo);
					intent.putExtra("data", hashMap);
					startActivity(intent);
				}
			}
		});
	}
	
	
	/*
	 * 列表操作
	 */
	private boolean islastpage = false;
	private int page = 0;
	private int size = 10;
	String biz = "";
	
	void initPullList() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
			}
		};
		list.setMenuCreator(creator);
		list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			}
		});
		list.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}

		};
		// The goods come whole from typeInfo with no paging, and both pull options are set false;
		// the listener above has empty bodies.
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		list.setXListViewListener(listener);
	}

	public void setAdapter() {
		// The adapter gets the type's own goods list, so no request is made for the goods here.
		listdata = typeInfo.getGoods();
		Adapter = new GoodItemAdapter(self, listdata);
		Adapter.setListenner(new GoodItemAdapter.GoodGouMaiChangeListenner() {
			
			@Override
			public void Change(List<GouWuInfo> list) {
				changeViewShow(list);
			}
		});
		list.setAdapter(Adapter);
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only message 5 does work, redrawing every row; the other listed codes are accepted
			// and dropped, and any other code is logged.
			case 5:
				Adapter.notifyDataSetChanged();
				break;
			case 11:
				break;
			case 21:
				break;
			case 22:
				break;
			case 51:
				break;
			case 80:
				break;
			default:
				Log.e("msg", "other");
			}
		}
	};
	
	void changeViewShow(List<GouWuInfo> list){
		// The total is the sum of count times unit price: entries 2 x 3.5 and 1 x 4 give 11.0,
		// shown after the label text. A null or empty cart shows the nothing-bought text instead.
		if(list!=null&&list.size()!=0){
			double price = 0;
			for (GouWuInfo item : list) {
				price += item.getCount()*item.getInfo().getPrice();
			}
			txt_tishi.setText("应付:￥"+price);
		}else{
			txt_tishi.setText("您还未购买商品");
		}
	}
	
	void init(){
		typeInfo = (GoodTypeInfo)getIntent().getSerializableExtra("info");
		// finish() does not stop this method; it simply returns, leaving Adapter unset and the
		// list unbound.
		if(typeInfo==null){
			self.finish();
		}else{
			txt_title.setText(typeInfo.getName());
			setAdapter();
			initPullList();
		}
	}
}
