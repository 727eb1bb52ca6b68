/*
 * Shows the detail page for one event that the launching intent passes under "info". The page is
 * drawn first from that copy and later from the server's copy. initView binds the layout views and
 * wires the click handlers. init then requests the photo album, draws the event through loadData
 * and requests a first page of participants, and onStart requests the full event. Network
 * callbacks post codes to myHandler (52 redraws the event, 21 builds participant avatars), and
 * every handler reads the shared info field, which the server copy replaces.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.luck.GoodswebActivity;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SlideShowView;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.ShareEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.service.FavoriteService;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MatchService;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuodongDetailActivity extends BaseActivity {
	ImageView imageView;
	LinearLayout btn_back;
	LinearLayout btn_share;
	LinearLayout btn_shoucang;
	LinearLayout btn_pinglun;
	LinearLayout btn_phone;
	LinearLayout btn_baoming;
	TextView btn_apply;
	SlideShowView lun_xiang;
	TextView txt_fangwen;
	TextView txt_share;
	TextView txt_shouchang;
	TextView txt_name;
	TextView txt_cangyu;
	TextView txt_matname;
	TextView txt_macth_didian;
	TextView txt_huodongtime;
	TextView txt_baomingtime;
	TextView txt_promulgator;
	TextView txt_baoming;
	TextView btn_guize;
	ImageView touxiang;
	TextView txt_baomingsu;
	LinearLayout lin_fabu;
	LinearLayout lin_baoming;
	LinearLayout lin_xuanshou;
	ImageView xuanshou1;
	ImageView xuanshou2;
	ImageView xuanshou3;
	ImageView xuanshou4;
	ImageView xuanshou5;
	LinearLayout li_feng;
	LinearLayout view_xuanshou;
	View view_nodata;
	View btn_caye;
	View btn_jubao;
	View btn_more;
	Activity self;
	BaseClass baseClass;
	FavoriteService favoriteService;
	HuodongService huodongService;
	MatchService matchService;
	/**
	 * The event on screen. It starts as the intent's deserialized copy and loadHuoDongData
	 * replaces it wholesale, so each handler reads it when clicked rather than when it was wired.
	 */
	HuodongEntity info;
	Dialog dialog;
	/**
	 * Share callback handed to showShare. A reported success asks the server to raise the share
	 * count, and choujiang forwards to baseClass.choujiang.
	 */
	BaseClass.ShareListener listener;
	/**
	 * Latest participant page: null until the first response, replaced by loadCanJiaData and read
	 * by loadXuanShow.
	 */
	List<HuoDongCanJiaInfo> list_xuanshou;
	/**
	 * Blocks overlapping share requests. It is cleared when a request starts and set again from
	 * its success or complete callback.
	 */
	private boolean isshare = true;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * delivered on the main looper. Code 21 follows a participant response and 52 follows an event
	 * response; any other code is only logged.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 21:
				loadXuanShow();
				break;
			case 52:
				loadData();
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
		setContentView(R.layout.activites_detail);
		// The application object must be a BaseClass, because it supplies the services and user
		// info that initView reads next.
		baseClass = (BaseClass) this.getApplicationContext();
		self = this;
		// initView must come before init, since init and loadData use info and the views bound
		// there.
		initView();
		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the event is fetched again each time,
		// for example after the registration or comment screen closes, which keeps the counts
		// current. An entity with a blank code is only ever drawn from the intent's copy.
		if (StringUtils.isNotBlank(info.getCode())) {

			loadHuoDongData();
		}

	}

	void initView() {
		favoriteService = baseClass.getFavoriteService();
		huodongService = baseClass.getHuodongService();
		matchService = baseClass.getMacthService();
		// The extras must be non-null and hold a HuodongEntity under "info", because nearly every
		// method dereferences info.
		info = (HuodongEntity) this.getIntent().getExtras()
				.getSerializable("info");
		btn_jubao = self.findViewById(R.id.btn_jubao);
		imageView = (ImageView) self.findViewById(R.id.im_fengmian);
		lun_xiang = (SlideShowView) self.findViewById(R.id.lun_xiang);
		txt_fangwen = (TextView) self.findViewById(R.id.txt_fangwen);
		txt_share = (TextView) self.findViewById(R.id.txt_share);
		txt_baomingtime = (TextView) self.findViewById(R.id.txt_baomingtime);
		txt_name = (TextView) self.findViewById(R.id.txt_name);
		txt_baoming = (TextView) self.findViewById(R.id.txt_baoming);
		txt_huodongtime = (TextView) self.findViewById(R.id.txt_huodongtime);
		txt_macth_didian = (TextView) self.findViewById(R.id.txt_macth_didian);
		txt_cangyu = (TextView) self.findViewById(R.id.txt_cangyu);
		txt_promulgator = (TextView) self.findViewById(R.id.txt_promulgator);
		txt_baomingsu = (TextView) self.findViewById(R.id.txt_baomingsu);
		txt_matname = (TextView) self.findViewById(R.id.txt_matname);
		btn_guize = (TextView) self.findViewById(R.id.btn_guize);

		touxiang = (ImageView) self.findViewById(R.id.touxiang);
		btn_phone = (LinearLayout) self.findViewById(R.id.btn_phone);
		btn_pinglun = (LinearLayout) self.findViewById(R.id.btn_pinglun);
		btn_share = (LinearLayout) self.findViewById(R.id.btn_share);
		btn_shoucang = (LinearLayout) self.findViewById(R.id.btn_shoucang);
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
		btn_apply = (TextView) self.findViewById(R.id.btn_apply);
		btn_baoming = (LinearLayout) self.findViewById(R.id.btn_baoming);
		lin_fabu = (LinearLayout) self.findViewById(R.id.lin_fabu);
		txt_shouchang = (TextView) self.findViewById(R.id.txt_shouchang);
		lin_baoming = (LinearLayout) self.findViewById(R.id.lin_baoming);
		lin_xuanshou = (LinearLayout) self.findViewById(R.id.lin_xuanshou);
		li_feng = (LinearLayout) self.findViewById(R.id.li_feng);
		view_xuanshou = (LinearLayout) self.findViewById(R.id.view_xuanshou);
		view_nodata = self.findViewById(R.id.view_nodata);
		btn_more = self.findViewById(R.id.btn_more);
		btn_caye = self.findViewById(R.id.btn_caye);
		// Stays hidden until loadXuanShow receives an empty or null participant list.
		view_nodata.setVisibility(View.GONE);
		btn_caye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_good = new Intent(self, GoodswebActivity.class);
				startActivity(intent_good);
			}
		});
		btn_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports this event by its code under the type "ACT", the same type string the
				// share requests use.
				BaseConfig.repout(self, "ACT", info.getCode());
			}
		});
		btn_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With a blank phone the tap does nothing; otherwise the dialer opens with the
				// number filled in.
				if (StringUtils.isNotBlank(info.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + info.getPhone()));

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
		});
		btn_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled for the whole attempt to block double taps. Each early return below
				// enables it again, and otherwise complete() does.
				btn_baoming.setEnabled(false);
				// Only a status outside these four reaches the server check. For example, "活动结束"
				// shows "活动已结束！" and stops here.
				if ("待报名".equals(info.getStatus())) {
					Toast.makeText(self, "报名尚未开始！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
					return;
				} else if ("报名结束".equals(info.getStatus())) {
					Toast.makeText(self, "报名已结束！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
					return;
				} else if ("活动进行中".equals(info.getStatus())) {
					Toast.makeText(self, "活动进行中！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
					return;
				} else if ("活动结束".equals(info.getStatus())) {
					Toast.makeText(self, "活动已结束！", Toast.LENGTH_LONG).show();
					btn_baoming.setEnabled(true);
					return;
				}

				// Modal waiting dialog that a touch outside cannot dismiss; it stays up until the
				// isapply request completes.
				dialog = new WaitingDialog(self);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				// The server decides whether this user may apply. Only success opens
				// ApplyHuodongActivity with request code 1, whose OK result onActivityResult turns
				// into the share or lucky-draw flow. The error callbacks are empty, so a refusal
				// just closes the dialog in complete().
				huodongService.isapply(self, info.getCode(),
						new SwRequestListen() {

					@Override
					public void success(JSONObject data) {
						dialog.cancel();
						Intent intent = new Intent(self,
								ApplyHuodongActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}

					@Override
					public void noWeb() {

					}

					@Override
					public void errorFinal() {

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

				});

			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// False means a share request is still in flight, so further taps are ignored.
				if (isshare == false) {
					return;
				}
				isshare = false;
				matchService.getshare(self, info.getCode(), "ACT",
						true, new MatchService.ShareRequestListen() {
							@Override
							public void success(ShareEntity data) {
								// The share sheet opens only when the event has a cover whose show
								// URL is non-blank. Otherwise the response is dropped without any
								// message.
								if (info.getCoverpicurl() != null
										&& StringUtils.isNotBlank(info
												.getCoverpicurl().getShowUrl())) {

									baseClass.showShare(self, info.getDesc(), data.getUrl(), info.getDesc(),
											listener, info.getCoverpicurl().getUrl(), data.isChou());

								}
								// complete() also resets the flag, so the button is re-armed
								// whether or not the sheet opened.
								isshare = true;
							}

							@Override
							public void errorFinal() {

							}

							@Override
							public void error(String err) {

							}

							@Override
							public void error(RequestErrInfo info) {

							}

							@Override
							public void noWeb() {

							}

							@Override
							public void complete() {
								isshare = true;
							}
						});

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HuodongDetailActivity.this.finish();
			}
		});

		btn_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btn_guize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, HuoDongGuiZeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btn_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until complete() fires, so at most one toggle request is
				// outstanding at a time.
				btn_shoucang.setEnabled(false);
				favoriteService.saveact(self, info.getCode(),
						new SwRequestListen() {

					@Override
					public void success(JSONObject data) {
						// The same saveact call toggles the favorite. The label and the local flag
						// flip according to the state before the call: a favorited event becomes
						// "收藏" and false, any other becomes "已收藏" and true.
						if (info.isShoucang()) {
							Toast.makeText(self, "收藏取消", Toast.LENGTH_LONG)
							.show();
							txt_shouchang.setText("收藏");
							info.setShoucang(false);

						} else {
							Toast.makeText(self, "收藏成功", Toast.LENGTH_LONG)
							.show();
							txt_shouchang.setText("已收藏");
							info.setShoucang(true);
						}
					}

					@Override
					public void noWeb() {

					}

					@Override
					public void errorFinal() {

					}

					@Override
					public void error(JSONObject data) {

					}

					@Override
					public void error(RequestErrInfo info) {

					}

					@Override
					public void complete() {
						btn_shoucang.setEnabled(true);
					}

				});
			}
		});

		btn_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, HDPinglunActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listener = new BaseClass.ShareListener() {
			@Override
			public void success() {
				// Reports the completed share with the event code and type "ACT"; the result is
				// ignored.
				matchService.plusSharenum(self, info.getCode(),
						"ACT", new SwRequestListen() {
					@Override
					public void success(JSONObject data) {

					}

					@Override
					public void noWeb() {

					}

					@Override
					public void errorFinal() {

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
				});

			}

			@Override
			public void fail() {

			}

			@Override
			public void cancle() {

			}

			@Override
			public void choujiang() {
				baseClass.choujiang(self);
			}
		};

		// Users of type qiye never see the registration section. When getUserInfo() returns null,
		// the section stays visible.
		if (baseClass.getUserInfo() != null
				&& baseClass.getUserInfo().getType() == UserInfo.UserType.qiye) {
			lin_baoming.setVisibility(View.GONE);
		}
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, CanJiaActivity.class);
				Bundle bundle1 = new Bundle();
				// CanJiaActivity receives only the event code under "biz", not the whole entity.
				bundle1.putString("biz", info.getCode());
				intent.putExtras(bundle1);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 returns from ApplyHuodongActivity and request code 2 from
		// LuckWebActivity.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Declared final so the callback below can fill it. It combines the current info
				// with the share URL from the server and is handed to LuckWebActivity.
				final ShareEntity shareEntity = new ShareEntity();
				matchService.getshare(self, info.getCode(), "ACT",
						false, new MatchService.ShareRequestListen() {

							@Override
							public void success(ShareEntity data) {
								if (data != null) {
									shareEntity.setName(info.getDesc());
								}
								shareEntity.setData(info.getDesc());
								shareEntity.setUrl(data.getUrl());
								if (info.getCoverpicurl() != null
										&& StringUtils.isNotBlank(info
												.getCoverpicurl().getShowUrl())) {
									shareEntity.setImage(info.getCoverpicurl()
											.getUrl());
								}
								// The drawing flag is always false on the entity handed to the
								// lucky-draw page.
								shareEntity.setIsChou(false);

								// BaseConfig.ischoujiang chooses between opening the lucky-draw
								// page as request 2 and showing the share sheet here. The sheet
								// path requests the share data a second time before showing it.
								if (BaseConfig.ischoujiang) {
									Intent intent = new Intent(self,
											LuckWebActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", shareEntity);
									intent.putExtras(bundle);
									startActivityForResult(intent, 2);

								} else {
									matchService.getshare(self, info.getCode(),
											"ACT", false,
											new MatchService.ShareRequestListen() {

												@Override
												public void success(
														ShareEntity data) {
													if (data != null
															&& info.getCoverpicurl() != null
															&& StringUtils
															.isNotBlank(info
																	.getCoverpicurl()
																	.getShowUrl())) {

														baseClass
														.showShare(
																self,
																info.getDesc(),
																data.getUrl(),
																info.getDesc(),
																listener,
																info.getCoverpicurl()
																.getUrl(),
																data.isChou());

													}
												}

												@Override
												public void errorFinal() {

												}

												@Override
												public void error(String err) {

												}

												@Override
												public void error(
														RequestErrInfo info) {

												}

												@Override
												public void noWeb() {

												}

												@Override
												public void complete() {

												}
											});
								}

							}

							@Override
							public void errorFinal() {

							}

							@Override
							public void error(String err) {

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
						});

			}
			break;

		case 2:
			// When LuckWebActivity returns anything but RESULT_OK, such as RESULT_CANCELED after
			// the back key, the share sheet is offered. An OK result ends the flow.
			if (resultCode != RESULT_OK) {

				matchService.getshare(self, info.getCode(), "ACT",
						false, new MatchService.ShareRequestListen() {

							@Override
							public void success(ShareEntity data) {
								if (data != null
										&& info.getCoverpicurl() != null
										&& StringUtils.isNotBlank(info
												.getCoverpicurl().getShowUrl())) {

									baseClass.showShare(self, info.getDesc(),
											data.getUrl(), info.getDesc(),
											listener, info.getCoverpicurl()
													.getUrl(),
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
		}
	}

	/**
	 * 
	 * 描述:从服务端加载数据
	 * 
	 */
	void loadHuoDongData() {
		// Sends the current info to the server. Non-null data replaces info and posts 52, so
		// loadData redraws from the server copy; a null or failed response leaves the earlier copy
		// on screen.
		huodongService.getInfo(self, info, new HuodongService.HuoDongInfoRequestListen() {

			@Override
			public void success(HuodongEntity data) {
				if (data != null) {
					info = data;
					myHandler.sendEmptyMessage(52);

				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void errorFinal() {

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
		});

	}

	void loadCanJiaData() {
		// Requests one page for this event's code with the arguments 0 and 10 and an empty string.
		// Further participants are reached through btn_more.
		huodongService.getCanJia(self, 0, 10, info.getCode(), "",
				new HuodongService.HuoDongCanJiaPageRequestListen() {
			@Override
			public void success(HuodongService.CanJiaPageRequestData data) {
				if (list_xuanshou == null) {
					list_xuanshou = new ArrayList<HuoDongCanJiaInfo>();
				}
				// The response list replaces the field outright, and loadXuanShow handles a null
				// or empty list.
				list_xuanshou = data.getData();
				myHandler.sendEmptyMessage(21);
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void errorFinal() {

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
		});

	}

	/**
	 * Renders the intent's copy first so the page is filled before any request returns. The
	 * participants are fetched only for entities that have a code.
	 */
	void init() {
		// The album is requested even for a blank code. In that case loadData hides the slideshow
		// anyway.
		huodongService.gethuodongxiangce(self, info.getCode(),
				new MatchService.XiangceListRequestListen() {

			@Override
			public void success(List<ImageEntity> data, String json) {
				// An empty album leaves the slideshow unstarted.
				if (data.size() > 0) {
					List<ImageEntity> list = new ArrayList<>();
					for (int i = 0; i < data.size(); i++) {
						ImageEntity info = new ImageEntity();
						// Each URL gets "!" followed by the size string that ViewUtil.getImageSize
						// builds from 600 and 800. The locality is copied unchanged, and the local
						// name info here shadows the field.
						info.setUrl(data.get(i).getUrl()
								+ "!"
								+ ViewUtil.getImageSize(self, 600f, 800f));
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
			public void errorFinal() {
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
		});
		loadData();
		// The event itself is fetched in onStart, which follows at once.
		if (StringUtils.isNotBlank(info.getCode())) {
			loadCanJiaData();
		}

	}

	/**
	 * Draws every event field from info. It runs once from init with the intent's copy and again
	 * from myHandler with the server's copy, and the blank-code branch only hides views, never
	 * shows them again.
	 */
	void loadData() {

		if (info.isShoucang()) {
			txt_shouchang.setText("已收藏");
		} else {
			txt_shouchang.setText("收藏");
		}
		// A blank code hides the publisher, registration, participant and slideshow sections and
		// disables the server-backed buttons. A cover with a non-blank locality is then decoded
		// from that URI into the cover image instead.
		if (!StringUtils.isNotBlank(info.getCode())) {
			lin_fabu.setVisibility(View.GONE);
			lin_baoming.setVisibility(View.GONE);
			lin_xuanshou.setVisibility(View.GONE);
			btn_shoucang.setEnabled(false);
			btn_phone.setEnabled(false);
			btn_pinglun.setEnabled(false);
			btn_share.setEnabled(false);
			lun_xiang.setVisibility(View.GONE);
			if (info.getCoverpicurl() != null
					&& StringUtils
					.isNotBlank(info.getCoverpicurl().getLocality())) {
				li_feng.setVisibility(View.VISIBLE);
				Uri imageUri = Uri.parse(info.getCoverpicurl().getLocality());
				Bitmap photo = BitmapHelper.decodeUriAsBitmap(self, imageUri);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(photo);
			}
		}
		// Concatenating with "" turns each count into text whatever its declared type.
		txt_fangwen.setText("" + info.getVisitnum());
		txt_baoming.setText("" + info.getApplynum());
		txt_share.setText("" + info.getSharenum());

		txt_matname.setText(info.getDesc());
		txt_macth_didian.setText(info.getAddress());
		// The phone text is parsed as HTML, and a null phone is replaced by "" first.
		txt_cangyu.setText(Html.fromHtml(info.getPhone() == null ? "" : info.getPhone()));
		txt_promulgator.setText("发布者：" + info.getLin());
		txt_name.setText(info.getDesc());
		String t1 = info.getStartbaomingtime() + "至" + info.getEndbaomingtime();
		txt_baomingtime.setText(t1);
		// The event time is written only when both ends are non-blank, so a missing end keeps
		// whatever text was shown before. This check uses the app's own StringUtils, not the
		// imported one.
		if (com.midato.client.utils.StringUtils.isNotBlank(info.getShowstarthuodongtime())
				&& com.midato.client.utils.StringUtils.isNotBlank(info.getShowendbhuodongtime())) {
			String t = info.getShowstarthuodongtime() + "至"
					+ info.getShowendbhuodongtime();
			txt_huodongtime.setText(t);
		}

		txt_baomingsu.setText("已有" + info.getApplynum() + "人报名");

		// The avatar URL gets "!" plus the pixel sizes of 90dp and 100dp joined by a comma. For
		// example, where dip2px maps them to 180 and 200 the suffix is "!180,200"; the default
		// drawable is the fallback.
		ViewUtil.setImage(
				self,
				R.drawable.img_avatar_default_100_100,
				info.getLintou()
				+ "!" + ViewUtil.dip2px(self, 90) + ","
				+ ViewUtil.dip2px(self, 100), touxiang);

	}

	/**
	 * A null or empty list hides the participant row and shows the no-data view. Otherwise the old
	 * avatars are removed before one is added per participant, so a repeated response does not
	 * duplicate them.
	 */
	void loadXuanShow() {
		if (list_xuanshou == null || list_xuanshou.size() == 0) {
			lin_xuanshou.setVisibility(View.GONE);
			view_nodata.setVisibility(View.VISIBLE);
			return;
		}
		view_nodata.setVisibility(View.GONE);
		lin_xuanshou.setVisibility(View.VISIBLE);
		view_xuanshou.removeAllViews();
		if (list_xuanshou != null && list_xuanshou.size() != 0) {
			for (HuoDongCanJiaInfo info : list_xuanshou) {
				addXuanShowView(info);
			}
		}

	}

	/**
	 * Adds one 48dp square avatar with a 10dp left margin. Because the conditional binds looser
	 * than +, a participant without a user passes "" as the whole URL; otherwise the face path
	 * gets "!" plus the size string.
	 */
	void addXuanShowView(final HuoDongCanJiaInfo infotemp) {
		ImageView imageView = new ImageView(self);
		LinearLayout.LayoutParams ly_img = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48));
		ly_img.setMargins(ViewUtil.dip2px(self, 10), 0, 0, 0);
		ViewUtil.setImageNoCache(self,
				R.drawable.default_avatar_100_100,
				infotemp.getUser() == null ? "" : infotemp.getUser()
						.getFaceShowPath()
						+ "!"
						+ ViewUtil.getImageSize(self,
								ViewUtil.dip2px(self, 48),
								ViewUtil.dip2px(self, 48)), imageView);
		view_xuanshou.addView(imageView, ly_img);
		// The tag carries the participant, so the click handler reads it back from the clicked
		// view and passes it to CanJiaInfoActivity.
		imageView.setTag(infotemp);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {

					Intent intent = new Intent(self, CanJiaInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (HuoDongCanJiaInfo) v
							.getTag());
					intent.putExtras(bundle);
					self.startActivity(intent);
				}

			}
		});

	}

}
