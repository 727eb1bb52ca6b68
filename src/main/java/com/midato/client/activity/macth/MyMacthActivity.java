/*
 * Shows the user's matches in a pull-to-refresh list with two tabs, faqi and canjia, and each tab
 * fetches pages through a different MatchService method. Choosing a tab resets the page and
 * fetches page 0. Pull-to-refresh fetches page 0 again, and load-more asks for the next page until
 * the service reports the last one. Network callbacks fill listdata, which the adapter shares, and
 * then post codes to myHandler; the handler swaps the data and no-data areas, stops the list's
 * spinners and redraws. setAdapter must run before the first fetch, because success callbacks
 * write into the list it creates.
 */
package com.midato.client.activity.macth;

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
import com.midato.client.data.MacthEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.service.MatchService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的比赛
 * 
 */
public class MyMacthActivity extends BaseActivity {

	/**
	 * Pull-to-refresh list; its refresh, load-more and swipe listeners are attached in
	 * initPullList.
	 */
	PullToRefreshSwipeMenuListView list_data;

	View btn_faqi;
	View btn_canjia;
	TextView txt_faqi;
	TextView txt_canjia;

	View area_nodata;
	View area_data;

	Activity self;
	BaseClass baseClass;
	MatchService matchService;
	/**
	 * Tab in use. InitNew reads it to choose the request, and onLoadFailed compares it with the
	 * tab a request was sent under.
	 */
	MacthType type;

	private MyMacthAdapter adapter;

	/**
	 * Zero-based page last requested. onLoadMore raises it before the request goes out, and
	 * onLoadFailed lowers it again if that request fails.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Copied from the last successful response; once true, load-more sends no request.
	 */
	private boolean islastpage = false;

	View btn_back;

	/**
	 * Same list object the adapter reads and removes from, so it is cleared and appended in place,
	 * never reassigned after setAdapter.
	 */
	List<MacthEntity> listdata;

	public enum MacthType {
		faqi, canjia
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_manage_sponsored);

		self = this;
		baseClass = (BaseClass) getApplicationContext();
		matchService = baseClass.getMacthService();

		initView();
		init();
	}

	/**
	 * setAdapter comes first because selectType starts a fetch whose success callback writes into
	 * listdata.
	 */
	void init() {
		setAdapter();
		initPullList();

		type = MacthType.canjia;
		selectType(R.id.btn_canjia);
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

		// The creator adds nothing to the menu, so swiping a row reveals no menu items.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			}
		};
		list_data.setMenuCreator(creator);

		// 列表点击事件
		list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

			}
		});

		// 设置滑动事件侦听器
		list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		// 列表长按事件
		list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}

		});

		PullToRefreshSwipeMenuListView.IXListViewListener mRefreshListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			public void onRefresh() {
				page = 0;
				InitNew(page);
			}

			public void onLoadMore() {
				// At the last page nothing is requested: code 12 shows the no-data area if the
				// list is empty, otherwise code 4 only stops the spinner.
				if (islastpage) {
					if (listdata.size() == 0)
						myHandler.sendEmptyMessage(12);
					else
						myHandler.sendEmptyMessage(4);
				} else {
					page++;
					InitNew(page);
				}
			}

		};

		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(mRefreshListener);
	}

	public void InitNew(final int page) {
		// Captures the tab at send time so a late failure can be matched against the tab in use by
		// then.
		final MacthType reqType = type;
		switch (type) {
		case faqi:
			matchService.getMyFaqiMacth(self, size, page,
					new MatchService.MacthPageRequestListen() {
						@Override
						public void success(MatchService.PageRequestData data) {
							islastpage = data.isLastpage();
							// Page 0 replaces the list contents; any other page appends to them.
							if (page == 0)
								listdata.clear();

							if (data.getData() != null)
								for (MacthEntity item : data.getData()) {
									listdata.add(item);
								}
							// A total page count above zero shows the data area and redraws; zero
							// switches to the no-data area.
							if (data.getTotalpage() > 0)
								myHandler.sendEmptyMessage(52);
							else
								myHandler.sendEmptyMessage(12);
						}

						@Override
						public void error(String err) {
							// Every failure path goes through onLoadFailed, which may roll the
							// page back and stops the spinners.
							onLoadFailed(reqType, page);
						}

						@Override
						public void error(RequestErrInfo info) {
							onLoadFailed(reqType, page);
						}

						@Override
						public void noWeb() {
							onLoadFailed(reqType, page);
						}

						@Override
						public void complete() {

						}

						@Override
						public void errorFinal() {
							onLoadFailed(reqType, page);
						}
					});
			break;
		// Same handling as the faqi branch, but the pages come from getMyJoinMacth.
		case canjia:
			matchService.getMyJoinMacth(self, size, page,
					new MatchService.MacthPageRequestListen() {
						@Override
						public void success(MatchService.PageRequestData data) {
							islastpage = data.isLastpage();
							if (page == 0)
								listdata.clear();

							if (data.getData() != null)
								for (MacthEntity item : data.getData()) {
									listdata.add(item);
								}
							if (data.getTotalpage() > 0)
								myHandler.sendEmptyMessage(52);
							else
								myHandler.sendEmptyMessage(12);
						}

						@Override
						public void error(String err) {
							onLoadFailed(reqType, page);
						}

						@Override
						public void error(RequestErrInfo info) {
							onLoadFailed(reqType, page);
						}

						@Override
						public void noWeb() {
							onLoadFailed(reqType, page);
						}

						@Override
						public void complete() {

						}

						@Override
						public void errorFinal() {
							onLoadFailed(reqType, page);
						}
					});
			break;
		default:
			break;
		}

	}

	public void setAdapter() {
		// The adapter keeps this reference, so calling this again would leave the adapter and the
		// fetch callbacks on separate lists only if the adapter were not replaced too, which it is
		// here.
		listdata = new ArrayList<MacthEntity>();
		adapter = new MyMacthAdapter(self, listdata, type, myHandler, imageLoader);
		list_data.setAdapter(adapter);
	}

	private void onLoadFailed(MacthType reqType, int reqPage) {
		// A failure from a request sent under the other tab is dropped, so it cannot change this
		// tab's page.
		if (type != reqType)
			return;
		// Example: load-more raises page from 1 to 2 and page 2 fails, so page returns to 1 and
		// the next load-more asks for 2 again. If a refresh has already set page to 0, page no
		// longer equals reqPage and is left alone.
		if (page == reqPage && reqPage > 0)
			page = reqPage - 1;
		// Code 4 only stops the spinners; the rows already shown stay.
		myHandler.sendEmptyMessage(4);
	}

	/**
	 * Highlights the chosen tab, dims the other one and sets type; an id that matches neither
	 * button keeps the current type but still refetches.
	 */
	public void selectType(int btnid) {
		if (btnid == R.id.btn_faqi) {
			btn_faqi.setBackgroundResource(R.drawable.btn_tag_left_active);
			txt_faqi.setTextColor(getResources().getColor(R.color.c_white));
			btn_canjia.setBackgroundResource(R.drawable.btn_tag_right_default);
			txt_canjia.setTextColor(getResources().getColor(R.color.titleBar_title));
			type = MacthType.faqi;
		} else if (btnid == R.id.btn_canjia) {
			btn_canjia.setBackgroundResource(R.drawable.btn_tag_left_active);
			txt_canjia.setTextColor(getResources().getColor(R.color.c_white));
			btn_faqi.setBackgroundResource(R.drawable.btn_tag_right_default);
			txt_faqi.setTextColor(getResources().getColor(R.color.titleBar_title));
			type = MacthType.canjia;
		}

		// Page 0 is fetched, and its success callback clears the list before filling it.
		page = 0;
		InitNew(0);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				self.finish();
				break;
			case R.id.btn_faqi:
				// The faqi tab opens only for a qiye user; for anyone else, or with no user info,
				// the click does nothing.
				if (baseClass.getUserInfo() != null) {
					if (baseClass.getUserInfo().getType() == UserInfo.UserType.qiye)
						selectType(v.getId());
				}

				break;
			case R.id.btn_canjia:
				selectType(v.getId());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes used: 52 shows the data area, 12 the no-data area, 4 only stops the spinners
	 * and 5 only redraws. Code 52 also comes from the adapter after a cancel.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 52:
				area_data.setVisibility(View.VISIBLE);
				area_nodata.setVisibility(View.GONE);
				// Stores the moment of this successful load as month-day hour:minute, and onLoad
				// then shows it in the list header.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				onLoad();
				// 通知主线程修改视图列表
				adapter.notifyDataSetChanged();
				break;
			case 12:
				area_data.setVisibility(View.GONE);
				area_nodata.setVisibility(View.VISIBLE);

				onLoad();
				break;
			case 4:
				onLoad();
				break;
			case 5:
				// 通知主线程修改视图列表
				adapter.notifyDataSetChanged();
				break;
			case 11:
				break;
			case 22:
				break;
			case 21:
				break;
			case 51:
				break;
			case 80:

				break;
			default:
				// Any code not listed above is only logged.
				Log.e("msg", "other");
				break;
			}

		}
	};

	/**
	 * Ends both the pull-refresh and load-more states and refreshes the last-update label; every
	 * handler path except 5 and the no-op codes calls this.
	 */
	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list_data.stopRefresh();
		list_data.stopLoadMore();
	}

}
