/*
 * Shows the child list (getListCity) of the CityInfo passed in under BaseConfig.CityInfoKey,
 * filters it as the user types, and returns the tapped entry to the caller. The activity is its
 * own click listener: onClick tells the back and clear buttons apart by id and treats any other
 * view as a list row whose tag carries the entry. A pick is returned with RESULT_OK under the same
 * key, with pname set from the passed-in entry and type 1.
 */
package com.midato.client.activity.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.CityInfo;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseShiActivity extends Activity implements OnClickListener {

	Activity self;
	// 控件相关
	LinearLayout btn_back;
	View btn_clear;
	/**
	 * listShow is what is currently drawn, either the full child list or a filtered copy; sheninfo
	 * is the entry from the intent and is needed again on every filter and pick.
	 */
	List<CityInfo> listShow;
	LinearLayout view_shi;
	TextView txt_shen;
	EditText txt_condition;
	CityInfo sheninfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_city);
		self = this;
		// initview runs first because loadCityInfo writes to txt_shen and renders into view_shi.
		initview();
		init();
	}

	void init() {
		loadCityInfo();
	}

	void initview() {
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
		view_shi = (LinearLayout) self.findViewById(R.id.view_shi);
		txt_shen = (TextView) self.findViewById(R.id.txt_shen);
		txt_condition = (EditText) self.findViewById(R.id.txt_condition);
		btn_clear = self.findViewById(R.id.btn_clear);
		btn_back.setOnClickListener(this);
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
				String condition = txt_condition.getText().toString();
				getCity(condition);
			}
		});
		btn_clear.setOnClickListener(this);
	}

	void loadCityInfo() {
		view_shi.removeAllViews();
		// With no extra, the list stays empty and sheninfo stays null, so later filtering does
		// nothing.
		if (this.getIntent() != null
				&& this.getIntent().hasExtra(BaseConfig.CityInfoKey)) {
			sheninfo = (CityInfo) this.getIntent().getSerializableExtra(
					BaseConfig.CityInfoKey);
			if (sheninfo != null) {
				txt_shen.setText(sheninfo.getName());
				if (sheninfo.getListCity() != null) {
					listShow = sheninfo.getListCity();
					showCityView();
				}
			}
		} else {
			txt_shen.setText("");
		}

	}

	void showCityView() {
		view_shi.removeAllViews();
		// Rows go straight into view_shi: a 48dp white row, then a 1dp divider, with no divider
		// after the last, so two cities give row, divider, row.
		for (int i = 0; i < listShow.size(); i++) {

			CityInfo item = listShow.get(i);
			// 内容分割线，如果需要的话，就是在这里添加一个横梁
			LinearLayout line = new LinearLayout(self);
			line.setBackgroundColor(getResources().getColor(R.color.linecolor));
			LayoutParams lp_line = new LayoutParams(-1, ViewUtil.dip2px(self,
					1));
			// 每行的布局内容
			LinearLayout line_content = new LinearLayout(self);
			line_content.setPadding(ViewUtil.dip2px(self, 16), 0,
					ViewUtil.dip2px(self, 16), 0);
			line_content.setBackgroundColor(getResources().getColor(
					R.color.c_white));
			line_content.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams lp_content = new LayoutParams(-1, ViewUtil.dip2px(
					self, 48));
			// 地址内容设置
			line_content.setTag(item);
			// Rows built here have no id, so onClick falls through to the tag branch for them.
			line_content.setOnClickListener(this);
			TextView txt_content = new TextView(self);
			txt_content.setTextColor(getResources().getColor(
					R.color.titleBar_title));
			// The size is in dp, so it does not follow the system font scale.
			txt_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			txt_content.setText(item.getName());
			LayoutParams lp_txtcontent = new LayoutParams(-2, -2);
			line_content.addView(txt_content, lp_txtcontent);
			view_shi.addView(line_content, lp_content);
			// 用来判断是否添加间隔
			if (i != listShow.size() - 1) {
				view_shi.addView(line, lp_line);
			}
		}
	}

	/**
	 * 获取城市
	 */
	void getCity(String key) {
		// Filtering is local. A non-blank key keeps entries whose name contains it as a
		// case-sensitive substring, so key "an" keeps "Xian" but not "AN", and a blank key
		// restores the full list. Without sheninfo or a child list the view stays cleared.
		view_shi.removeAllViews();
		if (sheninfo != null && sheninfo.getListCity() != null) {
			if (StringUtils.isNotBlank(key)) {
				listShow = new ArrayList<CityInfo>();
				for (CityInfo item : sheninfo.getListCity()) {
					if (item.getName().contains(key)) {
						listShow.add(item);
					}
				}
			} else {
				listShow = sheninfo.getListCity();
			}
			showCityView();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			self.finish();
		} else if (v.getId() == R.id.btn_clear) {
			txt_condition.setText("");
		} else {
			if (v.getTag() != null) {
				CityInfo info = (CityInfo) v.getTag();
				if (info != null) {
					// pname is filled from the received entry, so the returned object also carries
					// the name of the entry it was listed under.
					info.setPname(sheninfo.getName());
					info.setType(1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(BaseConfig.CityInfoKey, info);
					intent.putExtras(bundle);
					// ChooseShenActivity receives this in onActivityResult and returns it as its
					// own result.
					setResult(RESULT_OK, intent);
					self.finish();
				}
			}
		}
	}
}
