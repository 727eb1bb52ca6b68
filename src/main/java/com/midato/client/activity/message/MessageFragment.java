/*
 * Shows the signed-in user's message list in a fragment with pull-to-refresh, plus a new-friend
 * count badge that opens NewMessageActivity when tapped. Each onStart rebuilds the list and
 * adapter, requests messages through UserService and refreshes the badge from the application's
 * cached UserInfo. Request callbacks fill listdata and then post a numbered message to myHandler,
 * whose switch does the view work. Code 52 shows the list and records the refresh time, 12 hides
 * it when nothing came back, and 4 only stops the refresh animation after a failure. onCreateView
 * must run before onStart, because init relies on the views and the BaseClass it sets.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.MessageInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageFragment extends BaseFragment {

	Activity selfactivity;
	View self;// 本视图
	
	View view_newmessage;//新信息显示view
	TextView txt_num;//新信息数量显示

	ItemAdapter adapter;
	List<MessageInfo> listdata;
	PullToRefreshSwipeMenuListView listView;

	BaseClass baseClass;
	UserService userService;
	UserInfo userInfo;


	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, and
	 * request callbacks reach the views through it. Codes 5, 11, 21, 22, 51 and 80 are accepted
	 * without effect, and any code not listed is only logged.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				// 上拉，下拉完成，关闭动画
				onLoad();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			case 11:
				break;
			case 12:
				// Reached when a refresh returns null or no items: the list is hidden but keeps
				// its previous rows until a later load posts 52.
				listView.setVisibility(View.GONE);
				onLoad();
				break;
			case 21:
				break;
			case 22:
				break;
			case 51:

				break;
			case 52:
				listView.setVisibility(View.VISIBLE);
				// Month-day hour:minute in the device locale, saved so that onLoad can show it as
				// the last refresh time.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(selfactivity.getApplicationContext(), df.format(new Date()));
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 80:
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		self = inflater.inflate(R.layout.message_list, container, false);
		selfactivity = getActivity();
		// The application object is expected to be a BaseClass; it supplies UserService and the
		// cached UserInfo.
		baseClass = (BaseClass) getActivity().getApplicationContext();
		initView();
		return self;
	}

	/**
	 * Runs on every start, so returning from NewMessageActivity reloads both the messages and the
	 * badge.
	 */
	public void onStart() {
		super.onStart();
		this.init();
	}

	private Handler mHandler;

	void init() {

		userService = baseClass.getUserService();
		// 初始化列表
		this.initListView();
		this.loadData();
		
		loadUserData();
	}

	void initView() {
		listView = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_View);
		txt_num=(TextView)self.findViewById(R.id.txt_num);
		view_newmessage=(View)self.findViewById(R.id.view_newmessage);

		mHandler = new Handler();

		view_newmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(selfactivity, NewMessageActivity.class);
				startActivity(intent);
			}
		});
	}

	void loadData() {
		userService.getMessageList(selfactivity, new UserService.MsgListRequestListen() {

			@Override
			public void success(List<MessageInfo> data) {
				if (data == null || data.size() == 0) {
					myHandler.sendEmptyMessage(12);
					return;
				} else {
					// Items are copied into the same list object the adapter holds, so
					// notifyDataSetChanged in case 52 is enough to redraw.
					listdata.clear();
					for (MessageInfo item : data) {
						listdata.add(item);
					}
					myHandler.sendEmptyMessage(52);
				}

			}

			@Override
			public void error(String err) {
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void error(RequestErrInfo info) {
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void noWeb() {
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void complete() {

			}

			@Override
			public void errorFinal() {
				myHandler.sendEmptyMessage(4);
			}

		});
	}


	/**
	 * The badge shows the count in brackets, so 3 new friends gives "(3)"; a missing user or a
	 * count of 0 clears it.
	 */
	void loadUserData() {
		userInfo = baseClass.getUserInfo();
		if(userInfo==null){
			txt_num.setText("");
		}else{
			if(userInfo.getNewfriend()==0){
				txt_num.setText("");
			}else{
				txt_num.setText("("+userInfo.getNewfriend()+")");
			}
		}
	}
	void initListView() {

		// 监听接口处理
		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down re-runs the same request, and its result ends the animation through
				// the handler.
				loadData();
			}

			@Override
			public void onLoadMore() {
			}
		};

		listdata = new ArrayList<MessageInfo>();
		// imageLoader is inherited from BaseFragment. A fresh list and adapter are built on every
		// start and replace the previous ones.
		adapter = new ItemAdapter(selfactivity, listdata, imageLoader, null);

		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Pull-up loading is switched off; only pull-down refresh is used.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listener);
		// SlideListView配置

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			}
		};

		// set creator
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				MessageInfo item = listdata.get(position);
				switch (index) {
				case 0:

					break;

				}
			}
		});
		listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Sets the stored refresh time as the list's label and stops both the pull-down and pull-up
	 * animations. Every load outcome except complete() reaches this through handler codes 4, 12 or
	 * 52.
	 */
	private void onLoad() {
		listView.setRefreshTime(RefreshTime.getRefreshTime(selfactivity.getApplicationContext()));
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
