/*
 * Shows a paged, pull-to-refresh list of match entries filtered by type, date range, sort order
 * and the text in ed_where, and keeps each filter button's highlight in step with the chosen
 * value. Each filter tap, text edit, pull or load-more calls InitNew, which passes the current
 * filter fields to MatchService.getMac. Its success callback fills listdata, and its failure
 * callbacks go through loadFailed. View changes go through myHandler, which switches between the
 * data and empty areas, rebuilds the adapter for page 0 and stops the list's refresh and load-more
 * indicators through onLoad. Type tabs are first drawn from the cached type list, then redrawn
 * when MatchService.getType returns.
 */
package com.midato.client.activity.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.city.ChooseShenActivity;
import com.midato.client.activity.macth.MacthAquareAdapter;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.CityInfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.TypeEntity;
import com.midato.client.service.MatchService;
import com.midato.client.utils.LoadedInfo;
import com.midato.client.utils.LoadedUtil;
import com.midato.client.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiSaiFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; every findViewById in init and InitListView runs against
	 * it, so it must be set before either is called.
	 */
	View self;

	View lin_tiaojian, btn_paixun, lin_name, lin_where, btn_search;
	EditText ed_where;
	MatchService matchService;
	TextView txt_qbsj, txt_jt, txt_zm, txt_yyn, txt_hot, txt_new;

	public static final int ReLoad_Data = 90;
	PullToRefreshSwipeMenuListView list_data;

	BaseClass baseClass;
	MacthAquareAdapter adapter;
	List<MacthEntity> listdata;

	public static final int OPT_CLICK = 51;
	public static final int FRESH_DATA = 52;

	protected static final int LOAD_SUCCESS = 1;
	protected static final int LOAD_HASDATA = 11;
	public static final int LOAD_NODATA = 12;
	protected static final int LOAD_MORE_SUCCESS = 3;
	protected static final int NO_MORE_INFO = 4;
	protected static final int LOAD_NEW_INFO = 5;
	protected static final int INTERNET_FAILURE = -1;
	protected static final int LOAD_SHOW = 21;
	protected static final int LOAD_HIDE = 22;

	public static final int CHANGE_NUMBER = 80;
	/**
	 * Index of the page last requested; page 0 replaces listdata and higher pages append.
	 * onLoadMore increments it before requesting, and loadFailed steps it back when that request
	 * fails.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Counts page-0 requests so a failure callback can tell whether a newer first-page load has
	 * started since its own request was made.
	 */
	private int requestSeq = 0;

	/**
	 * Type code sent with each request; set from a tapped tab's tag in draw and cleared to an
	 * empty string by txt_quanbu.
	 */
	String type = "";
	private View area_data, area_nodata;

	/**
	 * Copied from each successful response; onLoadMore stops requesting pages while it is true,
	 * and onLoad passes it to stopLoadMore.
	 */
	boolean islastpage = false;

	/**
	 * Date filter sent with each request, one of "", "today", "weekend" or "month", set by the
	 * four date buttons.
	 */
	String searchDate = "";

	/**
	 * Sort key sent with each request, "applynum" or "created"; it starts as "applynum", the value
	 * txt_hot sets.
	 */
	String orderby = "applynum";

	TextView btn_diqu;
	TextView txt_quanbu;

	/**
	 * Match types the tabs are drawn from; first read from the cache, then replaced by getType's
	 * parsed result.
	 */
	List<TypeEntity> listtepe;
	/**
	 * Tabs that a click resets before marking itself, starting with txt_quanbu, so only the tapped
	 * tab stays highlighted.
	 */
	List<TextView>listview;
	LinearLayout lin_type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// matchService is taken from the application object before init, because init issues the
		// first requests; listview must exist before init adds txt_quanbu to it.
		View view = inflater.inflate(R.layout.match_index, container, false);
		self = view;
		baseClass = (BaseClass) self.getContext().getApplicationContext();
		matchService = baseClass.getMacthService();
		listview=new ArrayList<TextView>();
		init();
		InitListView();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// <editor-fold defaultstate="collapsed" desc="数据初始化">

	public void setAdapter() {

		// Replaces listdata with a new empty list and binds a new adapter over it, so rows held by
		// the old list are no longer shown.
		listdata = new ArrayList<MacthEntity>();

		adapter = new MacthAquareAdapter(getActivity(), listdata, myHandler,
				imageLoader);

		list_data.setAdapter(adapter);

	}

	/**
	 * Requests one page with the current type, trimmed search text, date filter and sort key. A
	 * page-0 call bumps requestSeq, and seq captures it for the failure callbacks. Example:
	 * pulling to refresh while page 3 is loading moves requestSeq from 4 to 5, so a failure of
	 * that page-3 request, carrying seq 4, is ignored by loadFailed.
	 */
	public void InitNew(final int page) {
		this.page = page;
		if (page == 0) {
			requestSeq++;
		}
		final int seq = requestSeq;

		matchService.getMac(getActivity(), type, page, ed_where.getText()
				.toString().trim(), searchDate, orderby,
				new MatchService.MacthPageRequestListen() {

					@Override
					public void success(final MatchService.PageRequestData data) {

						// The list is filled here on the main thread, where the list view reads
						// it. Every view change is left to myHandler.
						new Runnable() {

							@Override
							public void run() {
								islastpage = data.isLastpage();
								// This page is the final parameter, the value the request was made
								// with, so a first page replaces the old rows and later pages
								// append even if the page field has changed since.
								if (page == 0) {
									listdata.clear();
								}
								if (data.getData() != null) {
									for (MacthEntity item : data.getData()) {
										listdata.add(item);
									}
								}
								// A total page count of zero or less shows the empty area instead
								// of the list, whatever page was requested.
								if (data.getTotalpage() > 0) {
									myHandler.sendEmptyMessage(FRESH_DATA);
								} else {
									myHandler.sendEmptyMessage(LOAD_NODATA);
								}

							}
						}.run();

					}

					@Override
					public void noWeb() {
						// All four failure callbacks share loadFailed, passing the seq and page
						// this request started with.
						loadFailed(seq, page);
					}

					@Override
					public void error(String err) {
						loadFailed(seq, page);
					}

					@Override
					public void errorFinal() {
						loadFailed(seq, page);
					}

					@Override
					public void error(RequestErrInfo info) {
						loadFailed(seq, page);
					}

					@Override
					public void complete() {

					}
				});
	}

	/**
	 * Drops the failure when a newer page-0 request has started. Otherwise a failed later page is
	 * undone so the next load-more asks for it again. Example: page 2 fails while page is still 2,
	 * page becomes 1, and onLoadMore then requests 2 again. If page has since changed, no rollback
	 * happens. NO_MORE_INFO then only stops the indicators.
	 */
	private void loadFailed(int seq, int failedPage) {
		if (seq != requestSeq) {
			return;
		}
		if (failedPage > 0 && page == failedPage) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(NO_MORE_INFO);
	}

	// </editor-fold>
	void init() {
		// Binds the filter, search, type-tab and data-area views from self; the listeners below
		// read these fields when they fire.
		lin_tiaojian = self.findViewById(R.id.lin_tiaojian);
		btn_paixun = self.findViewById(R.id.btn_paixun);
		lin_name = self.findViewById(R.id.lin_name);
		lin_where = self.findViewById(R.id.lin_where);
		btn_search = self.findViewById(R.id.btn_search);
		ed_where = (EditText) self.findViewById(R.id.ed_where);
		txt_qbsj = (TextView) self.findViewById(R.id.txt_qbsj);
		txt_jt = (TextView) self.findViewById(R.id.txt_jt);
		txt_zm = (TextView) self.findViewById(R.id.txt_zm);
		txt_yyn = (TextView) self.findViewById(R.id.txt_yyn);
		txt_hot = (TextView) self.findViewById(R.id.txt_hot);
		txt_new = (TextView) self.findViewById(R.id.txt_new);

		area_data = self.findViewById(R.id.area_data);
		area_nodata = self.findViewById(R.id.area_nodata);

		lin_type = (LinearLayout) self.findViewById(R.id.lin_type);
		txt_quanbu = (TextView) self.findViewById(R.id.txt_quanbu);
		btn_diqu = (TextView) self.findViewById(R.id.btn_diqu);

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between the search row and the name row, so exactly one of them is
				// visible after each tap.
				if (lin_where.getVisibility() == View.GONE) {
					lin_where.setVisibility(View.VISIBLE);
					lin_name.setVisibility(View.GONE);
				} else {
					lin_where.setVisibility(View.GONE);
					lin_name.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_paixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lin_tiaojian.getVisibility() == View.GONE) {
					lin_tiaojian.setVisibility(View.VISIBLE);
				} else {
					lin_tiaojian.setVisibility(View.GONE);
				}
			}
		});

		ed_where.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, down to a single typed character, starts a fresh page-0 search with
				// the new text.
				InitNew(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		btn_diqu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 995 is matched in onActivityResult, which shows the chosen city's
				// name on btn_diqu.
				Intent intent = new Intent(getActivity(),
						ChooseShenActivity.class);
				startActivityForResult(intent,
						995);

			}
		});

		// txt_quanbu is added before draw adds the type tabs, so a tap on any tab resets it too.
		listview.add(txt_quanbu);
		txt_quanbu.setOnClickListener(new View.OnClickListener() {
			@TargetApi(16)
			@Override
			public void onClick(View v) {
				// setBackground needs API level 16, which is what the TargetApi annotation
				// declares.
				for (int i = 0; i < listview.size(); i++) {
					TextView listtxt=listview.get(i);
					listtxt.setTextColor(getResources().getColor(R.color.titleBar_title));
					listtxt.setBackground(null);
				}

				txt_quanbu.setTextColor(getResources().getColor(R.color.c_red));
				txt_quanbu.setBackground(getResources().getDrawable(R.drawable.border_choose_type));
				
				type = "";
				InitNew(0);
			}
		});

		txt_qbsj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each date button sets searchDate first, then shaixuan restyles the buttons and
				// reloads page 0 with the new value.
				searchDate = "";
				shaixuan(txt_qbsj);
			}
		});

		txt_jt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDate = "today";
				shaixuan(txt_jt);
			}
		});

		txt_zm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDate = "weekend";
				shaixuan(txt_zm);

			}
		});

		txt_yyn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDate = "month";
				shaixuan(txt_yyn);

			}
		});

		txt_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each sort button sets orderby first, then paixun restyles the buttons and
				// reloads page 0.
				orderby = "applynum";
				paixun(txt_hot);

			}
		});

		txt_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderby = "created";
				paixun(txt_new);

			}
		});
		
		// listtepe is still null when passed here. Tabs are drawn from the cached types and a
		// first load starts before the network type request returns, so the list does not wait for
		// it.
		listtepe = matchService.getLoadedmType(getActivity(),
				listtepe);
		draw();
		InitNew(0);

		// On success the types are parsed from the "content" array, the whole response is stored
		// as the MatType loaded entry, and the tabs are redrawn.
		matchService.getType(getActivity(), new SwRequestListen() {

			@TargetApi(16)
			@Override
			public void success(JSONObject data) {
				try {
					JSONArray content = data.getJSONArray("content");
					listtepe = TypeEntity.getListByJson(content);
					LoadedInfo info = new LoadedInfo();
					info.setJson(data.toString());
					info.setLoadedType(LoadedInfo.LoadedEnum.MatType);
					LoadedUtil.AddOrUpdateInfo(getActivity(), info);
					draw();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void error(JSONObject data) {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void complete() {
				// Once the type request ends, another page-0 load runs with whatever filters are
				// set at that moment.
				InitNew(0);
			}

			@Override
			public void errorFinal() {

			}
		});

	}

	@SuppressWarnings("deprecation")
	void draw() {
		// With no types, the existing tabs are left in place.
		if (listtepe != null && listtepe.size() > 0) {
			// Clears the previous tabs from the layout so a redraw after getType does not show
			// them twice.
			lin_type.removeAllViews();

			for (int i = 0; i < listtepe.size(); i++) {

				final TextView txt_type = new TextView(self.getContext());
				txt_type.setText(listtepe.get(i).getDesc());
				// The type code is kept in the tag and becomes the type filter when the tab is
				// tapped.
				txt_type.setTag(listtepe.get(i).getCode());
				// 16 dp right padding plus a 16 dp left margin set the spacing between tabs.
				txt_type.setPadding(0, 0, ViewUtil.dip2px(getActivity(), 16), 0);
				txt_type.setTextColor(getResources().getColor(
						R.color.titleBar_title));
				LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp_txt.setMargins(ViewUtil.dip2px(getActivity(), 16), 0, 0, 0);
				txt_type.setGravity(Gravity.CENTER_VERTICAL);
				txt_type.setTextSize(14);

				txt_type.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < listview.size(); i++) {
							TextView listtxt=listview.get(i);
							listtxt.setTextColor(getResources().getColor(R.color.titleBar_title));
							listtxt.setBackground(null);
						}

						txt_type.setTextColor(getResources().getColor(R.color.c_red));
						txt_type.setBackground(getResources().getDrawable(R.drawable.border_choose_type));
						
						type = txt_type.getTag().toString();
						InitNew(0);

					}
				});
				listview.add(txt_type);
				lin_type.addView(txt_type, lp_txt);

			}

		}
	}

	/**
	 * Resets the four date buttons to the default look, marks the given one active and reloads
	 * page 0; the caller sets searchDate first.
	 */
	@SuppressWarnings("deprecation")
	void shaixuan(TextView textView) {
		txt_qbsj.setTextColor(getResources().getColor(R.color.t_xq));
		txt_qbsj.setBackgroundResource(R.drawable.btn_select_default);
		txt_jt.setTextColor(getResources().getColor(R.color.t_xq));
		txt_jt.setBackgroundResource(R.drawable.btn_select_default);
		txt_zm.setTextColor(getResources().getColor(R.color.t_xq));
		txt_zm.setBackgroundResource(R.drawable.btn_select_default);
		txt_yyn.setTextColor(getResources().getColor(R.color.t_xq));
		txt_yyn.setBackgroundResource(R.drawable.btn_select_default);
		textView.setTextColor(getResources().getColor(R.color.t_red));
		textView.setBackgroundResource(R.drawable.btn_select_active);

		InitNew(0);
	}

	/**
	 * Same pattern for the two sort buttons; the caller sets orderby first.
	 */
	@SuppressWarnings("deprecation")
	void paixun(TextView textView) {
		txt_hot.setTextColor(getResources().getColor(R.color.t_xq));
		txt_hot.setBackgroundResource(R.drawable.btn_select_default);
		txt_new.setTextColor(getResources().getColor(R.color.t_xq));
		txt_new.setBackgroundResource(R.drawable.btn_select_default);
		textView.setTextColor(getResources().getColor(R.color.t_red));
		textView.setBackgroundResource(R.drawable.btn_select_active);

		InitNew(0);
	}

	// <editor-fold defaultstate="collapsed" desc="城市选择回调">

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 995:
			// Only a successful result carrying a CityInfo extra changes the label; other results
			// leave it unchanged.
			if (resultCode == getActivity().RESULT_OK) {
				if (data.hasExtra(BaseConfig.CityInfoKey)) {
					CityInfo cinfo = (CityInfo) data
							.getSerializableExtra(BaseConfig.CityInfoKey);
					btn_diqu.setText(cinfo.getName());
				}
			}

			break;

		}

	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="myhandler消息控制">

	@SuppressLint("InlinedApi")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Failures and an exhausted last page only stop the indicators; the rows already shown
			// stay visible.
			case NO_MORE_INFO:
				onLoad();
				break;
			// Hides the list area, shows the empty area, then stops the indicators.
			case LOAD_NODATA:
				area_data.setVisibility(View.GONE);
				area_nodata.setVisibility(View.VISIBLE);
				onLoad();
				break;

			// These codes are accepted and do nothing, so they do not reach the logging default.
			case LOAD_HASDATA:
				break;
			case LOAD_SHOW:
				break;
			case OPT_CLICK:
				break;
			case LOAD_HIDE:
				break;

			// A new adapter is built over the same listdata on a page-0 refresh, and the time is
			// saved as month-day hour:minute in the default locale.
			case FRESH_DATA:
				area_data.setVisibility(View.VISIBLE);
				area_nodata.setVisibility(View.GONE);
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());// 设置日期格式
				RefreshTime
						.setRefreshTime(getActivity(), df.format(new Date()));
				// page is read when the message is handled, so it reflects the latest request
				// rather than the one that posted the message.
				if (page == 0) {
					adapter = new MacthAquareAdapter(getActivity(), listdata,
							myHandler, imageLoader);
					list_data.setAdapter(adapter);
				}
				onLoad();
				// On later pages the adapter is reused, and this notification makes it show the
				// appended rows.
				adapter.notifyDataSetChanged();

				break;

			case LOAD_NEW_INFO:
				adapter.notifyDataSetChanged();
				break;
			case CHANGE_NUMBER:
				break;
			default:
				Log.e("msg", "other");
				break;
			}

		}

	};

	// </editor-fold>

	@SuppressLint("InflateParams")
	public void InitListView() {
		list_data = (PullToRefreshSwipeMenuListView) self
				.findViewById(R.id.list_data);

		// InitNew's success callback fills this same listdata, which the new adapter reads.
		listdata = new ArrayList<MacthEntity>();
		

		adapter = new MacthAquareAdapter(getActivity(), listdata, myHandler,
				imageLoader);
		list_data.setAdapter(adapter);

		LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footview, null);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

			}
		};

		list_data.setMenuCreator(creator);
		// 设置滑出菜单动作
		list_data
				.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {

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

		// 长按事件
		list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parents, View view,
					final int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;

			}
		});

		// 刷新事件
		PullToRefreshSwipeMenuListView.IXListViewListener iXListViewListenerp = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			public void onRefresh() {
				// Pull-to-refresh restarts from page 0, which also bumps requestSeq in InitNew.
				page = 0;
				InitNew(page);
			}

			public void onLoadMore() {

				// Past the last page no request is made: an empty list shows the empty area,
				// otherwise the indicators just stop.
				if (islastpage) {
					if (listdata.size() == 0) {
						myHandler.sendEmptyMessage(LOAD_NODATA);
					} else {
						myHandler.sendEmptyMessage(NO_MORE_INFO);
					}
				} else {
					// page advances before the request; loadFailed steps it back if this page
					// fails.
					page += 1;
					InitNew(page);
				}

			}

		};

		list_data.setPullRefreshEnable(true);

		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(iXListViewListenerp);

	}

	// 刷新时间
	private void onLoad() {

		// Shows the time last saved through RefreshTime, then stops both indicators, with
		// stopLoadMore receiving islastpage.
		list_data.setRefreshTime(RefreshTime.getRefreshTime(getActivity()));
		list_data.stopRefresh();
		list_data.stopLoadMore(islastpage);
	}

}
