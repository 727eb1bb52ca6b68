/*
 * Shows saved activity drafts in a swipe-menu list and lets the user delete them. onCreate sets
 * the layout, then init loads the drafts through CaogaoUtil.GetLogList into listdata and binds
 * them with a CaogaohAdapter. initPullList then adds a red delete item to each row. The delete
 * item's listener removes the draft from listdata and from storage, then rebinds the list.
 * Pull-to-refresh and load-more are switched off, and the back button finishes the screen.
 */
package com.midato.client.activity.caogao;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuItem;
import com.midato.client.data.HuodongEntity;
import com.midato.client.utils.CaogaoUtil;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class CaogaoActivity extends BaseActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener {
	View btn_back;
	private TextView btn_macth, btn_huodong;
	private LinearLayout btn_bianji;
	BaseClass baseClass;
	private Activity self;
	private PullToRefreshSwipeMenuListView list;
	private CaogaohAdapter caogaomAdapter;
	private boolean islastpage = false;
	private Handler mHandler;
	/**
	 * The list of drafts shared by the adapter and the delete listener, so a row position is also
	 * an index into this list.
	 */
	List<HuodongEntity> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.caogaoxiang);
		baseClass = (BaseClass) this.getApplication();
		self = this;
		GetlistM();
		// init must run after setContentView, because it looks up views in the inflated layout.
		init();
	}

	/**
	 * 初始化
	 */
	void init() {
		mHandler = new Handler();
		btn_bianji = (LinearLayout) self.findViewById(R.id.btn_bianji);
		btn_back = self.findViewById(R.id.btn_back);
		btn_huodong = (TextView) self.findViewById(R.id.btn_huodong);
		btn_macth = (TextView) self.findViewById(R.id.btn_macth);
		list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		// listdata is still null the first time this runs; the list that GetLogList returns
		// becomes the shared list.
		listdata=CaogaoUtil.GetLogList(self, listdata);
		// The adapter gets no Handler, and it keeps this same list reference rather than its own.
		caogaomAdapter = new CaogaohAdapter(self, listdata, null,imageLoader);
		list.setAdapter(caogaomAdapter);
		// This must come after the list view is found above, because initPullList configures it.
		initPullList();
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the back button is given this listener, so only its id is handled.
				switch (v.getId()) {
				case R.id.btn_back:
					self.finish();
					break;
				}

			}
		};
		btn_back.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化下拉控件的方法
	 */
	void initPullList() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				ColorDrawable cd = new ColorDrawable(getResources().getColor(
						R.color.c_red));
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(cd);
				// The menu width is 90 dp converted to pixels, for example 180 px on a density-2
				// screen.
				openItem.setWidth(ViewUtil.dip2px(self, 90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		list.setMenuCreator(creator);
		list.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position indexes listdata directly, which holds only while the adapter
				// shows this same list in the same order.
				HuodongEntity info = listdata.get(position);
				String title = menu.getMenuItem(index).getTitle();
				// The item is matched by its title, so this text must match the title set in the
				// menu creator.
				if (title.equals("删除")) {
					listdata.remove(info);

					// The id is turned into a string by concatenation, so an id of 7 becomes "7".
					CaogaoUtil.deleteLogInfo(self, "" + info.getId());
					
					// The adapter is rebuilt over the shortened list so that the removed row
					// disappears from the view.
					caogaomAdapter = new CaogaohAdapter(self, listdata,
							null,imageLoader);
					list.setAdapter(caogaomAdapter);
				}
			}
		});
		// set SwipeListener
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
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// 下拉刷新和加载更多均已关闭
		PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		};
		// With both disabled, the pull gestures never reach the empty listener below.
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		list.setXListViewListener(ixListViewListener);
	}

	void GetlistM() {
	}



	/**
	 * These implementations are never registered; the list was given the anonymous listener above
	 * instead.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
