/*
 * Shows an event's comments in a pull-to-refresh list whose adapter turns position 0 into a header
 * with a post box. The event arrives as the serializable extra "info". onCreate looks up the
 * views, then init builds the adapter over an empty list, wires up paging and loads page 0.
 * InitNew fetches one page, and its callbacks update the shared listdata, page and islastpage
 * fields before posting a code to myHandler, which stops the pull indicators and redraws the list.
 * Code 11 from the adapter reloads page 0 after a post.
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
import com.midato.client.data.PingLunEntity;
import com.midato.client.service.PlingLunService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HDPinglunActivity extends BaseActivity {
	Activity self;
	PullToRefreshSwipeMenuListView list_data;
	View btn_back;
	private HDPingLunAdapter adapter;
	List<PingLunEntity> listdata;
	PlingLunService plingLunService;
	private HuodongEntity info;
	BaseClass baseClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_comments);
		self = this;
		baseClass = (BaseClass) getApplication();
		this.plingLunService = baseClass.getPlingLunService();
		// getExtras must be non-null and hold "info", or this throws before any view is set up.
		info = (HuodongEntity) getIntent().getExtras().getSerializable("info");
		initView();
		init();
	}

	void init() {
		((TextView) self.findViewById(R.id.tielename)).setText("活动评论");
		// The adapter must exist before InitNew runs, because the result message notifies it.
		setAdapter();
		initPullList();
		InitNew(0);
	}

	void initView() {
		list_data = (PullToRefreshSwipeMenuListView) self
				.findViewById(R.id.list_data);
		btn_back = self.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	public void setAdapter() {
		// The same list object is handed to the adapter, so InitNew's changes appear once the
		// adapter is notified.
		this.listdata = new ArrayList<PingLunEntity>();
		this.adapter = new HDPingLunAdapter(self, listdata, myHandler, info,
				imageLoader);
		list_data.setAdapter(adapter);
	}

	void initPullList() {
		// The creator adds no items, so a swipe reveals no menu entries.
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
		list_data
				.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});
		list_data
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		// 设置事件监听
		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets the page counter and reloads from the start.
				page = 0;
				InitNew(page);
			}

			@Override
			public void onLoadMore() {
				// At the last page no request is made; codes 12 and 4 both end in onLoad, so the
				// footer just stops.
				if (islastpage) {
					if (listdata.size() == 0) {
						myHandler.sendEmptyMessage(12);
					} else {
						myHandler.sendEmptyMessage(4);
					}
				} else {
					// page advances before the request, and a failed request moves it back.
					page++;
					InitNew(page);
				}
			}

		};
		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(listener);
	}

	/*
	 * 获取活动评论列表
	 */

	public void InitNew(final int page) {
		// The page parameter shadows the field, so the callbacks use the page this request asked
		// for even if the field has moved since.
		plingLunService.getPingLunListhd(self, info.getCode(), page, new PlingLunService.PinLunRequestListen(){

			@Override
			public void success(PlingLunService.PageRequestData data) {
				// Set before the handler runs, so onLoad passes the new value to stopLoadMore.
				islastpage=data.isLastpage();
				// Page 0 replaces the list; later pages append to it, with no check for
				// duplicates.
				if(page==0){
					listdata.clear();
				}
				if (data.getData() != null) {
					for (PingLunEntity item : data.getData()) {
						listdata.add(item);
					}
				}
				// A positive total page count, or page 0, records a refresh time and notifies the
				// adapter: page 0 brings the header row with the post box (PingLunEntity puts it
				// first), there even when the event has no comment yet. Otherwise the indicators
				// stop without a redraw.
				if (data.getTotalpage() > 0 || page == 0) {
					myHandler.sendEmptyMessage(52);
				} else {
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

	/*
	 * 分页所用变量
	 */
	private int page = 0;
	private int size = 10;
	private boolean islastpage = false;

	/*
	 * 异步加载数据
	 */
	private Handler myHandler = new Handler() {
		// Built in a field initializer while the activity is constructed on the main thread, so
		// messages run there and may touch views. Code 5 only redraws, 11 reloads page 0, 4 and 12
		// only stop the indicators, and 52 also records the time and redraws.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 上滑上拉
				onLoad();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			case 11:
				InitNew(0);
				break;
			case 12:
				onLoad();
				break;
			case 21:
				break;
			case 22:
				break;
			case 51:
				break;
			case 52:
				// The time is stored as MM-dd HH:mm in the default locale, and onLoad reads it
				// back for the list's refresh label.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(),
						df.format(new Date()));
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 80:
				break;

			default:
				Log.e("msg", "other");
				break;
			}

		}
	};

	private void onRequestFailed(int failedPage) {
		// Only a load-more page is rolled back, and only if no later refresh or load has moved
		// page on. For example, a failed page-2 request with page still at 2 sets page to 1, so
		// the next load-more asks for page 2 again. A second failure callback for that request
		// finds page at 1 and leaves it unchanged.
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(12);
	}

	private void onLoad() {
		list_data.setRefreshTime(RefreshTime
				.getRefreshTime(self.getApplicationContext()));
		list_data.stopRefresh();
		list_data.stopLoadMore(islastpage);
	}

}
