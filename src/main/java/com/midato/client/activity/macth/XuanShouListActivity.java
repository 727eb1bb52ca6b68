/*
 * Shows a paged list of contestants, two per row, sorted either by votes or by creation time, with
 * pull-to-refresh and load-more. onCreate wires the views, then init builds the empty row list and
 * adapter, hooks the pull listener and selects the vote tab, which starts the first load of page
 * 0. InitNew asks MatchService for one page, getlist pairs the items into rows, and a code posted
 * to myHandler stops the indicators, stamps the refresh time and redraws. page, islastpage and
 * requestSeq are shared by the pull listener, the tab switch and the request callbacks, and a
 * reply whose sequence number is no longer current is dropped.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.MatchService;
import com.midato.client.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XuanShouListActivity extends BaseActivity {

	private Activity self;
	BaseClass baseClass;
	MatchService matchService;

	private EditText ed_cha;
	private Handler mHandler;
	private TextView txt_renqi, txt_xin;

	private PullToRefreshSwipeMenuListView list;
	private XuanShouAdapter xuanShouAdapter;

	/**
	 * Rows shown by the adapter; each inner list holds one or two contestants built by getlist,
	 * while listinfo is the flat list that filterData searches.
	 */
	List<List<XuanShouInfo>> listdata;
	List<XuanShouInfo> listinfo;

	private LinearLayout lin_xin, lin_renqi;

	public enum XuanShou {
		renqi, xinyan
	}

	private View btn_back, btn_clear;
	/**
	 * Current sort tab; it picks the order key InitNew sends, "votenum" for renqi and "created"
	 * for xinyan.
	 */
	XuanShou Type;
	/**
	 * Set from each successful reply; onLoadMore reads it to choose between requesting page + 1
	 * and only stopping the indicator.
	 */
	private boolean islastpage = false;
	/**
	 * Zero-based page of the latest request; reset to 0 on refresh or tab change, and stepped back
	 * by onListFailed when a later page fails.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Bumped by every InitNew and by onListFailed; callbacks compare it with the number captured
	 * when their request started, so only the newest request can change the list.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.players_list);
		self = this;
		baseClass = (BaseClass) getApplication();
		matchService = baseClass.getMacthService();
		initviwe();
		init();
	}

	/**
	 * 初始化组件
	 */
	void initviwe() {
		mHandler = new Handler();
		list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);

		txt_xin = (TextView) self.findViewById(R.id.txt_xin);
		txt_renqi = (TextView) self.findViewById(R.id.txt_renqi);
		ed_cha = (EditText) self.findViewById(R.id.ed_cha);

		btn_back = self.findViewById(R.id.btn_back);
		btn_clear = self.findViewById(R.id.btn_clear);

		lin_xin = (LinearLayout) self.findViewById(R.id.btn_xin);
		lin_renqi = (LinearLayout) self.findViewById(R.id.btn_renqi);

		// Default tab before init runs; selectType(R.id.btn_renqi) then sets the same value and
		// also paints the tab and starts loading.
		Type = XuanShou.renqi;

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});

		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_cha.setText("");
			}
		});

		/**
		 * 按照最新选择
		 */
		lin_xin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType(v.getId());
			}
		});

		/**
		 * 按照人气选择
		 */
		lin_renqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType(v.getId());
			}
		});

	}

	/**
	 * Swipe menu, menu-click, swipe and long-click handlers are empty here; only the refresh
	 * listener does work.
	 */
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
				// At the last page no request is sent; codes 12 and 4 both end in onLoad, which
				// stops the indicators.
				if (islastpage) {
					if (listdata.size() == 0)
						myHandler.sendEmptyMessage(12);
					else
						myHandler.sendEmptyMessage(4);
				} else {
					// The page advances before the request; if the request fails, onListFailed
					// moves it back so the same page is asked for next time.
					page++;
					InitNew(page);
				}
			}
		};
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(listener);
	}

	/**
	 * Must run before the first InitNew, because InitNew clears listdata and the handler redraws
	 * xuanShouAdapter.
	 */
	public void setAdapter() {
		listdata = new ArrayList<List<XuanShouInfo>>();
		xuanShouAdapter = new XuanShouAdapter(self, listdata, imageLoader, null);
		list.setAdapter(xuanShouAdapter);
	}

	/**
	 * 更改排序
	 * 
	 * @param btnid
	 */
	public void selectType(int btnid) {
		if (btnid == R.id.btn_xin) {
			txt_renqi.setTextColor(getResources().getColor(R.color.titleBar_title));
			txt_xin.setTextColor(getResources().getColor(R.color.c_red));
			lin_xin.setBackgroundResource(R.drawable.border_choose_type);
			lin_renqi.setBackgroundResource(R.color.c_white);
			Type = XuanShou.xinyan;
		} else if (btnid == R.id.btn_renqi) {
			txt_xin.setTextColor(getResources().getColor(R.color.titleBar_title));
			txt_renqi.setTextColor(getResources().getColor(R.color.c_red));
			lin_renqi.setBackgroundResource(R.drawable.border_choose_type);
			lin_xin.setBackgroundResource(R.color.c_white);
			Type = XuanShou.renqi;
		}
		// Every tab change, including a tap on the tab already chosen, restarts from the first
		// page.
		page = 0;
		InitNew(page);

	}

	/**
	 * Message codes: 4 and 12 only stop the refresh and load-more indicators, 5 redraws, and 52
	 * saves the current time as the last refresh time and then does both; 11, 21, 22, 51 and 80
	 * are ignored, and any other code is logged.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 上拉无更多数据
				onLoad();
				break;
			case 5:
				xuanShouAdapter.notifyDataSetChanged();
				break;
			case 11:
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
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				onLoad();
				xuanShouAdapter.notifyDataSetChanged();
				break;

			case 80:
				break;

			default:
				Log.e("msg", "other");
				break;
			}
		};
	};

	/**
	 * 按当前排序方式加载指定页的选手列表
	 * 
	 */
	public void InitNew(int page) {
		// Captured once per call; the listeners below check this copy against the field to see
		// whether they are still current.
		final int seq = ++requestSeq;
		// Page 0 clears the rows at once and sends 52, so the old list disappears before the reply
		// arrives.
		if (page == 0) {
			listdata.clear();
			myHandler.sendEmptyMessage(52);
		}
		switch (Type) {
		case renqi:
			matchService.getRenQis(self, size, "votenum", page, new MatchService.XuanShowListRequestListen() {

				@Override
				public void success(MatchService.XuanshouPageRequestData data) {
					// A reply from an older request, for example one sent before a tab switch, is
					// dropped here so rows from two orders cannot mix.
					if (seq != requestSeq)
						return;
					List<XuanShouInfo> listxuanshou = new ArrayList<>();
					// 是否最后一页
					XuanShouListActivity.this.islastpage = data.isLastpage();
					// 0刷新
					if (page == 0) {
						// page here is InitNew's parameter, which shadows the field, so the clear
						// follows the page this reply answers.
						listdata.clear();
					}
					if (data.getData() != null) {
						for (XuanShouInfo item : data.getData()) {
							listxuanshou.add(item);
						}
						// New rows are appended after the existing ones; a page with an odd count
						// leaves a one-item row, and the next page starts a new row rather than
						// filling it.
						getlist(listxuanshou);
					}
					// Zero total pages sends 12, which stops the indicators without a redraw or
					// time stamp.
					if (data.getTotalpage() > 0)
						myHandler.sendEmptyMessage(52);
					else
						myHandler.sendEmptyMessage(12);

				}

				@Override
				public void noWeb() {
					// All four failure callbacks go through onListFailed with this call's seq and
					// page.
					onListFailed(seq, page);
				}

				@Override
				public void errorFinal() {
					onListFailed(seq, page);
				}

				@Override
				public void error(String err) {
					onListFailed(seq, page);
				}

				@Override
				public void error(RequestErrInfo info) {
					onListFailed(seq, page);
				}

				@Override
				public void complete() {

				}
			});
			break;
		case xinyan:
			// Handled the same way as the renqi branch; only the order key differs.
			matchService.getRenQis(self, size, "created", page, new MatchService.XuanShowListRequestListen() {

				@Override
				public void success(MatchService.XuanshouPageRequestData data) {
					if (seq != requestSeq)
						return;
					List<XuanShouInfo> listxuanshou = new ArrayList<>();
					// 是否最后一页
					XuanShouListActivity.this.islastpage = data.isLastpage();
					// 0刷新
					if (page == 0) {
						listdata.clear();
					}
					if (data.getData() != null) {
						for (XuanShouInfo item : data.getData()) {
							listxuanshou.add(item);
						}
						getlist(listxuanshou);
					}
					if (data.getTotalpage() > 0)
						myHandler.sendEmptyMessage(52);
					else
						myHandler.sendEmptyMessage(12);
				}

				@Override
				public void noWeb() {
					onListFailed(seq, page);
				}

				@Override
				public void errorFinal() {
					onListFailed(seq, page);
				}

				@Override
				public void error(String err) {
					onListFailed(seq, page);
				}

				@Override
				public void error(RequestErrInfo info) {
					onListFailed(seq, page);
				}

				@Override
				public void complete() {

				}
			});
			break;
		}

	}

	void init() {
		setAdapter();
		initPullList();
		selectType(R.id.btn_renqi);
	}

	/**
	 * 根据输入内容过滤数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Blank input does nothing. Otherwise it keeps the listinfo entries whose name contains
		// the input as an exact, case-sensitive substring; for example "明1" matches "小明1" but not
		// "小明". The matches replace all rows, paired again, and a new adapter is set on the list.
		List<XuanShouInfo> filterDateList = new ArrayList<XuanShouInfo>();
		if (StringUtils.isNotBlank(filterStr)) {
			if (TextUtils.isEmpty(filterStr)) {
				filterDateList = listinfo;
			} else {
				filterDateList.clear();
				for (XuanShouInfo sortModel : listinfo) {
					String name = sortModel.getName();
					if (name.indexOf(filterStr.toString()) != -1) {
						filterDateList.add(sortModel);
					}
				}
			}
			listdata.clear();
			xuanShouAdapter.notifyDataSetChanged();
			getlist(filterDateList);
			xuanShouAdapter.notifyDataSetChanged();
			xuanShouAdapter = new XuanShouAdapter(self, listdata, imageLoader, null);
			list.setAdapter(xuanShouAdapter);
		}
	}

	/**
	 * 生成测试数据
	 * 
	 * @return
	 */
	List<XuanShouInfo> loadxin() {
		// Replaces listinfo, the list filterData searches, with seven entries named by index and
		// numbered 1 to 7; load below does the same with nine entries that share one name.
		listinfo = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			XuanShouInfo info = new XuanShouInfo();
			info.setName("小明" + i);
			info.setBiaohao(i + 1);
			listinfo.add(info);
		}
		return listinfo;
	}

	/**
	 * 生成测试数据
	 * 
	 * @return
	 */
	List<XuanShouInfo> load() {
		listinfo = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			XuanShouInfo info = new XuanShouInfo();
			info.setName("小明");
			info.setBiaohao(i + 1);
			listinfo.add(info);
		}
		return listinfo;
	}

	List<XuanShouInfo> getbiaohao(List<XuanShouInfo> data) {

		// Renumbers the given items 1..n in list order, changing them in place and returning the
		// same list.
		for (int i = 0; i < data.size(); i++) {
			XuanShouInfo info = data.get(i);

			info.setBiaohao(i + 1);
		}
		return data;
	}

	/**
	 * 把数据按每行两个分组后加入列表
	 */
	void getlist(List<XuanShouInfo> data) {
		// Pairs items into rows. For example, 5 items give rows [0,1], [2,3] and [4]: an odd index
		// closes a row, and the last even index adds its single-item row through the i + 1 == size
		// check. Empty input adds nothing.
		if (data.size() > 0) {
			List<XuanShouInfo> datalist = new ArrayList<XuanShouInfo>();
			for (int i = 0; i < data.size(); i++) {

				XuanShouInfo info = data.get(i);
				datalist.add(info);
				if (i % 2 != 0) {
					listdata.add(datalist);
					datalist = new ArrayList<XuanShouInfo>();
				} else {

					if (i + 1 == data.size())
						listdata.add(datalist);
				}

			}
		}
	}

	/**
	 * Stops the indicators and steps page back so the failed page is asked for again.
	 */
	private void onListFailed(int seq, int failedPage) {
		// Failures of requests that are no longer current are ignored.
		if (seq != requestSeq)
			return;
		// Bumping the counter makes any later callback of this same request return early, so page
		// is stepped back at most once per request.
		requestSeq++;
		// Page 0 stays at 0. A failed request for page 3 leaves page at 2, so the next load-more
		// asks for page 3 again.
		if (failedPage > 0)
			page = failedPage - 1;
		myHandler.sendEmptyMessage(12);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Shows the stored last refresh time, which code 52 updates.
		list.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list.stopRefresh();
		// Passes islastpage so the list view is told whether the last page has been reached.
		list.stopLoadMore(islastpage);
	}
}
