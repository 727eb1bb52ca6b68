/*
 * Shows the user's activities in a pull-to-refresh list with two tabs, faqi and canjia, loading
 * them one page at a time from HuodongService. onCreate binds the views, then init builds the
 * adapter over listdata, wires the pull listener and selects the faqi tab, which starts the first
 * load. Every load goes through InitNew, whose callbacks update islastpage and listdata and then
 * post a message to myHandler. The handler switches between the data and no-data areas, refreshes
 * the adapter and stops the list's spinners through onLoad. The pull listener, tab switch, restart
 * and callbacks all share page, islastpage, type and listdata.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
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
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.HuodongEntity;
import com.midato.client.service.HuodongService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyActiviesActivity extends BaseActivity {
	public enum ActivityType {
		faqi, canjia
	}

	Activity self;
	PullToRefreshSwipeMenuListView list_data;

	View btn_faqi, btn_canjia, btn_back, area_nodata,area_data;
	TextView txt_faqi, txt_canjia;
	ActivityType type;
	HuodongService huodongService;
	BaseClass baseClass;

	/**
	 * The adapter holds this same list, so it is only cleared and appended in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	List<HuodongEntity> listdata;
	private HuodongAdapter adapter;

	/**
	 * Zero-based: page 0 is the first page, and a result for page 0 replaces the list instead of
	 * adding to it.
	 */
	private int page = 0;// 第几页
	private int size = 10;// 每页多少
	/**
	 * Set from each successful response; it lets onLoadMore skip the request.
	 */
	private boolean islastpage = false;// 是否当前为最后一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up its views.
		setContentView(R.layout.activities_manage_sponsored);
		self = this;
		baseClass = (BaseClass) getApplicationContext();
		huodongService = baseClass.getHuodongService();
		initView();
		// init needs list_data and the tab views from initView, so the two calls cannot swap.
		init();
		
	}

	protected void onStart() {
		super.onStart();
		// The list, adapter and first page are set up once in onCreate, so returning to this
		// screen keeps the current tab.
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on this screen: the tab being shown reloads from its first page.
		page = 0;
		InitNew(page);
	}

	void init() {
		// The adapter must exist before selectType, which calls adapter.setType.
		setAdapter();
		initPullList();
		type = ActivityType.faqi;
		selectType(R.id.btn_faqi);
	}

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		btn_faqi = self.findViewById(R.id.btn_faqi);
		btn_canjia = self.findViewById(R.id.btn_canjia);
		txt_faqi = (TextView) self.findViewById(R.id.txt_faqi);
		txt_canjia = (TextView) self.findViewById(R.id.txt_canjia);
		btn_back = self.findViewById(R.id.btn_back);
		area_nodata = self.findViewById(R.id.area_nodata);
		area_data = self.findViewById(R.id.area_data);
		btn_faqi.setOnClickListener(onClickListener);
		btn_canjia.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}

	void initPullList() {
		// swipe menu without items
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Adds no items, so swiping a row reveals nothing.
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
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// 下拉加载事件处理
		PullToRefreshSwipeMenuListView.IXListViewListener listViewListner = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 0;
				InitNew(page);
			}

			@Override
			public void onLoadMore() {
				if (islastpage) {
					// No request is sent at the last page: an empty list gets the no-data view
					// (12), otherwise 4 only stops the spinners.
					if (listdata.size() == 0) {
						myHandler.sendEmptyMessage(12);
					} else
						myHandler.sendEmptyMessage(4);
				} else {
					// For example, after page 0 has loaded, page becomes 1 and that page is
					// requested.
					page++;
					InitNew(page);
				}
			}
		};

		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(listViewListner);

	}

	/**
	 * The page parameter shadows the field, so each callback sees the page it asked for even if
	 * the field changes before the reply.
	 */
	public void InitNew(final int page) {
		switch (type) {
		case faqi:
			huodongService.getMyFaqiHuoDong(self, size, page, new HuodongService.HuoDongPageRequestListen() {
				@Override
				public void success(HuodongService.PageRequestData data) {
					islastpage = data.isLastpage();
					// The old rows stay visible until the first page of a refresh or tab switch
					// actually arrives.
					if (page == 0)
						listdata.clear();
					if (data.getData() != null)
						for (HuodongEntity item : data.getData())
							listdata.add(item);
					// Results are passed to myHandler, which was created with the activity and
					// runs on its thread, instead of touching views from the callback.
					if (data.getTotalpage() > 0)
						myHandler.sendEmptyMessage(52);
					else
						myHandler.sendEmptyMessage(12);

				}

				@Override
				public void noWeb() {
					// Each failure path rolls the page back and stops the spinners the same way.
					onRequestFailed(page);
				}

				@Override
				public void error(RequestErrInfo info) {
					onRequestFailed(page);
				}

				@Override
				public void error(String err) {
					onRequestFailed(page);
				}

				@Override
				public void errorFinal() {
					onRequestFailed(page);
				}

				@Override
				public void complete() {

				}

			});
			break;
		case canjia:
			// Same handling as the faqi branch, but with getMyJoinHuoDong.
			huodongService.getMyJoinHuoDong(self, size, page, new HuodongService.HuoDongPageRequestListen() {
				@Override
				public void success(HuodongService.PageRequestData data) {
					islastpage = data.isLastpage();
					if (page == 0)
						listdata.clear();
					if (data.getData() != null)
						for (HuodongEntity item : data.getData())
							listdata.add(item);
					if (data.getTotalpage() > 0)
						myHandler.sendEmptyMessage(52);
					else
						myHandler.sendEmptyMessage(12);
				}

				@Override
				public void noWeb() {
					onRequestFailed(page);
				}

				@Override
				public void error(RequestErrInfo info) {
					onRequestFailed(page);
				}

				@Override
				public void error(String err) {
					onRequestFailed(page);
				}

				@Override
				public void errorFinal() {
					onRequestFailed(page);
				}

				@Override
				public void complete() {

				}

			});
			break;
		}
	}

	/**
	 * 设置适配器
	 */
	public void setAdapter() {
		listdata = new ArrayList<>();
		adapter = new HuodongAdapter(self, listdata, type, myHandler, imageLoader);
		list_data.setAdapter(adapter);
	}

	/**
	 * 类型切换
	 * 
	 * @param btnid
	 */
	public void selectType(int btnid) {
		// Restyles both tab buttons, records the type and reloads from page 0.
		if (btnid == R.id.btn_faqi) {
			btn_faqi.setBackgroundResource(R.drawable.btn_tag_left_active);
			txt_faqi.setTextColor(getResources().getColor(R.color.c_white));
			btn_canjia.setBackgroundResource(R.drawable.btn_tag_right_default);
			txt_canjia.setTextColor(getResources().getColor(R.color.titleBar_title));
			type = ActivityType.faqi;
			adapter.setType(type);
		} else if (btnid == R.id.btn_canjia) {
			btn_canjia.setBackgroundResource(R.drawable.btn_tag_left_active);
			txt_canjia.setTextColor(getResources().getColor(R.color.c_white));
			btn_faqi.setBackgroundResource(R.drawable.btn_tag_right_default);
			txt_faqi.setTextColor(getResources().getColor(R.color.titleBar_title));
			type = ActivityType.canjia;
			adapter.setType(type);
		}
		page = 0;
		InitNew(page);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_faqi:
			case R.id.btn_canjia:
				selectType(v.getId());
				break;
			case R.id.btn_back:
				self.finish();
				break;
			}
		}
	};

	// 信息更新加载
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11: // 数据获取中
				break;
			case 12: // 无数据，给个提示
				area_data.setVisibility(View.GONE);
				area_nodata.setVisibility(View.VISIBLE);
				onLoad();

				break;
			case 21: // 网络异常
				break;
			case 22: // 数据处理异常，使用缓存
				break;
			case 51: // 数据获取异常，给个提示
				break;
			case 52: // 数据获取成功，显示列表
				area_data.setVisibility(View.VISIBLE);
				area_nodata.setVisibility(View.GONE);
				// Saves the time of the last successful load, which onLoad then shows on the list
				// header.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				// The existing adapter over the same listdata takes the current type before
				// notifying.
				adapter.setType(type);
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 80: // 没有更多数据，给个提示
				break;

			case 4: // 下拉列表更新完毕
				onLoad();
				break;
			case 5: // 下拉列表更新完毕并且更改了数据
				adapter.notifyDataSetChanged();
				break;

			default:
				Log.e("msg", "other");
			}
		}
	};

	private void onRequestFailed(int failedPage) {
		// Lets a retry ask for the same page again: if page 3 fails while page is still 3, page
		// becomes 2, and the next load-more requests 3. A page-0 failure, or one for a page the
		// user has already left, leaves page alone.
		if (failedPage > 0 && page == failedPage)
			page = failedPage - 1;
		myHandler.sendEmptyMessage(4);
	}

	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list_data.stopRefresh();
		// islastpage is passed along so the footer reflects whether more pages remain.
		list_data.stopLoadMore(islastpage);
	}

}
