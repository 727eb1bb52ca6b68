/*
 * Shows the user's orders in a pull-to-refresh list, loaded a page at a time from GoodService.
 * Pulling down restarts at page 0 and replaces the list; pulling up asks for the next page unless
 * the last reply marked the last page. Request callbacks fill the shared listdata and post integer
 * codes to myHandler, which ends the loading animations, stores the refresh time and redraws the
 * adapter. The page field tracks the highest page asked for and is stepped back when that request
 * fails, so the next pull asks for it again.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.good.DingdanEntity;
import com.midato.client.service.GoodService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * 我的订单
 */
public class MyDingDangActivity extends BaseActivity {
	private PullToRefreshSwipeMenuListView list_data; // 订单列表
	private DingdanAdapter adapter;
	private Activity self;
	private View btn_back; // 返回按钮
	/**
	 * Zero-based page of the latest request: onRefresh and selectType reset it to 0, onLoadMore
	 * raises it by one, and onPageFailed can lower it again.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Set from each successful reply; while true, pulling up sends no request and only stops the
	 * loader.
	 */
	private boolean islastpage = false;
	GoodService goodService;
	List<DingdanEntity> listdata;//列表数据
	BaseClass baseClass;//全局环境


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydingdan_activity);
		self = this;
		baseClass= (BaseClass) getApplicationContext();
		goodService =baseClass.getGoodService();
		// initView must run first, because setAdapter and initPullList use list_data, which it
		// looks up.
		initView();
		init();
	}

	void init() {
		setAdapter();//设置adapter
		initPullList();
		selectType();

	}
   public void setAdapter(){
	   // InitNew's callback clears and fills this list in place, and the adapter is then only told
	   // to redraw; it is never given another list.
	   listdata=new ArrayList<DingdanEntity>();

	   adapter=new DingdanAdapter(self, listdata, imageLoader, myHandler);
	   list_data.setAdapter(adapter);
   }
	/**
	 * 初始化列表控件
	 */
	void initPullList() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			}
		};
		// set creator
		list_data.setMenuCreator(creator);

		// step 2. listener item click event
		list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			}
		});

		// set SwipeListener
		list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

		PullToRefreshSwipeMenuListView.IXListViewListener xlist_listen = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 0;
				InitNew(page);
			}

			@Override
			public void onLoadMore() {
				// With no more pages nothing is requested; codes 12 and 4 both just call onLoad to
				// end the animation.
				if (islastpage) {
					if (listdata.size() == 0)
						myHandler.sendEmptyMessage(12);
					else
						myHandler.sendEmptyMessage(4);
				} else {
					// Example: with pages 0 and 1 shown, page becomes 2 and page 2 is requested;
					// if that fails, onPageFailed sets page back to 1.
					page++;
					InitNew(page);
				}
			}
		};

		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		// 设置回调，其实就是监听listview的拉动动作
		list_data.setXListViewListener(xlist_listen);
	}

	/**
	 * 查询类型
	 */
	public void selectType() {
		page = 0;
		InitNew(0);
	}


	/**
	 * 分页刷新
	 */
	public void InitNew(final int page) {
		// The parameter page shadows the field, so every callback below sees the page this request
		// asked for, even if the field has moved on since.
		goodService.getMyDingdan(self,page,new GoodService.DdPageRequestListen(){
			@Override
			public void success(GoodService.DingdanPageRequestData data) {
				islastpage=data.isLastpage();
				// Page 0 replaces the list, so a refresh drops the old orders; any other page is
				// appended.
				if(page==0){
					listdata.clear();
				}
				if(data.getData()!=null){
					for(DingdanEntity temp:data.getData()){
						listdata.add(temp);
					}
				}
				// A positive total page count sends 52 to store the time and redraw; otherwise 12
				// stops the loaders and 5 redraws the list, which is empty after a page-0 clear.
				if(data.getTotalpage()>0)
				{
					myHandler.sendEmptyMessage(52);
				}
				else
				{
					myHandler.sendEmptyMessage(12);
					myHandler.sendEmptyMessage(5);

				}

			}

			@Override
			public void error(String err) {
				onPageFailed(page);
			}

			@Override
			public void error(RequestErrInfo info) {
				onPageFailed(page);
			}

			@Override
			public void noWeb() {
				onPageFailed(page);
			}

			@Override
			public void complete() {
			}

			@Override
			public void errorFinal() {
				onPageFailed(page);
			}
		});
	}


	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views; request callbacks reach the list only through these codes.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4://加载更多
					onLoad();
					break;
				case 5:
					adapter.notifyDataSetChanged();
					break;
				case 11:
				case 21:
				case 22:
				case 51:
				case 80:
					break;
				case 12:
					onLoad();
					break;
				case 52://网络数据加载完成
					// Stores the current time as month-day hour:minute, which onLoad then reads
					// back for the list header.
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
					RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
					onLoad();
					adapter.notifyDataSetChanged();
					break;
				default:
					Log.e("msg", "other");
					break;
			}

		}
	};

	/**
	 * 刷新调用回调
	 */
	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list_data.stopRefresh();
		// Passes the last-page flag from the most recent successful reply.
		list_data.stopLoadMore(islastpage);
	}

	private void onPageFailed(int failedPage) {
		// Only a failed later page is undone, and only while page still equals it; a failed page
		// 0, or a request overtaken by a refresh, leaves page unchanged. Code 12 ends the loaders
		// either way.
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(12);
	}


	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back://返回按钮
					self.finish();
					break;
			}
		}
	};

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		btn_back = self.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onClickListener);
	}

}
