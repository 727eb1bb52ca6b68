/*
 * Lists goods types in a pull-to-refresh list, fetched from GoodService ten per page. init builds
 * the adapter over listdata, wires the pull listeners and requests page 0; pulling down repeats
 * page 0 and pulling up asks for page plus one until a reply marks the last page. Replies are
 * merged into listdata and reported to myHandler by integer code, which ends the loading
 * animations, stores the refresh time and redraws Adapter. A failed request for a later page moves
 * page back, so the next pull retries it.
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
import com.midato.client.data.good.GoodTypeInfo;
import com.midato.client.service.GoodService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TypeListActivity extends BaseActivity {
	private Activity self;
	BaseClass baseClass;//全局环境类
	GoodService goodService;
	private PullToRefreshSwipeMenuListView list; // 商品列表

	List<GoodTypeInfo> listdata;

	private TypeItemAdapter Adapter;
	private View btn_back;// 返回
	private boolean islastpage = false;
	/**
	 * Zero-based page of the latest request; onRefresh and init set it to 0, onLoadMore adds one,
	 * onRequestFailed may subtract one.
	 */
	private int page = 0;
	private int size = 10;
	String biz = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_type);
		self=this;
		baseClass = (BaseClass) getApplication();
		goodService =baseClass.getGoodService();
		// initView must come before init, since setAdapter and initPullList use list, which
		// initView looks up.
		initView();
		init();
	}

	void initView() {
		list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		btn_back = self.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeListActivity.this.finish();
			}
		});
	}

	void  initPullList()
	{
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			}
		};
		// set creator
		list.setMenuCreator(creator);

		// step 2. listener item click event
		list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			}
		});

		// set SwipeListener
		list.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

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
				// Once a reply has marked the last page, pulling up sends no request; codes 12 and
				// 4 both only call onLoad.
				if (islastpage) {
					if (listdata.size() == 0)
						myHandler.sendEmptyMessage(12);
					else
						myHandler.sendEmptyMessage(4);
				} else {
					// Example: after pages 0 and 1, page becomes 2 and page 2 is requested; on
					// failure it drops back to 1.
					page++;
					InitNew(page);
				}
			}
		};

		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		// 设置回调，其实就是监听listview的拉动动作
		list.setXListViewListener(xlist_listen);
	}
	public void setAdapter()
	{

		 // Adapter is built over this list, and the request callback fills it in place before
		 // redrawing.
		 listdata=new ArrayList<GoodTypeInfo>();
		Adapter= new TypeItemAdapter(self, listdata);
		list.setAdapter(Adapter);
	}


	/**
	 * Bound to the thread that creates the activity, so view updates posted from request callbacks
	 * run there.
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
					Adapter.notifyDataSetChanged();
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
					// Stores the current time as month-day hour:minute; onLoad shows it as the
					// last refresh time.
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
					RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
					onLoad();
					Adapter.notifyDataSetChanged();
					break;
				default:
					Log.e("msg", "other");
					break;
			}
		}

	};

	private void onLoad() {
		list.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list.stopRefresh();
		// Hands over the last-page flag from the most recent successful reply.
		list.stopLoadMore(islastpage);
	}

	/**
	 * Steps page back only for a later page that is still the current one; a failed page 0, or one
	 * overtaken by a refresh, leaves it. Code 12 then stops the loaders.
	 */
	private void onRequestFailed(int failedPage) {
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(12);
	}
	void init() {
		setAdapter();//设置adapter
		initPullList();
		page = 0;
		InitNew(page);
	}
	public void InitNew(final int page) {
		// For page 0 the list is emptied and code 52 posted before the request goes out, so the
		// empty list is redrawn and the time stored at once; the reply clears it again before
		// adding.
		if(page==0) {
			listdata.clear();
			myHandler.sendEmptyMessage(52);
		}
		// The parameter page shadows the field, so each callback reports the page this request
		// asked for.
		goodService.getGoodType(self, page, 10, new GoodService.TypePageRequestListen()
		{
			@Override
			public void success(GoodService.TypePageRequestData data) {
				if(TypeListActivity.this.listdata==null){
					TypeListActivity.this.listdata=new ArrayList<GoodTypeInfo>();
				}
				// Read before merging, so the next pull-up already knows whether more pages exist.
				islastpage=data.isLastpage();
				// A page-0 reply replaces the rows; a later page is appended after them.
				if(page==0) {
					TypeListActivity.this.listdata.clear();
				}
				for(GoodTypeInfo temp:data.getData())
				{
					TypeListActivity.this.listdata.add(temp);
				}
				// Code 52 redraws the list. When the total page count is zero, code 5 redraws it
				// and code 12 stops the loaders.
				if(data.getTotalpage()>0)
				{
					myHandler.sendEmptyMessage(52);
				}
				else
				{
					myHandler.sendEmptyMessage(5);
					myHandler.sendEmptyMessage(12);
				}
			}

			@Override
			public void error(String err) {
				onRequestFailed(page);
			}

			@Override
			public void error(RequestErrInfo info) {
				onRequestFailed(page);
			}

			@Override
			public void noWeb() {
				onRequestFailed(page);
			}

			@Override
			public void complete() {
			}

			@Override
			public void errorFinal() {
				onRequestFailed(page);
			}
		});
	}
}
