/*
 * Shows a paged feed of posts, the user's own or friends', chosen by an int intent extra, one list
 * entry per post. Index 0 of listdata always holds an empty DongtaiInfo, re-added whenever page 0
 * loads. Each post's comment list is replaced with a flat list of top-level comments, each
 * followed by its nested replies depth-first. Pull-to-refresh requests page 0 and load-more the
 * next page; callbacks send message codes to myHandler, which redraws the adapter and stops the
 * list indicators.
 */
package com.midato.client.activity.dongtai;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.DongtaiInfo;
import com.midato.client.data.PingLunInfo;
import com.midato.client.service.UserService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DongtaiActivity extends BaseActivity {
	Activity self;
	PullToRefreshSwipeMenuListView list_data;
	DongtaiItemAdapter adapter;

	BaseClass baseClass;

	/**
	 * Shared with DongtaiItemAdapter; entry 0 is an empty DongtaiInfo and posts follow from index
	 * 1.
	 */
	List<DongtaiInfo> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);
		self = this;
		initView();
		init();
	}

	UserService userService;

	void init() {
		baseClass = (BaseClass) self.getApplicationContext();
		userService = baseClass.getUserService();

		// Extra 0 gives my, 1 friend, 2 other, anything else my; without the extra the type stays
		// my.
		if (getIntent().hasExtra(BaseConfig.DongtaiType)) {
			int showtype = getIntent().getIntExtra(BaseConfig.DongtaiType, 0);
			if (showtype == 0) {
				type = ActivityType.my;
			} else if (showtype == 1) {
				type = ActivityType.friend;
			} else if (showtype == 2) {
				type = ActivityType.other;
			} else {
				type = ActivityType.my;
			}
		}

		setAdapter();
		initPullList();
		page = 0;
		InitNew(page);
	}

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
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
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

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
				if (islastpage) {
					if (listdata.size() == 0) {
						myHandler.sendEmptyMessage(12);
					} else {
						myHandler.sendEmptyMessage(4);
					}

				} else {
					// The page advances before the request; onRequestFailed steps it back on
					// failure.
					page++;
					InitNew(page);
				}
			}
		};
		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);

		list_data.setXListViewListener(listener);
	}

	private int page = 0;
	private int size = 5;
	private boolean islastpage = false;

	public void setAdapter() {
		// Only on the first call, so an existing list and its entries are reused by a new adapter.
		if (listdata == null) {
			listdata = new ArrayList<DongtaiInfo>();
			listdata.add(new DongtaiInfo());
		}
		adapter = new DongtaiItemAdapter(self, listdata, myHandler, imageLoader);
		list_data.setAdapter(adapter);
	}

	/**
	 * The parameter page shadows the field; the callbacks check the page that was requested.
	 */
	public void InitNew(int page) {
		switch (type) {
		case my:
			userService.getDongtaiList(self, page, size, new UserService.DongtaiPageRequestListen() {

				@Override
				public void success(UserService.DongtaiPageRequestData data) {
					DongtaiActivity.this.islastpage = data.isLastpage();

					// A first-page answer drops all posts and restores the empty entry at index 0.
					if (page == 0) {
						listdata.clear();
						listdata.add(new DongtaiInfo());
					}

					if (null != data.getData()) {
						for (DongtaiInfo item : data.getData()) {
							// Flattens comments: A with reply B (replied by C) and comment D
							// becomes A, B, C, D.
							if (null != item.getList_pinglun() && item.getList_pinglun().size() > 0) {
								// One seen-list per post, so a reply reachable from two comments
								// is listed once.
								List<PingLunInfo> list_pinglun = new ArrayList<PingLunInfo>();
								for (PingLunInfo temp : item.getList_pinglun()) {
									list_pinglun.add(temp);
									getPinglun(temp, list_pinglun);
								}
								// Overwrites the post's own comment list with the flattened one.
								item.setList_pinglun(list_pinglun);
							}
							listdata.add(item);
						}
					}
					// 52 saves the refresh time and redraws. With no pages, 5 redraws the list and
					// 12 calls onLoad.
					if (data.getTotalpage() > 0) {
						myHandler.sendEmptyMessage(52);
					} else {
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
			break;
		case friend:
			userService.getFriendDongtaiList(self, page, size, new UserService.DongtaiPageRequestListen() {

				@Override
				public void success(UserService.DongtaiPageRequestData data) {
					DongtaiActivity.this.islastpage = data.isLastpage();
					if (page == 0) {
						listdata.clear();
						listdata.add(new DongtaiInfo());
					}

					if (null != data.getData()) {
						for (DongtaiInfo item : data.getData()) {
							if (null != item.getList_pinglun() && item.getList_pinglun().size() > 0) {
								List<PingLunInfo> list_pinglun = new ArrayList<PingLunInfo>();
								for (PingLunInfo temp : item.getList_pinglun()) {
									list_pinglun.add(temp);
									getPinglun(temp, list_pinglun);
								}
								item.setList_pinglun(list_pinglun);
							}
							listdata.add(item);
						}
					}
					if (data.getTotalpage() > 0) {
						myHandler.sendEmptyMessage(52);
					} else {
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
			break;
		case other:

			break;
		}
	}

	// Steps the page back to the last one loaded and stops the list indicators
	private void onRequestFailed(int failedPage) {
		// Skipped if a refresh reset page meanwhile; e.g. page 2 fails while page is 2, page
		// becomes 1 and the next load-more retries 2.
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(12);
	}

	// Collects nested replies into the list, skipping ones already seen
	List<PingLunInfo> getPinglun(PingLunInfo info, List<PingLunInfo> list) {
		if (null == info.getListhuifu() || info.getListhuifu().size() == 0) {
			return list;
		}
		if (null == list) {
			list = new ArrayList<PingLunInfo>();
		}
		for (PingLunInfo item : info.getListhuifu()) {
			// Each reply is added before recursing, so one already in the list, including one that
			// leads back to an earlier reply, is not followed again.
			if (!list.contains(item)) {
				list.add(item);
				getPinglun(item, list);
			}
		}
		return list;
	}

	/**
	 * Created with the activity, so messages run on the main thread; also passed to
	 * DongtaiItemAdapter, so codes not sent in this class can come from elsewhere.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 4:
				onLoad();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			case 12:
				onLoad();
				break;
			case 52:
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 21:
				// Code 21 takes the adapter's listdata as this activity's list, so later pages
				// append to the list the adapter shows.
				listdata = adapter.listdata;
				adapter.notifyDataSetChanged();
				break;
			case 22:
				self.finish();
				break;
			case 11:

				break;
			case 51:

				break;
			case 80:

				break;
			default:
				Log.e("msg", "other");
				break;
			}

		}
	};

	/**
	 * Shows the stored refresh time, passes islastpage to stopLoadMore and ends the
	 * pull-to-refresh indicator.
	 */
	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list_data.stopLoadMore(islastpage);
		list_data.stopRefresh();

	}

	ActivityType type = ActivityType.my;

	public enum ActivityType {
		my, friend, other

	}
}
