/*
 * Activity version of the message list: a pull-to-refresh list of MessageInfo items fed by
 * UserService, a new-friend badge that opens NewMessageActivity, and a back button that finishes
 * the activity. onCreate only binds the layout and views. onStart calls init, which rebuilds the
 * list and adapter, fires the message request and sets the badge from the cached UserInfo. Request
 * callbacks write into listdata and post codes to myHandler, which shows or hides the list,
 * records the refresh time and stops the refresh animation. Failures are logged under the tag
 * "msg" before the animation is stopped.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Intent;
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
import com.midato.client.data.MessageInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心
 * 
 */
public class MyXiaoxiActivity extends BaseActivity {

	Activity selfactivity;
	/**
	 * Same object as selfactivity; this one is used for view lookups and selfactivity as the
	 * Context.
	 */
	Activity self;// 本视图

	View view_newmessage;
	TextView txt_num;

	ItemAdapter adapter;
	List<MessageInfo> listdata;
	PullToRefreshSwipeMenuListView listView;

	BaseClass baseClass;
	UserService userService;
	UserInfo userInfo;

	/**
	 * Bound to the thread that creates the activity, so routing results through it keeps view
	 * changes on that thread. Several codes have empty cases and change nothing.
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
				// Result was null or empty: the list is hidden but keeps its old rows, and a later
				// successful load posting 52 shows it again.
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
				// Month-day hour:minute in the device locale, stored so that onLoad can show when
				// the list was last refreshed.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_list_activity);
		selfactivity = this;
		self = this;
		// The application object must be a BaseClass, since it provides UserService and the cached
		// UserInfo.
		baseClass = (BaseClass) this.getApplicationContext();
		initView();
	}

	View btn_back;

	void initView() {
		btn_back = (View) self.findViewById(R.id.btn_back);
		listView = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_View);
		txt_num = (TextView) self.findViewById(R.id.txt_num);
		view_newmessage = (View) self.findViewById(R.id.view_newmessage);

		mHandler = new Handler();

		view_newmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(selfactivity, NewMessageActivity.class);
				startActivity(intent);
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only this screen; no result is returned to the caller.
				MyXiaoxiActivity.this.finish();
			}
		});
	}

	/**
	 * init runs on each start, so coming back from another screen repeats the request and re-reads
	 * the badge count.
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
		this.loadUserData();
	}

	/**
	 * A getNewfriend() of 5 shows "(5)"; a count of 0 or no cached user leaves the badge blank.
	 */
	void loadUserData() {
		userInfo = baseClass.getUserInfo();
		if (userInfo == null) {
			txt_num.setText("");
		} else {
			if (userInfo.getNewfriend() == 0) {
				txt_num.setText("");
			} else {
				txt_num.setText("(" + userInfo.getNewfriend() + ")");
			}
		}
	}

	void initListView() {

		// 监听接口处理
		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
			}
		};

		listdata = new ArrayList<MessageInfo>();
		// imageLoader is inherited from BaseActivity. A new list and adapter replace the old ones
		// on every start.
		adapter = new ItemAdapter(selfactivity, listdata, imageLoader, null);

		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Pull-up loading is off, so only pull-down refresh drives loadData.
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
				// false means the long press is not consumed.
				return false;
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
					// The adapter holds this same list, so it is refilled in place rather than
					// replaced; the whole response overwrites all earlier rows.
					listdata.clear();
					for (MessageInfo item : data) {
						listdata.add(item);
					}
					myHandler.sendEmptyMessage(52);
				}

			}

			@Override
			public void error(String err) {
				// The error text is written to the log as received.
				Log.e("msg", "message list error: " + err);
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void error(RequestErrInfo info) {
				Log.e("msg", "message list request error");
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void noWeb() {
				Log.e("msg", "message list: no network");
				myHandler.sendEmptyMessage(4);
			}

			@Override
			public void complete() {

			}

			@Override
			public void errorFinal() {
				// Like the other failure paths, this posts 4, which only stops the animation and
				// leaves the list's rows and visibility as they were.
				myHandler.sendEmptyMessage(4);
			}

		});
	}

	/**
	 * Shows the saved refresh time and stops both refresh animations; handler codes 4, 12 and 52
	 * all end here.
	 */
	private void onLoad() {
		listView.setRefreshTime(RefreshTime.getRefreshTime(selfactivity.getApplicationContext()));
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
