/*
 * Shows one order's details: recipient name, phone, address, the goods list, and buttons to pay or
 * to confirm receipt. onCreate takes the order passed as the "info" extra and draws it at once.
 * Every onStart then fetches the order again by its code and redraws it through init when a
 * non-null result arrives. Paying goes through ChosePayTypeDialog and ZhifubaoPayUtil, whose
 * success callback reloads the order. Confirming receipt calls querenshouhuo with the order id.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.pay.ChosePayTypeDialog;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.data.good.DingdanEntity;
import com.midato.client.data.good.GoodInfo;
import com.midato.client.service.GoodService;
import com.midato.client.utils.ZhifubaoPayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DingdanxxActivity extends BaseActivity {
	private Activity self;
	BaseClass baseClass;
	GoodService goodService;
	/**
	 * 列表控件
	 */
	private ListView list_data;

	private View btn_back;
	private TextView btn_zf;
	private TextView btn_ok;
	private TextView txt_name;
	private TextView txt_dizi;
	private TextView txt_phone;
	private boolean islastpage = false;
	private DingdanEntity info;
	private dingdanxxAdapter adapter;
	List<GoodInfo> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxiq_activity);
		this.self = this;
		baseClass = (BaseClass) this.getApplicationContext();
		goodService = baseClass.getGoodService();
		// The launching intent must carry extras holding an "info" order, as DingdanAdapter
		// supplies; without extras, getExtras() returns null and this line throws.
		info = (DingdanEntity) getIntent().getExtras().getSerializable("info");
		initView();
		init();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen comes back to the foreground, so the details catch up after a
		// payment or other change.
		load();
		super.onStart();
	}
	private void load(){
		goodService.getDingdan(self,info.getCode(), new GoodService.PageRequestListenxx() {
			@Override
			public void complete() {}

			@Override
			public void success(DingdanEntity info) {
				if(info!=null){
					// The fetched order replaces the field, so later clicks use its id, code and
					// price.
					DingdanxxActivity.this.info = info;
					DingdanxxActivity.this.init();
				}
			}

			@Override
			public void error(String str) {

			}

			@Override
			public void noWeb() {
				
			}

			@Override
			public void errorFinal() {
				
			}

			@Override
			public void error(RequestErrInfo erroInfo) {
			}
		});
	}

	/**
	 * Rebuilds the adapter and the button state from info. It runs once from onCreate and again
	 * after every successful load. The checks run in order, so an order whose status is "8" ends
	 * with the received text even if the not-shipped check matched first.
	 */
	void init() {
		setAdapter();
		txt_name.setText(info.getName());
		txt_phone.setText(info.getPhone());
		txt_dizi.setText(info.getDizi());
		if ("未支付".equals(info.getPayStateDesc())) {
			btn_zf.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.GONE);
		}
		if("未发货".equals(info.getStatusDesc())){
			btn_ok.setText("未发货");
			btn_ok.setEnabled(false);
		}
		if("8".equals(info.getStatus())){
			btn_ok.setText("已收货");
			btn_ok.setEnabled(false);
		}
	}

	public void setAdapter() {
		listdata = info.getGoods();
		// A new adapter is built on each call rather than refreshing the old one. myHandler is
		// already set because field initializers run before onCreate.
		adapter = new dingdanxxAdapter(self, listdata, imageLoader, myHandler);
		list_data.setAdapter(adapter);
	}

	void initView() {
		btn_zf = (TextView) self.findViewById(R.id.btn_zf);
		list_data = (ListView) self.findViewById(R.id.list_data);

		btn_back = self.findViewById(R.id.btn_back);
		txt_name = (TextView) self.findViewById(R.id.txt_name);
		txt_dizi = (TextView) self.findViewById(R.id.txt_dizi);
		txt_phone = (TextView) self.findViewById(R.id.txt_phone);
		btn_ok = (TextView) self.findViewById(R.id.btn_ok);
		// 设置监听事件
		btn_zf.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);
	}

	

	/**
	 * 页面按钮事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				self.finish();
				break;
			case R.id.btn_ok:
				// On success the button is locked with the received text. Failures leave it
				// enabled, so the user can tap again.
				goodService.querenshouhuo(self,info.getId(), new SwRequestListen() {
					@Override
					public void success(JSONObject data) {
						btn_ok.setEnabled(false);
						btn_ok.setText("已收货");
					}

					@Override
					public void error(JSONObject returnObject) {

					}

					@Override
					public void error(RequestErrInfo erroInfo) {
					}

					@Override
					public void complete() {
					}

					@Override
					public void noWeb() {
					}

					@Override
					public void errorFinal() {
					}
				});
				break;
			case R.id.btn_zf:
				ChosePayTypeDialog dialog =new ChosePayTypeDialog(self, true);
				dialog.setOnSelectOptionListenner(new ChosePayTypeDialog.OnSelectOptionListenner() {
					
					@Override
					public void zhifubao() {
						ZhifubaoPayUtil pay = new ZhifubaoPayUtil(self);
						pay.setListenner(new ZhifubaoPayUtil.PayStatusListenner() {
							
							@Override
							public void success() {
								load();
							}
							
							@Override
							public void fail() {
								
							}
						});
						System.out.println("订单号："+"  "+info.getCode());
						// The order code serves as the payment's order number, and the price is
						// turned into a string whatever its type.
						pay.pay("购买商品", info.getCode(), info.getPrice()+"");
						
					}
					
					@Override
					public void weixin() {
					System.out.println("微信");
						
					}
				});
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Message 5 refreshes the goods list. Message 52 also stores the current time as the refresh
	 * time, formatted as month-day hour:minute in the default locale. The other listed codes are
	 * ignored and any unknown code is logged.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				adapter.notifyDataSetChanged();
				break;
			case 52:
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(self.getApplicationContext(), df.format(new Date()));
				adapter.notifyDataSetChanged();
				break;
			case 80:
				break;
			case 4:
				break;
			case 11:
				break;
			case 12:
				break;
			case 21:
				break;
			case 22:
				break;
			case 51:
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		};
	};
}
