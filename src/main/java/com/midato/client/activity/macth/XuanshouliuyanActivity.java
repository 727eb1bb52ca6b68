/*
 * Shows the message list for one contestant, who arrives in the starting intent as the
 * serializable extra "info", with pull-to-refresh and load-more. init creates the row list and
 * adapter, hooks the pull listener and loads page 0. Each reply is added to listdata, and
 * myHandler then stops the indicators and redraws. page and islastpage are shared between the pull
 * listener, the handler and the request callbacks. The handler is also passed to the adapter, and
 * code 11 reloads from page 0.
 */
package com.midato.client.activity.macth;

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
import com.midato.client.data.PingLunEntity;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.PlingLunService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选手留言
 */
public class XuanshouliuyanActivity extends BaseActivity {

	Activity self;

	private xuanshouliuyanAdapter adapter;

	PullToRefreshSwipeMenuListView list_data;
	View btn_back;
	private XuanShouInfo info;
	BaseClass baseClass;
	PlingLunService plingLunService;
	/**
	 * Flat list of messages in display order; a page 0 reply replaces it and later pages append to
	 * it.
	 */
	List<PingLunEntity> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_comments);
		self = this;
		baseClass = (BaseClass) getApplication();
		plingLunService = baseClass.getPlingLunService();
		// Read before initView and init, because setAdapter hands info to the adapter and InitNew
		// needs its id.
		info = (XuanShouInfo) getIntent().getExtras().getSerializable("info");
		initView();
		init();
	}

	void init() {
		setAdapter();
		initPullList();
		InitNew(0);
	}

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		btn_back = self.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
	}

	public void setAdapter() {
		listdata = new ArrayList<PingLunEntity>();
		// Besides the list, the adapter receives myHandler and the contestant info.
		adapter = new xuanshouliuyanAdapter(self, listdata, myHandler, info, imageLoader);
		list_data.setAdapter(adapter);
	}

	void initPullList() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

			}
		};

		list_data.setMenuCreator(creator);

		list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
			}

		});

		list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				return false;
			}
		});

		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 0;
				InitNew(page);

			}

			@Override
			public void onLoadMore() {
				// At the last page no request is made; both codes stop the indicators, and 12 also
				// redraws.
				if (islastpage) {
					if (listdata.size() == 0)
						myHandler.sendEmptyMessage(12);
					else
						myHandler.sendEmptyMessage(4);
				} else {
					// The page advances first; onRequestFailed steps it back if the request fails.
					page++;
					InitNew(page);
				}
			}
		};
		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(listener);
	}

	/**
	 * Codes: 4 stops the indicators, 5 redraws, 12 does both, 52 also saves the current time as
	 * the last refresh time, and 11 reloads page 0; the rest are ignored or logged.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 上拉无更多数据
				onLoad();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			// 重新加载第一页
			case 11:
				// Resets the field as well, so a later load-more continues from page 1.
				page = 0;
				InitNew(0);
				break;
			case 12:
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 21:
				break;
			case 22:
				break;
			case 51:
				break;
			case 52:
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				onLoad();
				adapter.notifyDataSetChanged();
				break;

			case 80:

				break;

			default:
				Log.e("msg", "other");
				break;
			}
		};
	};
	private boolean islastpage = false;
	private int page = 0;
	private int size = 10;

	/**
	 * page is the parameter, which shadows the field; the callbacks capture it, so clearing and
	 * header removal follow the requested page even if the field changes meanwhile.
	 */
	public void InitNew(int page) {
		plingLunService.getPingLunListmaj(self, info.getId(), page, new PlingLunService.PinLunRequestListen() {

			@Override
			public void success(PlingLunService.PageRequestData data) {
				// 是否最后一页
				XuanshouliuyanActivity.this.islastpage = data.isLastpage();
				// 0刷新
				if (page == 0) {
					listdata.clear();
				}
				// Every page's list starts with an empty entry that stands for the header row;
				// only page 0 keeps it.
				if (page > 0 && data.getData() != null && !data.getData().isEmpty()) {
					data.getData().remove(0);
				}
				if (data.getData() != null) {
					for (PingLunEntity item : data.getData()) {
						// Items are appended in reply order after the rows already in the list.
						listdata.add(item);
					}
				}
				// Zero total pages stops the indicators and redraws, so the header alone shows for a
				// contestant with no messages. Otherwise 52 stamps the refresh time and redraws.
				if (data.getTotalpage() > 0) {
					myHandler.sendEmptyMessage(52);
				} else {
					myHandler.sendEmptyMessage(12);
				}
			}

			@Override
			public void noWeb() {
				// Every failure callback steps page back the same way.
				onRequestFailed(page);
			}

			@Override
			public void errorFinal() {
				onRequestFailed(page);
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
			public void complete() {

			}
		});
	}

	/**
	 * A failed page 2 sets page to 1, so the next load-more asks for page 2 again, and page 0 is
	 * left as it is. Code 4 then stops the indicators without a redraw.
	 */
	private void onRequestFailed(int failedPage) {
		if (failedPage > 0) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(4);
	}

	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list_data.stopRefresh();
		// islastpage tells the list view whether the last page has been reached.
		list_data.stopLoadMore(islastpage);
	}

}
