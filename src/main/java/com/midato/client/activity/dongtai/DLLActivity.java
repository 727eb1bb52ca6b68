/*
 * Shows a paged feed of posts, either the user's own or friends', chosen by an int intent extra,
 * as a flat list of typed rows. Each page from UserService becomes, per post, a content row, a
 * likes row and one row per comment, each followed by its nested replies depth-first, all appended
 * to listshowdata, which DLLAdapter shares. Pull-to-refresh asks for page 0 and rebuilds the list
 * from a single top row; load-more asks for the next page. Request callbacks send message codes to
 * myHandler, which redraws the list and stops the refresh or load-more indicators in onLoad.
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

public class DLLActivity extends BaseActivity {

	Activity self;
	PullToRefreshSwipeMenuListView list_data;
	DLLAdapter adapter;
	View btn_back;
	BaseClass baseClass;

	/**
	 * Row list shared with DLLAdapter; after initList its first row is always the top row.
	 */
	List<DLLShowInfo> listshowdata;
	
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

		// Extra 0 gives my, 1 friend, 2 other, any other value my; without the extra the type
		// stays the field default, my.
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

		// The adapter must exist before any request finishes, since message 52 and message 5 call
		// adapter.notifyDataSetChanged.
		setAdapter();
		initPullList();
		page = 0;
		InitNew(page);
	}

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		btn_back = self.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				self.finish();
			}
		});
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
				// Page 0 makes the success callback rebuild the list from the top row instead of
				// appending.
				page = 0;
				InitNew(page);
			}

			@Override
			public void onLoadMore() {
				// On the last page no request is sent; codes 12 and 4 both only call onLoad, which
				// stops the indicator.
				if (islastpage) {
					if (listshowdata.size() == 0) {
						myHandler.sendEmptyMessage(12);
					} else {
						myHandler.sendEmptyMessage(4);
					}

				} else {
					// The page moves ahead before the request; onRequestFailed steps it back if
					// the request fails.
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
	/**
	 * Posts asked for per request.
	 */
	private int size = 5;
	private boolean islastpage = false;

	public void setAdapter() {
		initList();
		adapter = new DLLAdapter(self, listshowdata, myHandler, imageLoader);
		list_data.setAdapter(adapter);
	}


	void initList(){
		// Reads the field page, so it only clears once a refresh or init has reset that field to
		// 0; otherwise rows are kept for appending.
		if (page == 0) {
			if (listshowdata == null) {
				listshowdata = new ArrayList<DLLShowInfo>();
			}
			listshowdata.clear();
			DLLShowInfo info = new DLLShowInfo();
			info.showType = DLLShowInfo.ShowType.top;
			listshowdata.add(info);
		}
	}
	
	/**
	 * The parameter page shadows the field, so the callbacks below see the page that was
	 * requested, not the current field value.
	 */
	public void InitNew(int page) {
		switch (type) {
		case my:
			userService.getDongtaiList(self, page, size, new UserService.DongtaiPageRequestListen() {

				@Override
				public void success(final UserService.DongtaiPageRequestData data) {
					// The Runnable is run directly with run(), so its body executes on the
					// callback's own thread with no new thread.
					new Runnable() {
						@Override
						public void run() {
							DLLActivity.this.islastpage = data.isLastpage();
							if (page == 0) {
								initList();
							}

							if (null != data.getData()) {
								// Row order per post: content, likes, then each top-level comment
								// followed by its replies, e.g. post P with comment A (reply B)
								// gives P-content, P-zan, A, B.
								for (DongtaiInfo item : data.getData()) {
									DLLShowInfo info = new DLLShowInfo();
									info.dongtaiInfo = item;
									info.showType = DLLShowInfo.ShowType.content;
									listshowdata.add(info);
									DLLShowInfo info1 = new DLLShowInfo();
									info1.dongtaiInfo = item;
									info1.listZanInfo = item.getList_zan(); 
									info1.showType = DLLShowInfo.ShowType.zan;
									listshowdata.add(info1);
									if (null != item.getList_pinglun() && item.getList_pinglun().size() > 0) {
										// One seen-list per post, shared by all its comments, so a
										// reply reached through two comments is shown once.
										List<PingLunInfo> list_pinglun = new ArrayList<PingLunInfo>();
										for (PingLunInfo temp : item.getList_pinglun()) {
											DLLShowInfo info2 = new DLLShowInfo();
											info2.dongtaiInfo = item;
											info2.pingLunInfo = temp;
											info2.showType = DLLShowInfo.ShowType.pingl;
											listshowdata.add(info2);
											getPinglun(item, temp, list_pinglun);
										}

									}
								}
							}
							// 52 stores the refresh time and redraws. With no pages, 5 redraws the
							// emptied list and 12 calls onLoad.
							if (data.getTotalpage() > 0) {
								myHandler.sendEmptyMessage(52);
							} else {
								myHandler.sendEmptyMessage(5);
								myHandler.sendEmptyMessage(12);
							}
						}
					}.run();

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
				public void success(final UserService.DongtaiPageRequestData data) {
					new Runnable() {
						@Override
						public void run() {
							DLLActivity.this.islastpage = data.isLastpage();
							if (page == 0) {
								initList();
							}

							if (null != data.getData()) {
								for (DongtaiInfo item : data.getData()) {
									DLLShowInfo info = new DLLShowInfo();
									info.dongtaiInfo = item;
									info.showType = DLLShowInfo.ShowType.content;
									listshowdata.add(info);
									DLLShowInfo info1 = new DLLShowInfo();
									info1.dongtaiInfo = item;
									info1.listZanInfo = item.getList_zan();
									info1.showType = DLLShowInfo.ShowType.zan;
									listshowdata.add(info1);
									if (null != item.getList_pinglun() && item.getList_pinglun().size() > 0) {
										List<PingLunInfo> list_pinglun = new ArrayList<PingLunInfo>();
										for (PingLunInfo temp : item.getList_pinglun()) {
											DLLShowInfo info2 = new DLLShowInfo();
											info2.dongtaiInfo = item; 
											info2.pingLunInfo = temp;
											info2.showType = DLLShowInfo.ShowType.pingl;
											listshowdata.add(info2);
											getPinglun(item, temp, list_pinglun);
										}

									}
								}
							}
							if (data.getTotalpage() > 0) {
								myHandler.sendEmptyMessage(52);
							} else {
								myHandler.sendEmptyMessage(5);
								myHandler.sendEmptyMessage(12);
							}
						}
					}.run();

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
		}
	}

	// Steps back a load-more page that failed and ends the refresh or load-more indicator.
	private void onRequestFailed(int requestPage) {
		// Only steps back if no refresh reset the field meanwhile; e.g. page 3 fails while page is
		// 3, page becomes 2 and the next load-more asks for 3 again.
		if (requestPage > 0 && page == requestPage) {
			page--;
		}
		myHandler.sendEmptyMessage(12);
	}

	// Adds nested replies to the shown list, skipping ones already seen
	List<PingLunInfo> getPinglun(DongtaiInfo dongtaiInfo,PingLunInfo info, List<PingLunInfo> list) {
		// Recursion is depth-first: comment A with replies B (itself replied by C) and D adds rows
		// B, C, D in that order.
		if (null == info.getListhuifu() || info.getListhuifu().size() == 0) {
			return list;
		}
		if (null == list) {
			list = new ArrayList<PingLunInfo>();
		}
		for (PingLunInfo item : info.getListhuifu()) {
			// Uses PingLunInfo equality; each reply is added before recursing, so a reply that
			// leads back to one already seen is not followed again.
			if (!list.contains(item)) {
				DLLShowInfo showinfo = new DLLShowInfo();
				showinfo.dongtaiInfo = dongtaiInfo;
				showinfo.pingLunInfo = item;
				showinfo.showType = DLLShowInfo.ShowType.pingl;
				listshowdata.add(showinfo);
				list.add(item);
				getPinglun(dongtaiInfo,item, list);
			}
		}
		return list;
	}

	/**
	 * Created with the activity, so messages are handled on the main thread's looper; it is also
	 * passed to DLLAdapter.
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
				// Stores the time as month-day hour:minute, which onLoad reads back into the list
				// header.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 21:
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
	 * Shows the saved refresh time, passes islastpage to stopLoadMore and ends both indicators.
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
