/*
 * Shows a paged, pull-to-refresh list of images laid out in rows of three. It has two modes: one
 * album's photos (photo mode, which needs an ImageInfo extra) or the user's albums (list mode,
 * chosen when ImageShowType is 1). onCreate finds the views, then init builds the adapter over
 * listdata, reads the mode, sets up the pull list and requests page 0. The request callbacks
 * regroup results into listdata and post codes to myHandler, which switches between the data and
 * no-data areas, notifies the adapter and stops the indicators through onLoad. The fields page and
 * islastpage are shared by the pull listener, the callbacks and the handler.
 */
package com.midato.client.activity.photo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.ImageInfo;
import com.midato.client.service.UserService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageListActivity extends BaseActivity {

	View btn_back;
	UserService userService;
	ImageInfo info;
	PullToRefreshSwipeMenuListView list_data;
	private List<ImageInfo> listdata;
	View area_data;
	View area_nodata;
	TextView txt_title;
	ImageListAdapter adapter;
	Activity self;
	BaseClass baseClass;
	/**
	 * page counts from 0; size asks for 12 items per request, which makes four full rows of three.
	 */
	int page = 0;
	int size = 12;
	private boolean islastpage = false;
	/**
	 * Stays photo unless the intent carries ImageShowType.
	 */
	Showtype showtype = Showtype.photo;

	public List<ImageInfo> getListdata() {
		return listdata;
	}

	public void setListdata(List<ImageInfo> listdata) {
		this.listdata = listdata;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photofolder);
		self = this;
		baseClass = ((BaseClass) self.getApplicationContext());
		initView();
		init();
	}

	void init() {
		userService = ((BaseClass) self.getApplicationContext())
				.getUserService();
		// Must run before getShowType, which writes the mode and album into the adapter created
		// here.
		setAdapter();
		getShowType();
		initPullList();
		page = 0;
		InitNew(page);
	}

	void getShowType() {
		// A present extra with any value other than 1 selects photo mode; a missing extra keeps
		// the current mode.
		if (getIntent().hasExtra(BaseConfig.ImageShowType)) {
			if (getIntent().getIntExtra(BaseConfig.ImageShowType, 0) == 1) {
				showtype = Showtype.list;
			} else {
				showtype = Showtype.photo;
			}
		}
		// If this extra is absent, info stays null and photo mode sends no request in InitNew.
		if (getIntent().hasExtra(BaseConfig.ImageInfoKey)) {
			info = (ImageInfo) getIntent().getSerializableExtra(
					BaseConfig.ImageInfoKey);
		}
		adapter.setShowtype(showtype);
		adapter.setListinfo(info);
	}

	void initView() {
		btn_back = (View) self.findViewById(R.id.btn_back);
		list_data = (PullToRefreshSwipeMenuListView) self
				.findViewById(R.id.list_data);
		area_data = (View) self.findViewById(R.id.area_data);
		area_nodata = (View) self.findViewById(R.id.area_nodata);
		txt_title = (TextView) self.findViewById(R.id.txt_title);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					self.finish();
					break;
				}
			}
		};
		btn_back.setOnClickListener(onClickListener);
	}

	void initPullList() {
		// Adds no items, so swiping offers no menu actions; the menu and swipe listeners below are
		// likewise empty.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
			}
		};
		list_data.setMenuCreator(creator);

		list_data
				.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
					}
				});
		// 设置 边缘 滑动事件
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
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0; a successful reply then clears listdata before
				// adding the new rows.
				page = 0;
				InitNew(page);
			}

			@Override
			public void onLoadMore() {
				// No request past the last page: code 12 shows the empty view if nothing is
				// loaded, otherwise code 4 only stops the indicators.
				if (islastpage) {
					if (listdata.size() == 0) {
						myHandler
								.sendEmptyMessage(12);
					} else {
						myHandler
								.sendEmptyMessage(4);
					}
				} else {
					// The page advances before the request; onPageFailed steps it back if that
					// request fails.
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
	 * Page 0 replaces the rows and higher pages append. onLoad runs only through handler messages,
	 * which are sent from success, from a failed request or from onLoadMore.
	 */
	public void InitNew(final int page) {
		// Both branches share the same callback logic and differ only in the service call.
		switch (showtype) {
		case photo:
			if (info != null) {
				userService.getImageByImageList(self, info, page, size,
						new UserService.ImagePageRequestListen() {
							@Override
							public void success(UserService.PageRequestData data) {
								// Stored before the handler message is sent so onLoad reads the
								// new value.
								islastpage = data.isLastpage();
								// This is the captured page parameter, not the field, so a late
								// reply for page 0 still replaces the list.
								if (page == 0) {
									listdata.clear();
								}
								loadShowData(data.getData());
								// Code 52 shows the list and stamps the refresh time; code 12
								// shows the empty view when the server reports no pages.
								if (data.getTotalpage() > 0) {
									myHandler
											.sendEmptyMessage(52);
								} else {
									myHandler
											.sendEmptyMessage(12);
								}
							}

							@Override
							public void errorFinal() {
								// Every failure path ends the same way: roll the page back and
								// stop the indicators.
								onPageFailed(page);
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
						});
			}
			break;
		case list:
			userService.getImageList(self, page, size,
					new UserService.ImagePageRequestListen() {
						@Override
						public void success(UserService.PageRequestData data) {
							islastpage = data.isLastpage();
							if (page == 0) {
								listdata.clear();
							}
							loadShowData(data.getData());
							if (data.getTotalpage() > 0) {
								myHandler
										.sendEmptyMessage(52);
							} else {
								myHandler
										.sendEmptyMessage(12);
							}
						}

						@Override
						public void errorFinal() {
							onPageFailed(page);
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

					});
			break;

		default:
			break;
		}
	}

	/**
	 * Packs the flat reply into row wrappers of at most three images each and appends them to
	 * listdata. For 7 items, the first three fill a row; the fourth flushes it and starts a new
	 * one; the seventh starts a third row. The final flush adds that third row, giving rows of 3,
	 * 3 and 1. An empty reply adds nothing. Rows are never topped up across pages, so a short page
	 * leaves a short row mid-list.
	 */
	public void loadShowData(List<ImageInfo> data) {
		if (listdata == null) {
			listdata = new ArrayList<ImageInfo>();
		}
		if (data.size() != 0) {
			int i = data.size() % 3;
			ImageInfo info = new ImageInfo();
			info.setListimages(new ArrayList<ImageInfo>());
			for (int index = 0; index < data.size(); index++) {
				ImageInfo item = data.get(index);
				if (info.getListimages().size() < 3) {
					info.getListimages().add(item);
				} else {
					listdata.add(info);
					info = new ImageInfo();
					info.setListimages(new ArrayList<ImageInfo>());
					info.getListimages().add(item);
				}
			}
			// data is non-empty here, so the pending row holds at least one image and is always
			// added.
			if (info.getListimages().size() > 0) {
				listdata.add(info);
			}
		}
	}

	public void setAdapter() {
		if (listdata == null) {
			listdata = new ArrayList<ImageInfo>();
		}
		// The adapter holds the same list object, so clear and add here show up after
		// notifyDataSetChanged.
		adapter = new ImageListAdapter(self, listdata, myHandler, imageLoader);
		list_data.setAdapter(adapter);
	}

	/**
	 * Steps the page back to the one before the failed page and stops the indicators.
	 */
	private void onPageFailed(int failedPage) {
		// Example: page is 3 and page 3 fails, so page becomes 2 and the next load-more retries 3.
		// If a refresh has already reset page to 0, the check leaves it alone; a failed page 0
		// stays at 0.
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(4);
	}

	private void onLoad() {
		// Shows the time last saved by code 52, read back from RefreshTime.
		list_data.setRefreshTime(RefreshTime.getRefreshTime(self
				.getApplicationContext()));
		list_data.stopRefresh();
		// Both pull indicators stop together, whichever gesture started the request.
		if (islastpage) {
			list_data.stopLoadMore(true);
		} else {
			list_data.stopLoadMore(false);
		}
	}

	public enum Showtype {
		photo, list; // 0照片显示，1，相册显示
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The timestamp is saved before onLoad so the header shows this refresh's time.
			case 52:// 更新列表
				area_data.setVisibility(View.VISIBLE);
				area_nodata.setVisibility(View.GONE);
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(
						self.getApplicationContext(),
						df.format(new Date()));
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 5:// 更新列表
				adapter.notifyDataSetChanged();
				break;
			case 4:// 刷新没有数据
				onLoad();
				break;
			// The empty message depends on the mode: no photos for one album, no albums for the
			// list.
			case 12:// 没有数据
				area_data.setVisibility(View.GONE);
				area_nodata.setVisibility(View.VISIBLE);
				switch (showtype) {
				case photo:
					txt_title.setText("您还没有照片哦!");
					break;
				case list:
					txt_title.setText("您还没有相册哦!");
					break;

				default:
					break;
				}
				onLoad();
				break;
			// Known codes that need no work here; any other code is logged.
			case 11:
			case 21:
			case 22:
			case 51:
			case 80:
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		}
	};
}
