/*
 * Lists the contestants of one event, whose key arrives as the "biz" extra, in a pull-to-refresh
 * list. The list is sorted by creation time or by vote count and filtered by the search box text.
 * selectType, a refresh pull and every search edit restart at page 0 through InitNew, while a
 * load-more pull advances page. getlist pairs MatchService replies into two-item rows and appends
 * them to listdata. UI updates go through myHandler messages that redraw the adapter and stop the
 * refresh and load-more indicators, and requestSeq plus the captured search text drop replies that
 * a newer load or query has replaced.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MacthXuanshouList extends BaseActivity{
	private Activity self;
	BaseClass baseClass;
	MatchService matchService;
	private PullToRefreshSwipeMenuListView list;
	private View btn_back,btn_clear;
	private TextView txt_xin,txt_renqi;
	private EditText ed_cha;
	private LinearLayout lin_xin,lin_renqi;
	private XuanShouAdapter xuanShouAdapter;
	XuanShou Type;
	/**
	 * Rows of up to two contestants each; getlist and InitNew fill and clear this list in place.
	 */
	List<List<XuanShouInfo>> listdata;
	List<XuanShouInfo> listinfo;
	/**
	 * Taken from the last accepted reply. It decides whether load-more asks for another page and
	 * is passed to stopLoadMore.
	 */
	private boolean islastpage=false;
	/**
	 * Zero-based page index of the latest request; onPageFailed steps it back after a failed
	 * load-more.
	 */
	private int page=0;
	private int size=10;
	/**
	 * Counter raised on each page-0 load; a success reply captured under an older value is
	 * ignored.
	 */
	private int requestSeq=0;
	String biz="";
	public enum XuanShou
	{
		renqi,xinyan
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mactxuanshou_list);
		self=this;
		baseClass=(BaseClass) getApplication();
		matchService=baseClass.getMacthService();
		// getExtras is read without a check, so this screen expects to be started with a "biz"
		// extra.
		biz=getIntent().getExtras().getString("biz");
		initviwe();
		// init must follow initviwe, because it uses the list view found there and its selectType
		// call starts the first load.
		init();
	}
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				break;
			case 12:
				onLoad();
				break;
			case 52:
				// Saves the current time as the last refresh time, which onLoad then reads back
				// into the list.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());// 设置日期格式
			    RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
			    onLoad();
			    xuanShouAdapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();
				break;
			case 80:
				break;
			case 5:
				xuanShouAdapter.notifyDataSetChanged();
				break;
			case 21:
			
				break;
			case 22:
			
				break;
			case 51:
				break;
			// Codes 11, 80, 21, 22 and 51 are accepted with no effect; any other code is logged.
			default:
				Log.e("msg", "other");
				break;
			}
		}
	};
	
	void init()
	{
	
		// setAdapter must come first, because selectType reaches InitNew, which clears and refills
		// listdata.
		setAdapter();
		initPullList();
		selectType(R.id.btn_xin);
		
	
		
	}
	/**
	 * Groups items in order into rows of two: an odd index closes the current pair, and a lone
	 * last item becomes its own row. For 5 items this appends [0,1], [2,3] and [4]. Each call
	 * starts a new row, so when a page ends with a single item, the next page does not fill that
	 * row.
	 */
	void getlist(List<XuanShouInfo> data)
	{
		if(data.size()>0)
		{
			List<XuanShouInfo> datalist=new ArrayList<XuanShouInfo>();
			for(int i=0;i<data.size();i++)
			{
				XuanShouInfo info=data.get(i);
				datalist.add(info);
				if(i%2!=0)
				{
					listdata.add(datalist);
					datalist=new ArrayList<XuanShouInfo>();
	
				}
				else if(i+1==data.size())
				{
					listdata.add(datalist);
				}
			
			}
	
		}
	}
	/**
	 * 下拉刷新列表
	 * @param page
	 */
	public void InitNew(final int page)
	{
		
		
		
		// On a first-page load the list is emptied and redrawn at once, before the response
		// arrives. A new first page (search, sort switch, refresh) also drops replies still
		// pending for the list it replaces.
		if(page==0)
		{
			requestSeq++;
			listdata.clear();
			myHandler.sendEmptyMessage(52);
		}
		// seq and key are captured now so the callback can compare them with the state at the
		// moment the reply arrives.
		final int seq=requestSeq;
		final String key=ed_cha.getText().toString();
		// The sort type picks the order field, "votenum" for renqi and "created" for xinyan; both
		// branches handle replies the same way.
		switch (Type) {
		case renqi:
			matchService.getXuanShou(self, size, "votenum",biz, page,key, new MatchService.XuanshouPageRequestListen() {
				
				@Override
				public void success(MatchService.XuanshouPageRequestData data) {
					// A reply is kept only if no page-0 load has started since and the search box
					// still holds the text it was requested with. For example, typing "ab" after
					// "a" drops the reply for "a".
					if(seq!=requestSeq || !key.equals(ed_cha.getText().toString()))
					{
						return;
					}
					List<XuanShouInfo> listxuanshou=new ArrayList<XuanShouInfo>();
					// Set before the messages below, so the onLoad they trigger stops load-more
					// with the new value.
					islastpage=data.isLastpage();
					if(page==0)
					{
						// Clearing again on arrival drops any rows appended while this first page
						// was pending.
						listdata.clear();
					}
					if(data.getData()!=null)
					{
						for(XuanShouInfo item:data.getData())
						{
							listxuanshou.add(item);
						}
						getlist(listxuanshou);
						
					}
					
					// With no pages, 5 redraws the emptied list and 12 stops the indicators.
					if(data.getTotalpage()>0)
					{
						myHandler.sendEmptyMessage(52);
					}
					else
					{
						myHandler.sendEmptyMessage(5);
						myHandler.sendEmptyMessage(12);
					}
					
				}
				
				@Override
				public void noWeb() {
					// Failure callbacks skip the stale-reply check; onPageFailed rolls back page
					// where needed and stops the indicators.
					onPageFailed(page);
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
				public void complete() {
					
				}
			});
			
			break;
		case xinyan:

			matchService.getXuanShou(self, size, "created",biz, page, key, new MatchService.XuanshouPageRequestListen() {
				
				@Override
				public void success(MatchService.XuanshouPageRequestData data) {
					// Same stale-reply check as in the renqi branch.
					if(seq!=requestSeq || !key.equals(ed_cha.getText().toString()))
					{
						return;
					}
					List<XuanShouInfo> listxuanshou=new ArrayList<XuanShouInfo>();
					islastpage=data.isLastpage();
					if(page==0)
					{
						listdata.clear();
					}
					if(data.getData()!=null)
					{
						for(XuanShouInfo item:data.getData())
						{
							listxuanshou.add(item);
						}
						getlist(listxuanshou);
						
					}
					
					if(data.getTotalpage()>0)
					{
						myHandler.sendEmptyMessage(52);
					}
					else
					{
						myHandler.sendEmptyMessage(5);
						myHandler.sendEmptyMessage(12);
					}
					
				}
				
				@Override
				public void noWeb() {
					onPageFailed(page);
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
				public void complete() {
					
				}
			});
			
			
			break;
		}

		
	}
	void initviwe()
	{
		list=(PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		txt_xin=(TextView) self.findViewById(R.id.txt_xin);
		txt_renqi=(TextView) self.findViewById(R.id.txt_renqi);
		ed_cha=(EditText) self.findViewById(R.id.ed_data);
		btn_back=(View) self.findViewById(R.id.btn_back);
		btn_clear=(View) self.findViewById(R.id.btn_x);
		lin_xin=(LinearLayout) self.findViewById(R.id.btn_xin);
		lin_renqi=(LinearLayout) self.findViewById(R.id.btn_renqi);
		Type=XuanShou.xinyan;
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ed_cha.setText("");
			}
		});
		lin_xin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectType(v.getId());
			}
		});
		lin_renqi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectType(v.getId());
			}
		});
		
		ed_cha.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Every edit, including the clear button emptying the box, restarts the list at
				// page 0 with the new text.
				page=0;
				InitNew(0);

			}
		});
	}
	void initPullList()
	{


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
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
		

				return false;
			}
		});
		
		PullToRefreshSwipeMenuListView.IXListViewListener listener=new PullToRefreshSwipeMenuListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page=0;
				InitNew(page);	
			}
			
			@Override
			public void onLoadMore() {

				// On the last page no request is sent; both messages end in onLoad, which stops
				// the indicators.
				if(islastpage)
				{
					if(listdata.size()==0)
					{
						
						myHandler.sendEmptyMessage(12);
					}
					else
					{
						myHandler.sendEmptyMessage(4);
					}

				}
				else
				{
			
					// page is advanced before the request. If the request fails, onPageFailed
					// steps page back so the next pull asks for the same page again.
					page++;
					InitNew(page);
	
				}

			}
		};
		// 设置是否允许下拉刷新
		list.setPullRefreshEnable(true);
		// 设置是否允许上拉加载
		list.setPullLoadEnable(true);
		
		list.setXListViewListener(listener);
	}
	public void setAdapter()
	{

		// Created once here; later loads clear and append to this same list rather than replacing
		// it.
		listdata=new ArrayList<List<XuanShouInfo>>();
		
		xuanShouAdapter=new XuanShouAdapter(self, listdata, imageLoader, null);
		list.setAdapter(xuanShouAdapter);
		
	}
	/**
	 * Highlights the chosen tab, stores the matching sort type and reloads from page 0. An id
	 * other than the two tabs keeps the current type but still reloads.
	 */
	public void selectType(int btnid)
	{
		if(btnid==R.id.btn_xin)
		{
			txt_renqi.setTextColor(getResources().getColor(R.color.titleBar_title));
			txt_xin.setTextColor(getResources().getColor(R.color.c_red));
			lin_xin.setBackgroundResource(R.drawable.border_choose_type);
			lin_renqi.setBackgroundResource(R.color.c_white);
       
			Type=XuanShou.xinyan;
		}
		else if(btnid==R.id.btn_renqi)
		{
			txt_xin.setTextColor(getResources().getColor(R.color.titleBar_title));
			txt_renqi.setTextColor(getResources().getColor(R.color.c_red));
			lin_renqi.setBackgroundResource(R.drawable.border_choose_type);
			lin_xin.setBackgroundResource(R.color.c_white);
			
			Type=XuanShou.renqi;
		}
		
		page=0;
		InitNew(page);
	}
	private void onPageFailed(int failedPage) {
		// Only a failed load-more is rolled back, and only if no later page was requested
		// meanwhile. For example, page 2 failing while page is 2 sets page to 1, and a failed page
		// 0 leaves page at 0.
		if(failedPage>0 && page==failedPage)
		{
			page--;
		}
		myHandler.sendEmptyMessage(12);
	}
	private void onLoad() {

		
		list.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
		list.stopRefresh();
		// stopLoadMore receives islastpage from the latest accepted reply.
		list.stopLoadMore(islastpage);
	
	}
}
