/*
 * Shows a paged, pull-to-refresh list of activities fetched through HuodongService, narrowed by a
 * category row, date chips, sort chips and a search box. Each filter control stores its choice in
 * a field (type, searchDate, orderby, or the search text) and calls InitNew(0), which sends those
 * fields with the page number. On success the shared listdata is filled and myHandler is sent a
 * message that switches between the data and no-data areas, rebuilds or refreshes the adapter and
 * stops the list's refresh and load-more indicators. On failure, onPageFailed uses requestSeq to
 * act only for the newest request and steps the page counter back.
 */
package com.midato.client.activity.main;

import android.annotation.TargetApi;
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
import com.midato.client.activity.huodong.HDAquareAdapter;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.TypeEntity;
import com.midato.client.service.HuodongService;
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

public class HuoDongFragment extends BaseFragment {
	View lin_tiaojian;
	View btn_paixun;
	View lin_name;
	View lin_where;
	View btn_search;
	EditText ed_where;
	LinearLayout lin_type;
	TextView txt_qbsj;
	TextView txt_jt;
	TextView txt_zm;
	TextView txt_yyn;
	TextView txt_hot;
	TextView txt_new;
	TextView txt_title;
	TextView txt_quanbu;

	/**
	 * Zero-based index of the page last requested. onLoadMore raises it before a request, and
	 * onPageFailed lowers it again if that request fails.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Category code sent to the service. The empty string is what the "all" button sets, and a
	 * category button sets the code stored in its tag.
	 */
	String type = "";
	PullToRefreshSwipeMenuListView list_data;
	List<HuodongEntity> listdata;
	BaseClass baseClass;
	HuodongService huodongService;
	private View area_data;
	private View area_nodata;
	List<TypeEntity> listtepe;
	/**
	 * Every category button whose highlight is cleared when another is chosen: txt_quanbu first,
	 * then each TextView that draw() adds.
	 */
	List<TextView> listview;
	HDAquareAdapter adapter;
	View self;
	boolean islastpage = false;
	// 日程的搜索日期
	String searchDate = "";
	/**
	 * Sort key sent with each request. It starts as "applynum", the same value the txt_hot chip
	 * sets.
	 */
	String orderby = "applynum";
	/**
	 * Raised on every InitNew call. Each request captures its own value, so a failure callback can
	 * tell whether a newer request has started since.
	 */
	private int requestSeq = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init() runs before InitListView(), and both need self and huodongService, which are set
		// first.
		View view = inflater.inflate(R.layout.match_index, container, false);
		self = view;
		baseClass=(BaseClass) self.getContext().getApplicationContext();
		huodongService=baseClass.getHuodongService();
		listview = new ArrayList<TextView>();
		init();
		InitListView();
		return view;
	}
	/**
	 * Replaces listdata with a new empty list and binds a fresh adapter to it. Items already
	 * loaded are dropped from the view.
	 */
	public void setAdapter() {
		listdata = new ArrayList<HuodongEntity>();
		adapter = new HDAquareAdapter(getActivity(),listdata, myHandler,imageLoader);
		list_data.setAdapter(adapter);
	}
	/**
	 * Binds a new adapter to the current listdata, keeping its items. FRESH_DATA calls this for
	 * page 0.
	 */
	public void newAdapter() {
		adapter = new HDAquareAdapter(getActivity(),listdata, myHandler,imageLoader);
		list_data.setAdapter(adapter);
	}
	/**
	 * Stores the page before the request, so the handler's page == 0 check and any rollback in
	 * onPageFailed refer to this request.
	 */
	public void InitNew(final int page){
		this.page = page;
		// Each failure callback below passes this value to onPageFailed. Once a newer InitNew call
		// has run, the older request's failure is ignored.
		final int seq = ++requestSeq;

		huodongService.getAct(getActivity(), type, page,ed_where.getText().toString().trim() , searchDate, orderby,
				new HuodongService.HuoDongPageRequestListen() {
					@Override
					public void success(final HuodongService.PageRequestData data) {
						// The list is filled here on the main thread, where the list view reads
						// it; the handler then redraws.
						new Runnable() {
							public void run() {
								// Read later by onLoadMore and onLoad, so it is set before the
								// handler message is sent.
								islastpage = data.isLastpage();
								// Page 0 replaces the list contents. Any other page appends to
								// what is already there.
								if (page == 0) {
									listdata.clear();
								}
								if(data.getData()!=null){
									for (HuodongEntity item : data.getData()) {
										listdata.add(item);
									}
								}


								// A total of zero pages shows the no-data area, even though
								// listdata was just cleared for page 0.
								if (data.getTotalpage()>0) {
									myHandler.sendEmptyMessage(FRESH_DATA);
								} else {
									myHandler.sendEmptyMessage(LOAD_NODATA);
								}
							}
						}.run();
					}
					@Override
					public void error(String err) {
						onPageFailed(seq, page);
					}
					@Override
					public void error(RequestErrInfo err) {
						onPageFailed(seq, page);
					}
					@Override
					public void noWeb() {
						onPageFailed(seq, page);
					}
					@Override
					public void errorFinal() {
						onPageFailed(seq, page);
					}
					@Override
					public void complete() {

					}
				});
	}
	/**
	 * Example: a request for page 3 fails, so page becomes 2, and the next onLoadMore raises it
	 * back to 3 and retries. A failure on page 0 leaves page at 0. NO_MORE_INFO only stops the
	 * indicators.
	 */
	private void onPageFailed(int seq, int failedPage) {
		if (seq != requestSeq) {
			return;
		}
		if (failedPage > 0) {
			page = failedPage - 1;
		}
		myHandler.sendEmptyMessage(NO_MORE_INFO);
	}
	void init(){
		lin_tiaojian=self.findViewById(R.id.lin_tiaojian);
		btn_paixun=self.findViewById(R.id.btn_paixun);

		lin_name=self.findViewById(R.id.lin_name);
		lin_where=self.findViewById(R.id.lin_where);

		btn_search=self.findViewById(R.id.btn_search);
		ed_where=(EditText)self.findViewById(R.id.ed_where);

		txt_qbsj=(TextView)self.findViewById(R.id.txt_qbsj);
		txt_jt=(TextView)self.findViewById(R.id.txt_jt);
		txt_zm=(TextView)self.findViewById(R.id.txt_zm);
		txt_yyn=(TextView)self.findViewById(R.id.txt_yyn);
		txt_hot=(TextView)self.findViewById(R.id.txt_hot);
		txt_new=(TextView)self.findViewById(R.id.txt_new);


		area_data = self.findViewById(R.id.area_data);
		area_nodata = self.findViewById(R.id.area_nodata);

		lin_type=(LinearLayout)self.findViewById(R.id.lin_type);
		txt_quanbu=(TextView)self.findViewById(R.id.txt_quanbu);

		txt_title=(TextView)self.findViewById(R.id.txt_title);
		txt_title.setText("活动");

		listview.add(txt_quanbu);


		// Toggles between the search-field row and the title row. Exactly one of the two is
		// visible after each click.
		btn_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(lin_where.getVisibility()==View.GONE){
					lin_where.setVisibility(View.VISIBLE);
					lin_name.setVisibility(View.GONE);
				}else{
					lin_where.setVisibility(View.GONE);
					lin_name.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_paixun.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(lin_tiaojian.getVisibility()==View.GONE){
					lin_tiaojian.setVisibility(View.VISIBLE);
				}else{
					lin_tiaojian.setVisibility(View.GONE);
				}
			}
		});
		// Every edit to the search text starts a new page-0 request. requestSeq keeps failures of
		// earlier keystrokes' requests from changing page.
		ed_where.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				InitNew(0);
			}
		});
		// Each date chip sets searchDate before calling shaixuan, because the InitNew call inside
		// shaixuan reads the field.
		txt_qbsj.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				searchDate = "";
				shaixuan(txt_qbsj);
			}
		});
		txt_jt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				searchDate = "today";
				shaixuan(txt_jt);
			}
		});
		txt_zm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				searchDate = "weekend";
				shaixuan(txt_zm);
			}
		});
		txt_yyn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				searchDate = "month";
				shaixuan(txt_yyn);
			}
		});
		// The two sort chips follow the same order: set orderby first, then call paixun, which
		// requests again.
		txt_hot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				orderby = "applynum";
				paixun(txt_hot);
			}
		});
		txt_new.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				orderby = "created";
				paixun(txt_new);
			}
		});
		// Clears the highlight on every registered category button, highlights "all", and clears
		// the type filter before reloading.
		txt_quanbu.setOnClickListener(new View.OnClickListener()
		{
			@TargetApi(16)
			@Override
			public void onClick(View v) {
				for (int i = 0; i < listview.size(); i++) {
					TextView listtxt=listview.get(i);
					listtxt.setTextColor(getResources().getColor(R.color.titleBar_title));
					listtxt.setBackground(null);
				}
				txt_quanbu.setTextColor(getResources().getColor(R.color.c_red));
				txt_quanbu.setBackground(getResources().getDrawable(R.drawable.border_choose_type));
				type="";
				InitNew(0);
			}
		});

		// Draws the category row from the stored type list first, so it appears before the network
		// answers. Page 0 is then requested with the current filters.
		listtepe=huodongService.getLoadedhType(getActivity(),listtepe);
		draw();
		InitNew(0);

		// Fetches the "ACT" category list, saves the whole JSON response through LoadedUtil for
		// the next start, and redraws the row. complete() requests page 0 again, so startup issues
		// two page-0 requests.
		huodongService.getType(getActivity(), "ACT", new SwRequestListen(){
			@TargetApi(16)
			@Override
			public void success(JSONObject data) {
				try {
					JSONArray content = data.getJSONArray("content");
					listtepe=TypeEntity.getListByJson(content);

					LoadedInfo info=new LoadedInfo();
					info.setJson(data.toString());
					info.setLoadedType(LoadedInfo.LoadedEnum.ACTType);
					LoadedUtil.AddOrUpdateInfo(getActivity(),info);

					draw();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void error(JSONObject data) {

			}

			@Override
			public void error(RequestErrInfo err) {

			}
			@Override
			public void noWeb() {

			}

			@Override
			public void errorFinal() {

			}
			@Override
			public void complete() {
				InitNew(0);
			}

		});

	}
	/**
	 * A null or empty list leaves the existing buttons in place. Otherwise lin_type is cleared and
	 * one button is built per entry, and its click sets type from the tag.
	 */
	void draw(){
		if (listtepe!=null) {
			if (listtepe.size()>0) {
				lin_type.removeAllViews();
				for (int i = 0; i < listtepe.size(); i++) {
					final TextView txt_type=new TextView(self.getContext());
					txt_type.setText(listtepe.get(i).getDesc());
					// The category code is kept on the view itself, so the click handler reads it
					// back with getTag() rather than through the loop index.
					txt_type.setTag(listtepe.get(i).getCode());
					txt_type.setPadding(0, 0, ViewUtil.dip2px(getActivity(), 16), 0);
					txt_type.setTextColor(getResources().getColor(R.color.titleBar_title));
					android.widget.LinearLayout.LayoutParams lp_txt=new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT
					);
					lp_txt.setMargins(ViewUtil.dip2px(getActivity(), 16), 0, 0, 0);
					txt_type.setGravity(Gravity.CENTER_VERTICAL);
					txt_type.setTextSize(14);
					txt_type.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							for (int i = 0; i < listview.size(); i++) {
								TextView listtxt=listview.get(i);
								listtxt.setTextColor(getResources().getColor(R.color.titleBar_title));
								listtxt.setBackground(null);
							}
							txt_type.setTextColor(getResources().getColor(R.color.c_red));
							txt_type.setBackground(getResources().getDrawable(R.drawable.border_choose_type));
							type=txt_type.getTag().toString();
							InitNew(0);
						}
					});
					// Registered so that any later category click, or the "all" button, can clear
					// this button's highlight.
					listview.add(txt_type);
					lin_type.addView(txt_type, lp_txt);
				}
			}
		}
	}

	/**
	 * Resets all four date chips to their default look and highlights the given one. It then
	 * requests page 0 with the searchDate the caller has just set.
	 */
	void shaixuan(TextView textView){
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
	 * The same pattern for the two sort chips, using the orderby set by the caller.
	 */
	void paixun(TextView textView){
		txt_hot.setTextColor(getResources().getColor(R.color.t_xq));
		txt_hot.setBackgroundResource(R.drawable.btn_select_default);
		txt_new.setTextColor(getResources().getColor(R.color.t_xq));
		txt_new.setBackgroundResource(R.drawable.btn_select_default);
		textView.setTextColor(getResources().getColor(R.color.t_red));
		textView.setBackgroundResource(R.drawable.btn_select_active);
		InitNew(0);
	}


	/*------------------------------------------------------------------*
	 * fragment代码—START---------------------------------------------------*
	 */
	public void InitListView() {
		listdata = new ArrayList<HuodongEntity>();
		list_data = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		adapter = new HDAquareAdapter(getActivity(),listdata, myHandler,imageLoader);
		list_data.setAdapter(adapter);
		LayoutInflater.from(getActivity()).inflate(R.layout.list_footview, null);

		SwipeMenuCreator creator;
		// The creator adds nothing to the menu, so swiping shows no menu items.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

			}
		};
		// set creator
		list_data.setMenuCreator(creator);

		list_data
				.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
												int index) {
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

		list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Returning false leaves the long press unconsumed.
				return false;
			}

		});

		PullToRefreshSwipeMenuListView.IXListViewListener ixlvl = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			// Pull-down always restarts from page 0, which replaces listdata on success.
			public void onRefresh() {
				page = 0;
				InitNew(page);


			}

			// When the last page is already loaded, no request is sent. An empty list shows the
			// no-data area, and otherwise only the load indicator is stopped. Otherwise the next
			// page is requested.
			public void onLoadMore() {
				if (islastpage) {

					if(listdata.size()==0){
						myHandler.sendEmptyMessage(LOAD_NODATA);
					}else{
						myHandler.sendEmptyMessage(NO_MORE_INFO);}

				} else {
					page++;
					InitNew(page);
				}
			}

		};

		list_data.setPullRefreshEnable(true);
		list_data.setPullLoadEnable(true);
		list_data.setXListViewListener(ixlvl);

	}
	/*------------------------------------------------------------------*
	 * fragment代码—END-----------------------------------------------------*
	 */


	protected static final int LOAD_SUCCESS = 1; // 获取数据

	protected static final int LOAD_MORE_SUCCESS = 3; // 获取数据
	protected static final int NO_MORE_INFO= 4; // 没有更多数据

	protected static final int LOAD_NEW_INFO= 5; // 加载新数据

	protected static final int LOAD_SHOW = 21;
	protected static final int LOAD_HIDE = 22;

	protected static final int INTERNET_FAILURE = -1;
	protected static final int LOAD_HASDATA = 11;
	public static final int LOAD_NODATA = 12;
	public final static int FRESH_DATA = 52;

	public static final int OPT_CLICK = 51;
	public static final int CHANGE_NUMBER = 80;

	public static final int ReLoad_Data = 90;

	/**
	 * Created with the no-argument constructor, so messages are handled on the thread that built
	 * the fragment. The view changes below depend on being there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Hides the list area and shows the empty area, then stops the indicators.
				case LOAD_NODATA:
					area_data.setVisibility(View.GONE);
					area_nodata.setVisibility(View.VISIBLE);
					onLoad();
					break;
				case LOAD_NEW_INFO:
					adapter.notifyDataSetChanged();
					break;
				case NO_MORE_INFO:
					onLoad();
					break;
				case LOAD_HASDATA:
				case LOAD_SHOW:
				case LOAD_HIDE:
				case OPT_CLICK:
				case CHANGE_NUMBER:
					break;
				// Stamps the refresh time as month-day hour:minute in the default locale, so
				// onLoad can show it under the pull header.
				case FRESH_DATA:
					area_data.setVisibility(View.VISIBLE);
					area_nodata.setVisibility(View.GONE);

					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
					RefreshTime.setRefreshTime(getActivity(), df.format(new Date()));

					// On page 0 a new adapter is built over the same listdata; later pages only
					// notify, so the scroll position is kept.
					if (page == 0) {
						newAdapter();
					}

					onLoad();
					adapter.notifyDataSetChanged();

					break;

				default:
					Log.e("msg", "other");
					break;
			}
		}
	};

	/**
	 * Shows the stored refresh time, stops the pull-down refresh, and passes islastpage to
	 * stopLoadMore along with stopping the load-more footer.
	 */
	private void onLoad() {
		list_data.setRefreshTime(RefreshTime.getRefreshTime(getActivity()));
		list_data.stopRefresh();

		list_data.stopLoadMore(islastpage);

	}
}
