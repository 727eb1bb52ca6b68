/*
 * Shows the app's log entries in a list screen. onCreate inflates the layout and calls init, which
 * binds the views, attaches a LogItemAdapter to an empty list and makes the back button close the
 * screen, then calls loadData. The adapter reads that same list object, so loadData only has to
 * refill it through LogUtil.GetLogList and notify the adapter.
 */
package com.midato.client.activity.log;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.midato.client.R;
import com.midato.client.utils.LogInfo;
import com.midato.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends Activity {
	Activity self;
	View btn_back;
	ListView list_data;
	LogItemAdapter adapter;
	List<LogInfo> listinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.log_list);
		self = this;

		init();
	}

	/**
	 * 初始化comp
	 */
	void init() {
		btn_back = self.findViewById(R.id.btn_back);
		list_data = (ListView) self.findViewById(R.id.list_data);

		// This list must stay the same object for the screen's lifetime; replacing it would leave
		// the adapter showing the old one.
		listinfo = new ArrayList<LogInfo>();

		adapter = new LogItemAdapter(self, listinfo);

		list_data.setAdapter(adapter);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				self.finish();
			}
		});

		loadData();
	}

	/**
	 * 加载日志数据
	 */
	void loadData() {
		// Refills the list the adapter was built on, in place, then redraws it.
		listinfo.clear();

		LogUtil.GetLogList(self, null, listinfo);
		adapter.notifyDataSetChanged();
	}
}
