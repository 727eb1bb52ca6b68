/*
 * Shows the detail screen for one match, whose entity arrives in the launching intent under
 * "info". It binds views and click handlers, then asks MatchService for fresh match data, the
 * contestant ranking, the photo album and statistics, and fills the screen from each reply.
 * Match-data replies swap in the new entity and post message 52 so the handler re-runs loadData;
 * statistics replies are grouped by getlist and message 80 attaches them to the list view. The
 * contestant grid is built in code, two cells per row. A successful apply leads through
 * onActivityResult to a share prompt, either directly or after LuckWebActivity returns.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.luck.GoodswebActivity;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseClass.ShareListener;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SlideShowView;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.ShareEntity;
import com.midato.client.data.TongjiEntity;
import com.midato.client.data.UserInfo.UserType;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.FavoriteService;
import com.midato.client.service.MatchService;
import com.midato.client.service.MatchService.MacthInfoRequestListen;
import com.midato.client.service.MatchService.ShareRequestListen;
import com.midato.client.service.MatchService.TJRequestListen;
import com.midato.client.service.MatchService.XiangceListRequestListen;
import com.midato.client.service.MatchService.XuanShouListRequestListen;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;
import com.squareup.picasso.Picasso;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MacthDetailActivity extends BaseActivity {

	View btn_caye;
	/**
	 * Five fixed thumbnails for the leading contestants; each holds its XuanShouInfo as a view
	 * tag, which its click handler reads back.
	 */
	ImageView xuanshou1, xuanshou2, xuanshou3, xuanshou4, xuanshou5;

	Activity self;
	MatchService matchService;
	FavoriteService favoriteService;

	TextView txt_pingtai, txt_zhuban, txt_matname, txt_toupiaosu, txt_baoming,
			txt_fangwen, txt_share, txt_toupiaotime, txt_baomingtime,
			txt_huodongtime, txt_macth_didian, txt_cangyu, txt_name,
			txt_promulgator, txt_chakanquanbu, txt_baomingsu, btn_guize,
			txt_shouchang;
	ImageView touxiang, btn_xuanshou;
	LinearLayout lin_baoming;
	ViewGroup bannerContainer;
	LinearLayout btn_baoming, btn_phone, btn_pinglun, btn_share, btn_shoucang,
			btn_back, view_xuanshou;
	View view_xuanshowgengduo, btn_jubao;
	/**
	 * One sixth of the default display width, set in onCreate; addXuanShowChildView declares its
	 * own local width and does not read this field.
	 */
	int width = 0;
	SlideShowView lun_xiang;
	Dialog dialog;
	/**
	 * The match being shown. It starts as the entity from the intent and is replaced whenever
	 * getInfo succeeds, so handlers should read this field at click time rather than keep a copy.
	 */
	MacthEntity info;
	TextView btn_xuanshoumore;
	BaseClass baseClass;
	ShareListener listener;
	View btn_quan;
	ListView lin_list;
	MacthTJAdapter adapter;
	/**
	 * Statistics split into groups of up to six entries, one group per list row; created in
	 * initView and refilled by getlist.
	 */
	List<List<TongjiEntity>> lists;

	/**
	 * A Handler made with no Looper argument binds to the looper of the thread that builds it,
	 * here the UI thread during activity construction, so the work for messages 52 and 80 runs
	 * there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 52:
				loadData();
				break;
			case 80:
				// The adapter is rebuilt on every statistics reply, so it always wraps the current
				// groups and match code.
				adapter = new MacthTJAdapter(self, lists, info.getCode(),
						myHandler);
				@SuppressWarnings("static-access")
				LinearLayout.LayoutParams lp_layout = (LinearLayout.LayoutParams) lin_list
						.getLayoutParams();
				// With more than three groups the button that expands the list is shown.
				if (lists.size() > 3) {
					btn_quan.setVisibility(View.VISIBLE);
				}
				// Fixed collapsed height of 90 * 2 + 80 = 260 dp, converted to pixels.
				lp_layout.height = ViewUtil.dip2px(self, 90 * 2 + 80);
				lin_list.setLayoutParams(lp_layout);
				lin_list.setAdapter(adapter);
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_detail);
		WindowManager wm = this.getWindowManager();
		width = (wm.getDefaultDisplay().getWidth()) / 6;
		this.baseClass = (BaseClass) getApplicationContext();
		this.favoriteService = baseClass.getFavoriteService();
		this.matchService = baseClass.getMacthService();
		this.self = this;
		// Requires an extras bundle holding a serializable MacthEntity under "info"; without it
		// getExtras() or later info calls fail.
		this.info = (MacthEntity) this.getIntent().getExtras()
				.getSerializable("info");

		// initView must run before init: it creates lists and finds every view that init's
		// callbacks and loadData write to.
		initView();
		init();
		matchService.getInfo(self, info, new MacthInfoRequestListen() {

			@Override
			public void success(MacthEntity data) {
				if (data != null) {
					// The fresh entity replaces the one from the intent before the UI reload is
					// posted, so loadData reads the new values.
					info = data;
					myHandler.sendEmptyMessage(52);
					// Statistics are fetched only after match data arrives, keyed by the refreshed
					// entity's code.
					matchService.getTongji(self, info.getCode(),
							new TJRequestListen() {

								@Override
								public void success(List<TongjiEntity> data) {
									if (data != null && data.size() > 0) {
										// Old groups are cleared first, so a second reply replaces
										// the rows instead of appending to them.
										lists.clear();
										getlist(data);
										myHandler.sendEmptyMessage(80);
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

		initBanner();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initBanner() {

	}

	// Splits the statistics into groups of six entries each.
	void getlist(List<TongjiEntity> data) {
		// Example: 13 entries make groups of 6, 6 and 1. The sixth and twelfth entries close a
		// group through the first branch, and the last entry closes the partial group through the
		// second. A count that is a multiple of six never reaches the second branch with a
		// non-empty leftover.
		if (data.size() > 0) {
			int x = 0;
			List<TongjiEntity> datalist = new ArrayList<TongjiEntity>();
			for (int i = 0; i < data.size(); i++) {
				TongjiEntity info = data.get(i);
				datalist.add(info);
				x++;
				if (x == 6) {
					this.lists.add(datalist);
					x = 0;
					datalist = new ArrayList<TongjiEntity>();
				} else if (i + 1 == data.size()) {
					this.lists.add(datalist);
				}
			}
		}
	}

	void initView() {
		btn_quan = self.findViewById(R.id.btn_quan);
		lists = new ArrayList<List<TongjiEntity>>();
		lin_list = (ListView) self.findViewById(R.id.lin_list);
		txt_pingtai = (TextView) self.findViewById(R.id.txt_pingtai);
		txt_zhuban = (TextView) self.findViewById(R.id.txt_zhuban);
		lun_xiang = (SlideShowView) self.findViewById(R.id.lun_xiang);
		btn_xuanshou = (ImageView) self.findViewById(R.id.btn_xuanshou);
		txt_name = (TextView) self.findViewById(R.id.txt_name);
		txt_chakanquanbu = (TextView) self.findViewById(R.id.txt_chakanquanbu);
		btn_xuanshoumore = (TextView) self
				.findViewById(R.id.btn_xuanshoumore);
		txt_toupiaosu = (TextView) self.findViewById(R.id.txt_toupiaosu);
		txt_matname = (TextView) self.findViewById(R.id.txt_matname);
		txt_baomingtime = (TextView) self.findViewById(R.id.txt_baomingtime);
		txt_fangwen = (TextView) self.findViewById(R.id.txt_fangwen);
		txt_share = (TextView) self.findViewById(R.id.txt_share);
		txt_toupiaotime = (TextView) self.findViewById(R.id.txt_toupiaotime);
		txt_baoming = (TextView) self.findViewById(R.id.txt_baoming);
		txt_huodongtime = (TextView) self.findViewById(R.id.txt_huodongtime);
		txt_macth_didian = (TextView) self.findViewById(R.id.txt_macth_didian);
		txt_cangyu = (TextView) self.findViewById(R.id.txt_cangyu);
		txt_promulgator = (TextView) self.findViewById(R.id.txt_promulgator);
		txt_baomingsu = (TextView) self.findViewById(R.id.txt_baomingsu);
		btn_guize = (TextView) self.findViewById(R.id.btn_guize);
		txt_shouchang = (TextView) self.findViewById(R.id.txt_shouchang);
		touxiang = (ImageView) self.findViewById(R.id.touxiang);
		xuanshou1 = (ImageView) self.findViewById(R.id.xuanshou1);
		xuanshou2 = (ImageView) self.findViewById(R.id.xuanshou2);
		xuanshou3 = (ImageView) self.findViewById(R.id.xuanshou3);
		xuanshou4 = (ImageView) self.findViewById(R.id.xuanshou4);
		xuanshou5 = (ImageView) self.findViewById(R.id.xuanshou5);
		btn_phone = (LinearLayout) self.findViewById(R.id.btn_phone);
		btn_pinglun = (LinearLayout) self.findViewById(R.id.btn_pinglun);
		btn_share = (LinearLayout) self.findViewById(R.id.btn_share);
		btn_shoucang = (LinearLayout) self.findViewById(R.id.btn_shoucang);
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
		btn_baoming = (LinearLayout) self.findViewById(R.id.btn_baoming);
		lin_baoming = (LinearLayout) self.findViewById(R.id.lin_baoming);
		view_xuanshou = (LinearLayout) self.findViewById(R.id.view_xuanshou);
		view_xuanshowgengduo = (View) self
				.findViewById(R.id.view_xuanshowgengduo);
		btn_jubao = (View) self.findViewById(R.id.btn_jubao);
		// Every view below is looked up on self before any listener is attached; a missing id in
		// match_detail gives null here and a failure when the listener is set.
		btn_caye = (View) self.findViewById(R.id.btn_caye);
		
		btn_caye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_good = new Intent(self, GoodswebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("info", "shupu");
				intent_good.putExtras(bundle);
				startActivity(intent_good);
			}
		});
		btn_jubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the type tag "MAT" and the current match code to BaseConfig.repout.
				BaseConfig.repout(self, "MAT", info.getCode());
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isshare blocks a second share request while one is pending; it is set back to
				// true in success and in complete.
				if (isshare) {
					isshare = false;
					matchService.getshare(self, info.getCode(), "MAT", true, new ShareRequestListen() {

						@Override
						public void success(ShareEntity data) {
							if (data != null) {
								// The match description is passed as both the title and the text,
								// together with the server's share URL, the cover image and the
								// reply's isChou flag. listener receives the outcome.
								baseClass.showShare(self, info.getDesc(),
										data.getUrl(), info.getDesc(), listener,
										info.getFengmian(), data.isChou());
							}
							isshare = true;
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
							isshare = true;
						}

						@Override
						public void errorFinal() {
							
						}
					});
				}
			}
		});

		btn_xuanshoumore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, MacthXuanshouList.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("biz", info.getCode());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_baoming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once to stop repeated taps. Each branch that does not start a
				// request re-enables it, and the request path re-enables it in complete.
				btn_baoming.setEnabled(false);
				// The four status values tested here each block applying with a toast; any other
				// status goes on to the server check.
				if ("待报名".equals(info.getStatus())) {
					Toast.makeText(self, "报名尚未开始！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
				} else if ("报名结束".equals(info.getStatus())) {
					Toast.makeText(self, "报名已结束！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
				} else if ("比赛进行中".equals(info.getStatus())) {
					Toast.makeText(self, "比赛进行中！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
				} else if ("比赛结束".equals(info.getStatus())) {
					Toast.makeText(self, "比赛已结束！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
				} else {
					// A waiting dialog covers the server check; touches outside it do not dismiss
					// it.
					dialog = new WaitingDialog(self);
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					LayoutParams lp = dialogWindow.getAttributes();
					dialogWindow.setAttributes(lp);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					matchService.isapply(self, info.getCode(),
							new SwRequestListen() {

								@Override
								public void success(JSONObject data) {
									dialog.cancel();
									Intent intent = new Intent(self,
											ApplyMatchActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", info);
									intent.putExtras(bundle);
									// Request code 1 is the one onActivityResult tests to continue
									// with the share step after a successful apply.
									startActivityForResult(intent, 1);
								}

								@Override
								public void noWeb() {
									
								}

								@Override
								public void error(JSONObject data) {
									
								}

								@Override
								public void error(RequestErrInfo info) {
									
								}

								@Override
								public void complete() {
									dialog.cancel();
									btn_baoming.setEnabled(true);
								}

								@Override
								public void errorFinal() {
									
								}
							});
				}
			}
		});

		btn_guize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, MacthGuiZeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btn_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-blank phone opens the dialer. ACTION_DIAL fills in the number without
				// placing the call.
				if (StringUtils.isNotBlank(info.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + info.getPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		btn_pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, PingLunActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same savemacth call is made whether the match is saved or not. On success
				// the local flag and label are flipped from their state before the tap, so they
				// depend on that flag matching the server.
				favoriteService.savemacth(self, info.getCode(),
						new SwRequestListen() {

							@Override
							public void success(JSONObject data) {
								if (info.isShoucang()) {
									Toast.makeText(self, "收藏取消", 1).show();
									txt_shouchang.setText("收藏");
									info.setShoucang(false);
								} else {
									Toast.makeText(self, "收藏成功", 1).show();
									txt_shouchang.setText("已收藏");
									info.setShoucang(true);
								}
							}

							@Override
							public void noWeb() {
								
							}

							@Override
							public void error(JSONObject data) {
								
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
		});

		xuanshou1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, XuanShouActivity.class);
				Bundle bundle = new Bundle();
				// The tag is set in init's ranking reply; thumbnails without a contestant are
				// GONE, so a visible one carries a XuanShouInfo.
				bundle.putSerializable("info", (XuanShouInfo) v.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xuanshou2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, XuanShouActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (XuanShouInfo) v.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xuanshou3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, XuanShouActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (XuanShouInfo) v.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xuanshou4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, XuanShouActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (XuanShouInfo) v.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xuanshou5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, XuanShouActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (XuanShouInfo) v.getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// This view, btn_xuanshoumore and view_xuanshowgengduo all open the same full contestant
		// list for this match code.
		btn_xuanshou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, MacthXuanshouList.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("biz", info.getCode());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		this.view_xuanshowgengduo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, MacthXuanshouList.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("biz", info.getCode());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Shared by every showShare call in this activity: a completed share tells the server to
		// raise the share count for this match, and the choujiang callback is handed to BaseClass.
		listener = new ShareListener() {

			@Override
			public void success() {
				matchService.plusSharenum(self, info.getCode(), "MAT",
						new SwRequestListen() {

							@Override
							public void success(JSONObject data) {
								
							}

							@Override
							public void noWeb() {
								
							}

							@Override
							public void error(JSONObject data) {
								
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

			@Override
			public void fail() {

			}

			@Override
			public void choujiang() {
				baseClass.choujiang(self);
			}

			@Override
			public void cancle() {

			}
		};
		// Users whose type is qiye do not see the apply section; with no logged-in user it stays
		// visible.
		if (baseClass.getUserInfo() != null
				&& baseClass.getUserInfo().getType() == UserType.qiye) {
			lin_baoming.setVisibility(View.GONE);
		}
		btn_quan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("static-access")
				LinearLayout.LayoutParams lp_layout = (LinearLayout.LayoutParams) lin_list
						.getLayoutParams();
				if (lists.size() > 3) {
					btn_quan.setVisibility(View.VISIBLE);
				}
				// Expands to 90 dp per group, for example 5 groups give 450 dp, then hides the
				// button, since the list now shows every row.
				lp_layout.height = ViewUtil.dip2px(self, lists.size() * 90);
				lin_list.setLayoutParams(lp_layout);
				btn_quan.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Code 1 comes from ApplyMatchActivity started by the apply button, code 2 from
		// LuckWebActivity started below.
		switch (requestCode) {
		case 1:
			if (self.RESULT_OK == resultCode) {
				// Holds the match description, the share URL from the reply and the cover image,
				// and is handed to LuckWebActivity.
				final ShareEntity shareEntity = new ShareEntity();
				matchService.getshare(self, this.info.getCode(), "MAT", false,
						new ShareRequestListen() {

							@Override
							public void success(ShareEntity data) {
								if (data != null) {
									shareEntity.setName(info.getDesc());
								}
								shareEntity.setData(info.getDesc());
								shareEntity.setUrl(data.getUrl());
								shareEntity.setImage(info.getFengmian());
								shareEntity.setIsChou(false);
								// When BaseConfig.ischoujiang is set, LuckWebActivity opens first
								// and the share prompt waits for its result under code 2;
								// otherwise a second getshare request shows the prompt right away.
								if (BaseConfig.ischoujiang) {
									Intent intent = new Intent(self,
											LuckWebActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", shareEntity);
									intent.putExtras(bundle);
									startActivityForResult(intent, 2);
								} else {
									matchService.getshare(self, info.getCode(),
											"MAT", false,
											new ShareRequestListen() {

												@Override
												public void success(
														ShareEntity data) {
													if (data != null) {
														baseClass.showShare(
																self,
																info.getDesc(),
																data.getUrl(),
																info.getDesc(),
																listener,
																info.getFengmian(),
																data.isChou());
													}
												}

												@Override
												public void noWeb() {
													
												}

												@Override
												public void error(String err) {
													
												}

												@Override
												public void error(
														RequestErrInfo info) {
													
												}

												@Override
												public void complete() {
													
												}

												@Override
												public void errorFinal() {
													
												}
											});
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
			break;
		case 2:
			// Any result other than RESULT_OK from LuckWebActivity still ends in the share prompt
			// for this match.
			if (self.RESULT_OK != resultCode) {
				matchService.getshare(self, this.info.getCode(), "MAT", false,
						new ShareRequestListen() {

							@Override
							public void success(ShareEntity data) {
								if (data != null) {
									baseClass.showShare(self, info.getDesc(),
											data.getUrl(), info.getDesc(),
											listener, info.getFengmian(),
											data.isChou());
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
			break;
		default:
			break;
		}
	}

	private boolean isshare = true;

	void init() {
		// The ranking reply drives three things: whether the more-contestants entry shows, the
		// five thumbnails, and the two-column grid.
		matchService.getRenQi(self, 10, "", info.getCode(),
				new XuanShouListRequestListen() {

					@Override
					public void success(List<XuanShouInfo> data, String json) {
						if (data != null && data.size() > 0) {
							view_xuanshowgengduo.setVisibility(View.VISIBLE);
						} else {
							view_xuanshowgengduo.setVisibility(View.GONE);
						}
						// The first five contestants also fill the thumbnails; each carries its
						// contestant as the tag the tap hands to XuanShouActivity.
						ImageView[] tops = { xuanshou1, xuanshou2, xuanshou3, xuanshou4, xuanshou5 };
						for (int i = 0; i < tops.length; i++) {
							XuanShouInfo top = data != null && i < data.size() ? data.get(i) : null;
							tops[i].setTag(top);
							tops[i].setVisibility(top != null ? View.VISIBLE : View.GONE);
							if (top != null) {
								ViewUtil.setImage(self, R.drawable.default_avatar_100_100, top.getUrl() + "!" + ViewUtil.getImageSize(self, 48, 48), tops[i]);
							}
						}
						// Called even for a null or empty list, which clears the grid and returns.
						addXuanShowView(data);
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

		matchService.getmatchxiangce(self, info.getCode(),
				new XiangceListRequestListen() {

					@Override
					public void success(List<ImageEntity> data, String json) {
						// Each album image gets a "!" suffix built from
						// ViewUtil.getImageSize(self, 600f, 800f). The slideshow is set up only
						// when at least one image arrives, so an empty album leaves it untouched.
						if (data.size() > 0) {
							List<ImageEntity> list = new ArrayList<ImageEntity>();
							for (int i = 0; i < data.size(); i++) {
								ImageEntity info = new ImageEntity();
								info.setUrl(data.get(i).getUrl()
										+ "!"
										+ ViewUtil.getImageSize(self, 600f,
												800f));
								info.setLocality(data.get(i).getLocality());
								list.add(info);
							}
							lun_xiang.setUrlsrt(list);
							lun_xiang.setImageCount(list.size());
							lun_xiang.startView();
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

		// Shows the intent's entity at once, so the screen has content before getInfo replies.
		loadData();
		// A success swaps in the fresh entity and posts message 52, which runs loadData again with
		// it.
		matchService.getInfo(self, info, new MacthInfoRequestListen() {

			@Override
			public void success(MacthEntity data) {
				if (data != null) {
					info = data;
					myHandler.sendEmptyMessage(52);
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

	void loadData() {
		if (info.isShoucang()) {
			txt_shouchang.setText("已收藏");
		} else {
			txt_shouchang.setText("收藏");
		}
		this.txt_zhuban.setText(info.getLin());
		this.txt_pingtai.setText(info.getTerrace());
		this.txt_matname.setText(info.getDesc());
		this.txt_name.setText(info.getDesc());
		// The numeric counters are turned into strings by concatenation, since a bare int passed
		// to setText would be read as a resource id.
		this.txt_toupiaosu.setText(info.getVotenum() + "");
		this.txt_fangwen.setText(info.getVisitnum() + "");
		this.txt_baoming.setText(info.getApplynum() + "");
		this.txt_share.setText(info.getSharenum() + "");
		// Each period joins its start and end with "至".
		String t1 = info.getStartbaomingtime() + "至"
				+ info.getEndbaomingtime();
		this.txt_baomingtime.setText(t1);
		String t = info.getStartmacthtime() + "至" + info.getEndbmacthtime();
		this.txt_huodongtime.setText(t);
		String t2 = info.getStarttoutime() + "至" + info.getEndtoutime();
		// The voting period is blank unless both ends are present: a start of "x" with a blank end
		// gives an empty label rather than "x至".
		if (StringUtils.isBlank(info.getStarttoutime())
				|| StringUtils.isBlank(info.getEndtoutime())) {
			t2 = "";
		}
		this.txt_toupiaotime.setText(t2);
		this.txt_macth_didian.setText(info.getAddress());
		this.txt_cangyu.setText(info.getPhone());
		this.txt_promulgator.setText("发布者：" + info.getLin());
		this.txt_chakanquanbu.setText("查看全部选手(已有" + info.getApplynum()
				+ "人报名)");
		this.txt_baomingsu.setText("已有" + info.getApplynum() + "人报名");

		// The avatar URL gets a "!" suffix with the pixel sizes of 90 dp and 100 dp, joined by a
		// comma.
		ViewUtil.setImage(
				self,
				R.drawable.img_avatar_default_100_100,
				info.getLintou() + "!" + ViewUtil.dip2px(self, 90) + ","
						+ ViewUtil.dip2px(self, 100), touxiang);

	}

	void addXuanShowView(List<XuanShouInfo> list) {
		// Old rows are removed first, so each call rebuilds the grid from scratch.
		view_xuanshou.removeAllViews();
		if (list == null || list.size() == 0) {
			return;
		}
		boolean isdan = false;
		// An odd count leaves the last row with one contestant; it is padded after the loop.
		if (list.size() % 2 > 0) {
			isdan = true;
		}
		LinearLayout ly_main = null;
		LinearLayout.LayoutParams lp_main = null;

		for (int i = 0; i < list.size(); i++) {
			// Even indices start a new row holding one cell. Odd indices add a 10 dp spacer and
			// the second cell, then attach the finished row. Example with 3 contestants: 0 starts
			// row A, 1 completes and attaches it, 2 starts row B, and the padding step finishes B.
			if ((i + 1) % 2 > 0) {
				ly_main = new LinearLayout(self);
				lp_main = new LinearLayout.LayoutParams(-1, -2);
				lp_main.setMargins(0, 0, 0, ViewUtil.dip2px(self, 10));
				ly_main.setPadding(ViewUtil.dip2px(self, 10), 0,
						ViewUtil.dip2px(self, 10), 0);
				ViewInfo viewInfo = new ViewInfo();
				viewInfo.index = i;
				viewInfo.info = list.get(i);
				addXuanShowChildView(viewInfo, ly_main);

			} else {
				addLineLayout(ly_main);
				ViewInfo viewInfo = new ViewInfo();
				viewInfo.index = i;
				viewInfo.info = list.get(i);
				addXuanShowChildView(viewInfo, ly_main);
				view_xuanshou.addView(ly_main, lp_main);
			}
		}

		if (isdan) {
			// Adds a spacer and an empty cell so a lone cell keeps half the width, like the cells
			// in full rows.
			addLineLayout(ly_main);
			addXuanShowChildView(null, ly_main);
			view_xuanshou.addView(ly_main, lp_main);
		}

	}

	void addXuanShowChildView(ViewInfo infoflag, LinearLayout ly_content) {
		
		// A null ViewInfo gives an empty cell with only the background; it gets no tag and no
		// click handler.
		XuanShouInfo infotemp = null;
		if(infoflag == null){
		}else{
			infotemp = infoflag.info;
		}
		
		LinearLayout ly_info = new LinearLayout(self);
		ly_info.setOrientation(LinearLayout.VERTICAL);
		// Width MATCH_PARENT with weight 1, so the two cells of a row split its width equally
		// after the spacer.
		LinearLayout.LayoutParams lp_info = new LinearLayout.LayoutParams(-1,
				-2, 1);
		ly_info.setBackgroundColor(self.getResources().getColor(R.color.red));

		if (infotemp != null) {

			RelativeLayout ly_fenmian = new RelativeLayout(self);
			RelativeLayout.LayoutParams lp_lyfenmian = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ly_fenmian.setGravity(Gravity.CENTER);

			ImageView img_fenmian = new ImageView(self);
			img_fenmian.setBackgroundColor(getResources().getColor(
					R.color.c_black));
			img_fenmian.setScaleType(ImageView.ScaleType.CENTER_CROP);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenwidth = dm.widthPixels;
			// Cover size comes from the screen width: 1080 px gives width 540 and height 540 / 2 *
			// 3 = 810. The division happens first, so an odd half-width loses one pixel before the
			// multiply.
			int width = screenwidth / 2;
			int height = width / 2 * 3;
			LinearLayout.LayoutParams lp_fenmian = new LinearLayout.LayoutParams(
					width, height);

			
			ImageView imgTip = new ImageView(self);
			imgTip.setScaleType(ScaleType.FIT_XY);

			RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(
					ViewUtil.dip2px(self, 55),
					ViewUtil.dip2px(self, 43));
			
			tipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgTip.setLayoutParams(tipLayoutParams);
			
			// The tip badge loads only when its value starts with "http". RGB_565 uses two bytes
			// per pixel and has no alpha.
			if (StringUtils.startsWith(infotemp.getTip(), "http")) {
				Picasso.with(getApplicationContext())
						.load(infotemp.getTip())
						.config(Bitmap.Config.RGB_565).into(imgTip);
			}

			// The request suffix is width * 3 and height * 4, so 540 and 810 give "!1620,3240".
			ViewUtil.setImage(self, R.drawable.default_120_160, infotemp.getUrl() + "!" + width * 3 + "," + (height * 4), img_fenmian);

			ly_fenmian.addView(img_fenmian, lp_fenmian);
			ly_info.addView(ly_fenmian, lp_lyfenmian);
			// The badge is added after the cover, so the RelativeLayout draws it on top, pinned to
			// the right edge.
			ly_fenmian.addView(imgTip, tipLayoutParams);

			LinearLayout ly_name = new LinearLayout(self);
			LinearLayout.LayoutParams lp_lyname = new LinearLayout.LayoutParams(
					-1, ViewUtil.dip2px(self, 25));
			lp_lyname.setMargins(0, ViewUtil.dip2px(self, 5), 0, 0);
			ly_name.setGravity(Gravity.CENTER);

			TextView txt_name = new TextView(self);
			txt_name.setMaxWidth(ViewUtil.dip2px(self, 100));
			txt_name.setSingleLine(true);
			LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(
					-2, -2);
			txt_name.setText(infotemp.getName());
			txt_name.setTextColor(getResources().getColor(R.color.c_black));

			LinearLayout ly_top = new LinearLayout(self);
			LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(-1,
					ViewUtil.dip2px(self, 20));
			lp_top.setMargins(0, ViewUtil.dip2px(self, 5), 0,
					ViewUtil.dip2px(self, 5));
			ly_top.setOrientation(LinearLayout.HORIZONTAL);

			ly_top.setGravity(Gravity.CENTER);
			TextView txt_toupiaocount = new TextView(self);
			LinearLayout.LayoutParams lp_toupiaocount = new LinearLayout.LayoutParams(
					-2, -2);
			if (self != null && self.getResources() != null) {
				txt_toupiaocount.setTextColor(self.getResources().getColor(
						R.color.c_white));
			}

			txt_toupiaocount.setText(infotemp.getPiao() + "");
			TextPaint tp_toupiaocount = txt_toupiaocount.getPaint();
			tp_toupiaocount.setFakeBoldText(true);
			txt_toupiaocount.setTextSize(16);
			ly_top.addView(txt_toupiaocount, lp_toupiaocount);

			TextView txt_toupiaocounttemp = new TextView(self);
			LinearLayout.LayoutParams lp_toupiaocounttemp = new LinearLayout.LayoutParams(
					-2, -2);
			if (self != null && self.getResources() != null) {
				txt_toupiaocounttemp.setTextColor(self.getResources().getColor(
						R.color.c_white));
			}
			lp_toupiaocounttemp.setMargins(ViewUtil.dip2px(self, 4), 0, 0, 0);
			txt_toupiaocounttemp.setTextSize(16);
			txt_toupiaocounttemp.setText("票");
			ly_top.addView(txt_toupiaocounttemp, lp_toupiaocounttemp);

			ly_info.addView(ly_top, lp_top);

			LinearLayout ly_bottom = new LinearLayout(self);
			LinearLayout.LayoutParams lp_bottom = new LinearLayout.LayoutParams(
					-1, ViewUtil.dip2px(self, 25));
			lp_bottom.setMargins(0, 0, 0, ViewUtil.dip2px(self, 5));
			ly_bottom.setOrientation(LinearLayout.HORIZONTAL);
			ly_bottom.setGravity(Gravity.CENTER);

			ImageView img_hand = new ImageView(self);
			LinearLayout.LayoutParams lp_hand = new LinearLayout.LayoutParams(
					ViewUtil.dip2px(self, 14), ViewUtil.dip2px(self, 14));
			img_hand.setImageResource(R.drawable.ico_hand);
			ly_bottom.addView(img_hand, lp_hand);

			TextView txt_names = new TextView(self);
			LinearLayout.LayoutParams lp_names = new LinearLayout.LayoutParams(
					-2, -2);
			txt_names.setSingleLine();
			txt_names.setMaxWidth(ViewUtil.dip2px(self, 100));
			if (self != null && self.getResources() != null) {
				txt_names.setTextColor(self.getResources().getColor(
						R.color.c_white));
			}
			txt_names.setTextSize(14);
			txt_names.setText(infotemp.getName());
			lp_names.setMargins(ViewUtil.dip2px(self, 4), 0, 0, 0);
			ly_bottom.addView(txt_names, lp_names);

			ly_info.addView(ly_bottom, lp_bottom);

			
			// The ViewInfo becomes the tag so the shared click handler can read which contestant
			// was tapped.
			ly_info.setTag(infoflag);
			
			ly_info.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						ViewInfo infotempp = (ViewInfo) v.getTag();
						Intent intent = new Intent(self,
								XuanShouActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", infotempp.info);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

		}
		ly_content.addView(ly_info, lp_info);

	}

	/**
	 * Pairs a grid contestant with its position in the ranking list; one is stored as the tag of
	 * each filled cell.
	 */
	private class ViewInfo {
		int index;
		XuanShouInfo info;
	}

	/**
	 * Adds a 10 dp wide, full-height gap between the two cells of a row.
	 */
	void addLineLayout(LinearLayout ly_content) {
		LinearLayout ly_line = new LinearLayout(self);
		LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(self, 10), -1);
		ly_content.addView(ly_line, lp_line);
	}

	/**
	 * Adds a full-width gap 10 dp tall, the vertical counterpart of addLineLayout.
	 */
	void addLineLayouts(LinearLayout ly_content) {
		LinearLayout ly_line = new LinearLayout(self);
		LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(-1,
				ViewUtil.dip2px(self, 10));
		ly_content.addView(ly_line, lp_line);
	}

}
