/*
 * Shows the cart passed in from GoodListActivity, its total and a delivery address, and places the
 * order. init unpacks the "data" map, computes the total, requests the saved address from
 * GoodService, and binds the cart to GoodGouwuItemAdapter. The address can also be replaced from
 * GoodAdressActivity. Both paths store it in shouhuodizhiInfo and post loadAddress, so that
 * myHandler redraws the address fields. Buying sends the type and the cart to saveOrder; when an
 * order comes back, a pay-type dialog opens, and its zhifubao choice pays and closes this screen
 * on success.
 */
package com.midato.client.activity.goods;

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
import com.midato.client.activity.pay.ChosePayTypeDialog;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.good.DingdanEntity;
import com.midato.client.data.good.GoodTypeInfo;
import com.midato.client.data.good.GouWuInfo;
import com.midato.client.data.good.ShouhuodizhiInfo;
import com.midato.client.service.GoodService;
import com.midato.client.utils.ZhifubaoPayUtil;

import java.util.HashMap;
import java.util.List;

public class GouWuCheActivity extends Activity {
	Activity self;
	GoodService goodService;
	BaseClass baseClass;

	private PullToRefreshSwipeMenuListView list;
	List<GouWuInfo> list_data;
	
	GoodTypeInfo typeInfo;
	
	View view_dizhi;
	TextView txt_name,txt_tel,txt_address;
	
	
	TextView txt_tishi;
	View btn_goumai,btn_back;
	
	GoodGouwuItemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_gouwuche);
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		goodService = baseClass.getGoodService();
		initView();
		init();
	}
	
	void initView(){
		btn_back = self.findViewById(R.id.btn_back);
		view_dizhi = self.findViewById(R.id.view_dizhi);
		txt_name = (TextView)self.findViewById(R.id.txt_name);
		txt_tel = (TextView)self.findViewById(R.id.txt_tel);
		txt_address = (TextView)self.findViewById(R.id.txt_address);
		list = (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
		txt_tishi = (TextView)self.findViewById(R.id.txt_tishi);
		btn_goumai = self.findViewById(R.id.btn_goumai);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		view_dizhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, GoodAdressActivity.class);
				// The current address goes along, which is null if none has loaded yet; 993 is the
				// request code that onActivityResult matches.
				intent.putExtra("info", shouhuodizhiInfo);
				startActivityForResult(intent, 993);
			}
		});
		btn_goumai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Goumai();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	void init(){
		HashMap<String, Object> hashMap = (HashMap<String, Object>)getIntent().getSerializableExtra("data");
		// All three checks must pass before the casts below; a missing map or key closes the
		// screen.
		if(hashMap==null||!hashMap.containsKey("info")||!hashMap.containsKey("list")){
			self.finish();
		}else{
			list_data = (List<GouWuInfo>)hashMap.get("list");
			typeInfo = (GoodTypeInfo)hashMap.get("info");
			// The total is computed once, here, from the passed cart; nothing else in this class
			// calls changeViewShow again.
			changeViewShow();
			// This only starts the request; the address appears later through myHandler.
			loadDizhi();
			setAdapter();
			initPullList();
		}
	}
	
	/*
	 * 列表操作
	 */
	
	void initPullList() {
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
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				return false;
			}
		});

		PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}

		};
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		list.setXListViewListener(listener);
	}
	
	public void setAdapter() {
		adapter = new GoodGouwuItemAdapter(self, list_data);
		list.setAdapter(adapter);
	}
	
	void changeViewShow(){
		// Same sum as on the list screen: 2 x 3.5 plus 1 x 4 gives 11.0.
		if(list_data!=null&&list_data.size()!=0){
			double price = 0;
			for (GouWuInfo item : list_data) {
				price += item.getCount()*item.getInfo().getPrice();
			}
			txt_tishi.setText("应付:￥"+price);
		}else{
			txt_tishi.setText("您还未购买商品");
		}
	}

	ShouhuodizhiInfo shouhuodizhiInfo;
	
	/*
	 * 列表操作  结束
	 */
	
	/*
	 * 收货地址操作
	 */
	
	void loadDizhi(){
		goodService.getShouhuodizhi(self, new GoodService.ShouhuodizhiRequestListen() {
			
			@Override
			public void success(ShouhuodizhiInfo data) {
				// A null result keeps whatever address is already held.
				if(data!=null){
					shouhuodizhiInfo = data;
					// myHandler was created on the activity's thread, so loadDizhiView runs there
					// whatever thread calls success.
					myHandler.sendEmptyMessage(loadAddress);
				}
			}
			
			@Override
			public void noWeb() {
			}
			
			@Override
			public void error(String err) {
			}

			@Override
			public void error(RequestErrInfo info) {
			}

			@Override
			public void complete() {
			}

			@Override
			public void errorFinal() {
			}
		});
	}
	
	
	/*
	 * 刷新收货地址
	 */
	private final int loadAddress = 100;
	void loadDizhiView(){
		// With no address, all three fields are cleared rather than left showing old text.
		if(shouhuodizhiInfo==null){
			txt_name.setText("");
			txt_tel.setText("");
			txt_address.setText("");
		}else{
			txt_name.setText(shouhuodizhiInfo.getName());
			txt_tel.setText(shouhuodizhiInfo.getTel());
			txt_address.setText(shouhuodizhiInfo.getAddress());
		}
		
	}
	
	/**
	 * True while an order request is in flight, so repeated taps on the buy button send only one
	 * request.
	 */
	boolean isclick = false;
	
	void Goumai(){
		// The flag is cleared on each early return and in complete(); until complete() runs, taps
		// are ignored.
		if(isclick==false){
			isclick = true;
			if(list_data==null||list_data.size()==0){
				isclick = false;
				return;
			}
			if(typeInfo==null){
				isclick = false;
				return;
			}
			// The request carries the type and the whole cart. A success with null data shows no
			// dialog, and the flag is still cleared in complete().
			goodService.saveOrder(self, typeInfo, list_data, new GoodService.OrderInfoRequestListen() {
				
				@Override
				public void success(final DingdanEntity data) {
					if(data!=null){
						ChosePayTypeDialog dialog = new ChosePayTypeDialog(self, true);
						dialog.setOnSelectOptionListenner(new ChosePayTypeDialog.OnSelectOptionListenner() {
							
							@Override
							public void zhifubao() {
								ZhifubaoPayUtil zhifubaoPayUtil = new ZhifubaoPayUtil(self);
								zhifubaoPayUtil.setListenner(new ZhifubaoPayUtil.PayStatusListenner() {
									
									@Override
									public void success() {
										// Only a successful payment closes the screen; fail leaves
										// it open.
										self.finish();
									}
									
									@Override
									public void fail() {
										
									}
								});
								System.out.println("订单号：  "+data.getCode());
								// The amount is the price of the returned DingdanEntity, turned
								// into a string, not the total computed on this screen; the order
								// code is passed along with it.
								zhifubaoPayUtil.pay("购买商品", data.getCode(), data.getPrice()+"");
							}
							
							@Override
							public void weixin() {
								System.out.println("微信");
							}
						});
						dialog.show();
					}
				}
				
				@Override
				public void noWeb() {
				}
				
				@Override
				public void error(String err) {
				}

				@Override
				public void error(RequestErrInfo info) {
				}
				
				@Override
				public void complete() {
					isclick = false;
				}

				@Override
				public void errorFinal() {
				}
			});
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// loadAddress can be a case label because it is a final field with a constant
			// initializer.
			case loadAddress:
				loadDizhiView();
				break;
			default:
				Log.e("msg", "other");
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 993:
			// Only an OK result replaces the address and redraws it; a cancel keeps the current
			// one and its fields.
			if(resultCode == Activity.RESULT_OK){
				shouhuodizhiInfo = (ShouhuodizhiInfo)data.getSerializableExtra("info");
				myHandler.sendEmptyMessage(loadAddress);
			}
			break;

		default:
			break;
		}
	}
}
