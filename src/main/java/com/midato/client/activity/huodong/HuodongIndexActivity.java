/*
 * Hosts the activity list screen. On create it wires the list, adapter and footer, then asks
 * HuodongService for the "ACT" type catalogue and adds one clickable label per type. Type labels,
 * pull-to-refresh and the footer's load-more all call InitNew with a page number; refresh and
 * load-more do so on a new background thread. The UI is changed through myHandler, which maps
 * integer codes to visibility toggles, loading-dialog show and hide, and adapter refreshes.
 * HuodongAdapter sends FRESH_DATA here after a cancel and shares the listdata list with this
 * activity.
 */
package com.midato.client.activity.huodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RTPullListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwDialogLoading;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.TypeEntity;
import com.midato.client.service.HuodongService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HuodongIndexActivity extends BaseActivity {
	List<HuodongEntity> listdata;
	private Activity self;
	BaseClass baseClass;
	HuodongService huodongService;
	/**
	 * Message codes for myHandler; FRESH_DATA is also sent by HuodongAdapter, while codes 100 and
	 * 101 are handled with literal values.
	 */
	public static final int CHANGE_NUMBER = 80;
	public static final int OPT_CLICK = 51;
	public static final int FRESH_DATA = 52;

	public static final int LOAD_NODATA = 12;
	public static final int ReLoad_Data = 90;
	protected static final int INTERNET_FAILURE = -1;// 网络故障
	private View areaData;
	private View areaNoData;
	protected static final int LOAD_SUCCESS = 1;
	protected static final int LOAD_MORE_SUCCESS = 3;
	protected static final int NO_MORE_INFO = 4;
	protected static final int LOAD_NEW_INFO = 5;
	protected static final int LOAD_HASDATA = 11;
	protected static final int LOAD_SHOW = 21;
	protected static final int LOAD_HIDE = 22;
	protected SwDialogLoading dialogLoading;
	protected RTPullListView pullListView;
	RelativeLayout footerView;
	protected ProgressBar moreProgressBar;

	HuodongAdapter adapter;
	LinearLayout lin_type;
	List<TypeEntity> listtepe = new ArrayList<TypeEntity>();
	/**
	 * Code of the type label last tapped; empty until one is tapped.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_index);
		self = this;
		baseClass = (BaseClass) getApplicationContext();
		huodongService = baseClass.getHuodongService();
		listdata = new ArrayList<HuodongEntity>();
		init();
		InitListView();
		// Called last, once init and InitListView have created the views and adapter that
		// myHandler's cases use.
		InitNew(0);
	}

	/**
	 * Zero-based page index shared by pull-to-refresh, load-more and the reload messages.
	 */
	private int page = 0;
	private int size = 10;

	public void InitNew(int page) {
		
	}

	void init() {
		areaData = self.findViewById(R.id.area_data);
		areaNoData = self.findViewById(R.id.area_nodata);
		lin_type = (LinearLayout) self.findViewById(R.id.lin_type);
		// The request is asynchronous: labels appear only on success, and a JSON parse error is
		// only printed.
		huodongService.getType(self, "ACT", new SwRequestListen() {
			@Override
			public void success(JSONObject data) {

                try {
                    JSONArray content = data.getJSONArray("content");
                    // Empties the old list before the field is pointed at the newly parsed one;
                    // the labels are appended to lin_type without removing earlier children.
                    listtepe.clear();
                    listtepe = TypeEntity.getListByJson(content);
                    for (int i = 0; i < listtepe.size(); i++) {
                        TextView txt_type = new TextView(self);
                        txt_type.setText(listtepe.get(i).getDesc());
                        // The type code travels in the view's tag and is read back as a string on
                        // click, becoming the new type before InitNew(0) asks for page 0.
                        txt_type.setTag(listtepe.get(i).getCode());
                        txt_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                type = String.valueOf(v.getTag());
                                InitNew(0);
                            }
                        });
                        lin_type.addView(txt_type);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void error(JSONObject data) {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {

			}

			@Override
			public void errorFinal() {

			}
		});

	}

	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * refresh and load-more threads are handled on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReLoad_Data:
				page = 0;
				InitNew(page);
				break;
			case CHANGE_NUMBER:

				break;
			case FRESH_DATA:
				// Rebinds the rows from listdata; adapter is set once InitListView has run.
				adapter.notifyDataSetChanged();
				break;
			case OPT_CLICK:

				break;
			case LOAD_HASDATA:

				areaData.setVisibility(View.VISIBLE);
				areaNoData.setVisibility(View.GONE);
				break;
			case LOAD_NODATA:
				areaData.setVisibility(View.GONE);
				areaNoData.setVisibility(View.VISIBLE);
				break;
			case LOAD_MORE_SUCCESS:
				footerView.setVisibility(View.VISIBLE);
				moreProgressBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case NO_MORE_INFO:

				footerView.setVisibility(View.GONE);
				break;
			case LOAD_NEW_INFO:
				footerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				break;
			case LOAD_SHOW:

				// Each LOAD_SHOW makes a new dialog and overwrites the reference, so LOAD_HIDE
				// dismisses only the latest one.
				dialogLoading = new SwDialogLoading(self, R.style.HKDialog);
				dialogLoading.show();
				break;
			case LOAD_HIDE:

				if (dialogLoading != null)
					dialogLoading.dismiss();
				break;
			// End of a load: hides the footer and spinner, dismisses any dialog, rebinds the rows
			// and ends the pull refresh.
			case 100:

				footerView.setVisibility(View.GONE);
				moreProgressBar.setVisibility(View.GONE);
				if (dialogLoading != null)
					dialogLoading.dismiss();
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				break;
			// Same as ReLoad_Data: resets to page 0 and reloads.
			case 101:
				page = 0;
				InitNew(page);
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		};
	};

	public void InitListView() {
		pullListView = (RTPullListView) self.findViewById(R.id.list_data);
		// Built in faqi mode with this activity's handler, so rows offer the creator's actions and
		// FRESH_DATA comes back to myHandler.
		adapter = new HuodongAdapter(self, listdata, MyActiviesActivity.ActivityType.faqi,
				myHandler, imageLoader);
		pullListView.setAdapter(adapter);
		View view = LayoutInflater.from(this).inflate(R.layout.list_footview,
				null);

		footerView = (RelativeLayout) view.findViewById(R.id.list_footview);
		// Hidden until LOAD_MORE_SUCCESS or LOAD_NEW_INFO shows it; NO_MORE_INFO and code 100 hide
		// it again.
		footerView.setVisibility(View.GONE);
		moreProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
		pullListView.addFooterView(footerView);
		pullListView
				.setonRefreshListener(new RTPullListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// page is reset on the UI thread before the background thread asks for
						// page 0.
						page = 0;
						new Thread(new Runnable() {
							@Override
							public void run() {
								InitNew(0);
							}
						}).start();
					}
				});
		View.OnClickListener clkListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreProgressBar.setVisibility(View.VISIBLE);
				// The pre-increment fixes the page number before the thread starts: page 2 becomes
				// 3 and InitNew(3) runs even if page changes meanwhile.
				final int next = ++page;
				new Thread(new Runnable() {
					@Override
					public void run() {
				
						InitNew(next);
					}
				}).start();
			}
		};
		footerView.setOnClickListener(clkListen);
		// One listener serves both a tap on the footer and the list's own load-more trigger.
		pullListView.setMoreLoad(clkListen);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
	}
}
