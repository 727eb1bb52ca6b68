/*
 * Lets the user pick a CityInfo and returns it to the calling activity under
 * BaseConfig.CityInfoKey. On start it shows the location, hot-city and view_shen sections and
 * starts a location fix through the application's LocationClient. It then requests the hot list
 * and, once that request completes, the view_shen list, building both as views by hand. Typing
 * into txt_condition switches to a server-side search whose results replace view_shen, and
 * clearing the text restores the cached lists. A hot-city or search pick is returned directly,
 * while a view_shen entry opens ChooseShiActivity, whose result is passed back unchanged through
 * onActivityResult.
 */
package com.midato.client.activity.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.CityInfo;
import com.midato.client.service.CityService;
import com.midato.client.service.CityService.CityListRequestListen;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChooseShenActivity extends Activity {

	Activity self;
	BaseClass baseClass;
	CityService cityService;
	// 控件相关
	View btn_back, txt_hotcity, view_hot, view_dingwei, view_other, btn_clear;
	LinearLayout view_hotcity, view_shen;
	EditText txt_condition;
	TextView txt_local;
	/**
	 * listHot and listShen cache the last successful responses so GetCity can redraw them when the
	 * search text is cleared; listShow holds the current search results.
	 */
	List<CityInfo> listHot, listShen, listShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_province);
		self = this;
		// initView must run before init: init toggles section views, and the loaders render into
		// containers and use click listeners that initView assigns.
		initView();
		init();
	}

	void init() {
		// The application object is cast to BaseClass; cityService and the LocationClient used by
		// getLocation both come from it, so this must precede getLocation.
		baseClass = (BaseClass) this.getApplicationContext();
		cityService = baseClass.getCityService();
		view_hot.setVisibility(View.VISIBLE);
		// The location section is shown up front; the location callback hides it again if the fix
		// fails.
		view_dingwei.setVisibility(View.VISIBLE);
		view_other.setVisibility(View.VISIBLE);
		getLocation();
		// Only the hot-city request is started here; loadShen is called from its complete()
		// callback, so the view_shen request is sent only after the hot-city one has completed.
		loadHotCity();
	}

	void initView() {
		btn_back = self.findViewById(R.id.btn_back);
		view_hotcity = (LinearLayout) self.findViewById(R.id.view_hotcity);
		view_shen = (LinearLayout) self.findViewById(R.id.view_shen);
		txt_condition = (EditText) self.findViewById(R.id.txt_condition);
		view_dingwei = self.findViewById(R.id.view_dingwei);
		view_hot = self.findViewById(R.id.view_hot);
		view_other = self.findViewById(R.id.view_other);
		btn_clear = self.findViewById(R.id.btn_clear);
		txt_local = (TextView) self.findViewById(R.id.txt_local);
		txt_hotcity = self.findViewById(R.id.txt_hotcity);
		txt_hotcity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 点击热门城市，直接返回选择结果
		onHotCityClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank hot-city cells carry a null tag (see showHotCityView), so taps on them do
				// nothing.
				if (v.getTag() != null) {
					CityInfo info = (CityInfo) v.getTag();
					// Type 1 is set on the object before it is returned; checkCity and
					// ChooseShiActivity set the same value on their picks.
					info.setType(1);
					setResult(info);
				}
			}
		};
		OnCityClickListener = onHotCityClickListener;
		onShenClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CityInfo info = (CityInfo) v.getTag();
					Intent intent = new Intent(self, ChooseShiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(BaseConfig.CityInfoKey, info);
					intent.putExtras(bundle);
					// The 995 request code must match the check in onActivityResult, which
					// forwards the child's pick as this activity's result.
					startActivityForResult(intent, 995);
				}
			}
		};
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		txt_condition.addTextChangedListener(new TextWatcher() {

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
				// Runs on every edit, including the setText("") from btn_clear, which therefore
				// also restores the full lists.
				GetCity(txt_condition.getText().toString());
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_condition.setText("");
			}
		});
	}

	void loadHotCity() {
		cityService.getHotCity(self, new CityListRequestListen() {

			@Override
			public void success(List<CityInfo> data) {
				// A null list leaves listHot as it was and the view untouched.
				if (data != null) {
					listHot = data;
					showHotCityView();
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void errorFinal() {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void error(String err) {

			}

			@Override
			public void complete() {
				loadShen();
			}
		});
	}

	void loadShen() {
		cityService.getShen(self, new CityListRequestListen() {

			@Override
			public void success(List<CityInfo> data) {
				if (data != null) {
					listShen = data;
					showShenView();
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void errorFinal() {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void error(String err) {

			}

			@Override
			public void complete() {

			}
		});
	}

	/**
	 * 显示热门城市数据
	 */
	void showHotCityView() {
		// Clearing first makes the method repeatable; GetCity calls it again when the search text
		// is emptied.
		view_hotcity.removeAllViews();
		if (listHot != null) {
			// Grouped into rows of three with the last row padded, so every row has three
			// equal-weight cells.
			List<List<CityInfo>> list_showCity = GetCityShowList(listHot);
			for (List<CityInfo> temp : list_showCity) {
				LinearLayout linearLayout = new LinearLayout(self);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				linearLayout.setTag(hashtable);
				linearLayout.setPadding(0, 0, ViewUtil.dip2px(self, 16), 0);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; each row gets a 16dp bottom margin.
				LayoutParams lp_area = new LayoutParams(-1, -2);
				lp_area.setMargins(0, 0, 0, ViewUtil.dip2px(self, 16));
				for (CityInfo item : temp) {
					TextView textView = new TextView(self);
					// A blank name yields an empty cell with a null tag, so the hot-city listener
					// ignores taps on it.
					if (StringUtils.isNotBlank(item.getName())) {
						textView.setText(item.getName());
						textView.setTag(item);
					} else {
						textView.setText("");
						textView.setTag(null);
					}
					// Width -1 with weight 1 makes the three cells share the row width equally;
					// the 16dp left margin on each cell plus the row's 16dp right padding gives
					// equal gutters.
					LayoutParams lp_text = new LayoutParams(-1,
							ViewUtil.dip2px(self, 40), 1);
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundColor(getResources().getColor(
							R.color.c_white));
					lp_text.setMargins(ViewUtil.dip2px(self, 16), 0, 0, 0);
					textView.setTextSize(16);
					textView.setTextColor(getResources().getColor(
							R.color.titleBar_title));
					linearLayout.addView(textView, lp_text);
					if (onHotCityClickListener != null) {
						textView.setOnClickListener(onHotCityClickListener);
					}
				}
				view_hotcity.addView(linearLayout, lp_area);
			}
		}
	}

	OnClickListener OnCityClickListener, onHotCityClickListener,
			onShenClickListener;

	/**
	 * Rebuilds view_shen from listShen: each entry becomes a vertical wrapper holding a 48dp white
	 * row tagged with the entry and, for all but the last entry, a 1dp divider below it. Tapping a
	 * row opens ChooseShiActivity through onShenClickListener.
	 */
	void showShenView() {
		view_shen.removeAllViews();
		if (listShen != null) {
			for (int i = 0; i < listShen.size(); i++) {
				CityInfo item = listShen.get(i);
				// 一条信息需要行一横梁，标签内容，标签点击按钮
				// 横梁必须的
				LinearLayout line = new LinearLayout(self);
				line.setBackgroundColor(getResources().getColor(
						R.color.linecolor));
				LayoutParams lp_line = new LayoutParams(-1,
						ViewUtil.dip2px(self, 1));
				// 一条信息的内容
				LinearLayout linearLayout = new LinearLayout(self);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams lp_area = new LayoutParams(-1, -2);
				// 内容，文字
				LinearLayout layout_content = new LinearLayout(self);
				layout_content.setOrientation(LinearLayout.VERTICAL);
				layout_content.setTag(item);
				layout_content.setPadding(ViewUtil.dip2px(self, 16), 0,
						ViewUtil.dip2px(self, 16), 0);
				layout_content.setBackgroundColor(getResources().getColor(
						R.color.c_white));
				layout_content.setGravity(Gravity.CENTER_VERTICAL);
				if (onShenClickListener != null) {
					layout_content.setOnClickListener(onShenClickListener);
				}
				LayoutParams lp_content = new LayoutParams(-1,
						ViewUtil.dip2px(self, 48));
				// 内容，文字
				TextView textView = new TextView(self);
				textView.setText(item.getName());
				LayoutParams lp_text = new LayoutParams(-2, -2);
				lp_text.setMargins(ViewUtil.dip2px(self, 16), 0, 0, 0);
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(
						R.color.titleBar_title));
				layout_content.addView(textView, lp_text);
				// 内容，按钮
				linearLayout.addView(layout_content, lp_content);
				// 行之间的横梁
				if (i != listShen.size() - 1) {
					linearLayout.addView(line, lp_line);
				}
				// 内容结合到一个布局中
				view_shen.addView(linearLayout, lp_area);
			}
		}
	}

	private int pixToDip(Context context, int Pixels) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				Pixels, context.getResources().getDisplayMetrics());
	}

	/**
	 * 获取显示数据
	 * 
	 * @param data
	 * @return
	 */
	List<List<CityInfo>> GetCityShowList(List<CityInfo> data) {
		// Splits data into rows of three; flag is the remainder, i.e. the size of the last row
		// when it is short. Example: 7 items give flag 1 and rows [0,1,2], [3,4,5] and [6], and
		// the last row gets 3 - 1 = 2 new CityInfo fillers. 6 items give two full rows and no
		// fillers, and null or empty input returns an empty list.
		List<List<CityInfo>> list_showCity = new ArrayList<List<CityInfo>>();
		if (data != null) {
			// 每条线显示三个，如果不足3的话，补白。
			int flag = data.size() % 3;
			// 如果请求的数据不是3的倍数，则将显示数据进行补白
			List<CityInfo> list = new ArrayList<CityInfo>();
			for (int i = 0; i < data.size(); i++) {
				CityInfo item = data.get(i);
				// 当一行数据凑足三条时，将其另存到显示列表，同时重新生成行数据
				if (list.size() < 3) {
					list.add(item);
				} else {
					list_showCity.add(list);
					list = new ArrayList<CityInfo>();
					list.add(item);
				}
			}
			// 最后一行，需要进行补白
			if (!list.isEmpty()) {
				// flag is 0 when the size is a multiple of three, and the last row is then already
				// full.
				if (flag > 0) {
					for (int i = 0; i < 3 - flag; i++) {
						list.add(new CityInfo());
					}
				}
				list_showCity.add(list);
			}
		}
		return list_showCity;
	}

	/**
	 * 向父activity 返回data
	 * 
	 * @param info
	 */
	void setResult(CityInfo info) {
		// Ends the screen with RESULT_OK and the chosen CityInfo under BaseConfig.CityInfoKey;
		// hot-city picks, search picks and picks relayed from ChooseShiActivity all take this
		// path.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BaseConfig.CityInfoKey, info);
		intent.putExtras(bundle);
		// Calls the framework's setResult(int, Intent), not this one-argument overload.
		this.setResult(RESULT_OK, intent);
		self.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child, missing data or a missing key leaves this screen open so the user can
		// choose again.
		if (requestCode == 995 && resultCode == RESULT_OK && data != null
				&& data.hasExtra(BaseConfig.CityInfoKey)) {
			CityInfo info = (CityInfo) data
					.getSerializableExtra(BaseConfig.CityInfoKey);
			setResult(info);
		}
	}

	void checkCity() {
		// Renders listShow into view_shen with the same row layout as showShenView. A tap here
		// returns the entry at once with type 1 instead of opening ChooseShiActivity. A null or
		// empty listShow just leaves view_shen cleared.
		view_shen.removeAllViews();
		if (listShow != null && listShow.size() != 0) {
			// button点击按钮需要的按钮类
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						CityInfo info = (CityInfo) v.getTag();
						info.setType(1);
						setResult(info);
					}
				}
			};
			for (int i = 0; i < listShow.size(); i++) {
				CityInfo item = listShow.get(i);
				// 一条信息需要行一横梁，标签内容，标签点击按钮
				// 横梁必须的
				LinearLayout line = new LinearLayout(self);
				line.setBackgroundColor(getResources().getColor(
						R.color.linecolor));
				LayoutParams lp_line = new LayoutParams(-1,
						ViewUtil.dip2px(self, 1));
				// 一条信息的内容
				LinearLayout linearLayout = new LinearLayout(self);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams lp_area = new LayoutParams(-1, -2);
				// 内容，文字
				LinearLayout layout_content = new LinearLayout(self);
				layout_content.setOrientation(LinearLayout.VERTICAL);
				layout_content.setTag(item);
				layout_content.setPadding(ViewUtil.dip2px(self, 16), 0,
						ViewUtil.dip2px(self, 16), 0);
				layout_content.setBackgroundColor(getResources().getColor(
						R.color.c_white));
				layout_content.setGravity(Gravity.CENTER_VERTICAL);
				layout_content.setOnClickListener(onClickListener);
				LayoutParams lp_content = new LayoutParams(-1,
						ViewUtil.dip2px(self, 48));
				// 内容，文字
				TextView textView = new TextView(self);
				textView.setText(item.getName());
				LayoutParams lp_text = new LayoutParams(-2, -2);
				lp_text.setMargins(ViewUtil.dip2px(self, 16), 0, 0, 0);
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(
						R.color.titleBar_title));
				layout_content.addView(textView, lp_text);
				// 内容，按钮
				linearLayout.addView(layout_content, lp_content);
				// 行之间的横梁
				if (i != listShow.size() - 1) {
					linearLayout.addView(line, lp_line);
				}
				// 内容结合到一个布局中
				view_shen.addView(linearLayout, lp_area);
			}
		}
	}

	/**
	 * Switches between search mode and the full view. A non-blank key hides the hot and location
	 * sections and asks cityService for matches. A blank key shows all sections and redraws from
	 * the cached listHot and listShen without a new request.
	 */
	void GetCity(final String key) {
		// 读取部分选项
		if (StringUtils.isNotBlank(key)) {
			view_hot.setVisibility(View.GONE);
			view_dingwei.setVisibility(View.GONE);
			view_other.setVisibility(View.VISIBLE);
			// listShow is reset at once, but view_shen keeps its old rows until a reply arrives
			// and checkCity rebuilds it.
			listShow = new ArrayList<CityInfo>();
			cityService.getxuan(self, key, new CityListRequestListen() {

				@Override
				public void success(List<CityInfo> data) {
					// Replies can arrive out of order while the user types, so a reply whose key
					// no longer matches the text field is dropped and cannot overwrite newer
					// results.
					if (!key.equals(txt_condition.getText().toString())) {
						return;
					}
					listShow = data;
					checkCity();
				}

				@Override
				public void noWeb() {

				}

				@Override
				public void errorFinal() {

				}

				@Override
				public void error(RequestErrInfo info) {

				}

				@Override
				public void error(String err) {

				}

				@Override
				public void complete() {

				}
			});
		}
		// 显示全部
		else {
			view_hot.setVisibility(View.VISIBLE);
			view_dingwei.setVisibility(View.VISIBLE);
			view_other.setVisibility(View.VISIBLE);
			// Null cached lists just leave their containers empty.
			showHotCityView();
			showShenView();
		}
	}

	void getLocation()

	{
		// The LocationClient is held by the application object rather than this activity, which is
		// why onDestroy unregisters the listener.
		mLocationClient = baseClass.mLocationClient;
		myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		mLocationClient.start();
	}

	private LocationClient mLocationClient;
	MyLocationListener myLocationListener;

	@Override
	protected void onDestroy() {
		// Unregistering keeps the application-held client from calling into this destroyed
		// activity.
		if (mLocationClient != null && myLocationListener != null) {
			mLocationClient.unRegisterLocationListener(myLocationListener);
		}
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping on the first callback makes each getLocation call a one-shot fix.
			mLocationClient.stop();
			// result starts true, so success types such as 61 and 161, and any type not matched
			// below, keep the section visible. For example, 161 shows the city, while 164 falls in
			// 162–167 and hides the section.
			boolean result = true;
			// Receive Location
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// BDLocation.getLocType():61
				// GPS定位结果，GPS定位成功
				Log.e("BaiduErrCode", location.getLocType() + "GPS定位结果");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				// BDLocation.getLocType():62
				// 扫描整合定位依据失败。此时定位结果无效。
				Log.e("BaiduErrCode", location.getLocType()
						+ "扫描整合定位依据失败，此时定位结果无效");
				result = false;
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				// BDLocation.getLocType():63
				// 网络异常，没有成功向服务器发起请求。此时定位结果无效。
				Log.e("BaiduErrCode", location.getLocType()
						+ "网络异常，没有成功向服务器发起请求，此时定位结果无效。");
				result = false;
			} else if (location.getLocType() == BDLocation.TypeCacheLocation) {
				// BDLocation.getLocType():65
				// 定位缓存的结果
				Log.e("BaiduErrCode", location.getLocType() + "定位缓存的结果");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				// BDLocation.getLocType():66
				// 离线定位结果
				Log.e("BaiduErrCode", location.getLocType() + "离线定位结果，通过。");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocationFail) {
				// BDLocation.getLocType():67
				// 离线定位失败
				Log.e("BaiduErrCode", location.getLocType() + "离线定位失败，通过。");
			} else if (location.getLocType() == 68) {
				// BDLocation.getLocType():68
				// 网络连接失败时，查找本地离线定位时对应的返回结果
				Log.e("BaiduErrCode",
						location.getLocType() + "网络连接失败时，查找本地离线定位时对应的返回结果。");
				result = false;
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// BDLocation.getLocType():161
				// 标识网络定位结果
				Log.e("BaiduErrCode", location.getLocType() + "标识网络定位结果");
			} else if (location.getLocType() >= 162
					&& location.getLocType() <= 167) {
				// BDLocation.getLocType():162-167
				// 服务端定位失败。
				Log.e("BaiduErrCode", location.getLocType() + "服务端定位失败。");
				result = false;
			} else if (location.getLocType() == 502) {
				// BDLocation.getLocType():502
				// key参数错误
				Log.e("BaiduErrCode", location.getLocType() + "Key参数错误");
				result = false;
			} else if (location.getLocType() == 505) {
				// BDLocation.getLocType():505
				// key不存在或者非法
				Log.e("BaiduErrCode", location.getLocType() + "key不存在或者非法");
				result = false;
			} else if (location.getLocType() == 601) {
				// BDLocation.getLocType():601
				// key服务被开发者自己禁用
				Log.e("BaiduErrCode", location.getLocType() + "key服务被开发者自己禁用");
				result = false;
			} else if (location.getLocType() == 602) {
				// BDLocation.getLocType():602
				// key mcode不匹配
				Log.e("BaiduErrCode", location.getLocType() + "key mcode不匹配");
				result = false;
			} else if (location.getLocType() >= 501
					&& location.getLocType() <= 701) {
				// BDLocation.getLocType():501-701
				// key验证失败
				Log.e("BaiduErrCode", location.getLocType() + "key验证失败！");
				// Reached only for 501–701 codes other than 502, 505, 601 and 602, which the
				// earlier branches already caught, each also setting result to false.
				result = false;
			}
			if (result) {
				view_dingwei.setVisibility(View.VISIBLE);
				// txt_local is filled only on success, with the city field of the fix's address.
				txt_local.setText(location.getAddress().city);
			} else {
				// Hiding the section on failure undoes the visibility set in init.
				view_dingwei.setVisibility(View.GONE);
			}
		}
	}
}
