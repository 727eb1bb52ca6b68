/*
 * Binds each HuodongEntity in the caller's list to a huodong_item row and wires the row's controls
 * to HuodongService calls and to the detail, edit and enrolment screens. The type given at
 * construction (faqi or canjia) decides which actions a row offers. That choice is combined with
 * the entity's status and with whether the current user's nickname equals the entity's getLin
 * value. Results come back in three ways: starting another activity, placing a fetched object in a
 * static slot on BaseClass or BaseConfig before starting the next screen, or sending FRESH_DATA
 * through the caller's Handler.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MatchService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class HuodongAdapter extends BaseAdapter {
	private Activity activity;
	TextView txt_h, txt_d, txt_f;
	private LayoutInflater inflater = null;
	/**
	 * Holds the same list reference the caller passes in, so entries the owning activity adds show
	 * up here after notifyDataSetChanged.
	 */
	List<HuodongEntity> list_data;
	/**
	 * Receives FRESH_DATA after an enrolment is cancelled; what that message does is up to the
	 * owning activity.
	 */
	Handler myhandler;

	public MyActiviesActivity.ActivityType getType() {
		return type;
	}

	public void setType(MyActiviesActivity.ActivityType type) {
		this.type = type;
	}

	/**
	 * Read when a row is bound, to set button visibility, and again inside the txt_edit click
	 * handler, to pick the edit path.
	 */
	MyActiviesActivity.ActivityType type;
	BaseClass baseClass;
	HuodongService huodongService;
	ImageLoader imageLoader;

	public HuodongAdapter(Activity activity, List<HuodongEntity> data,
			MyActiviesActivity.ActivityType type, Handler myhandler,
			ImageLoader imageLoader) {
		this.type = type;
		this.activity = activity;
		list_data = data;
		this.myhandler = myhandler;
		this.imageLoader = imageLoader;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application object must be a BaseClass or this cast throws; it also supplies the
		// logged-in user that getView compares against.
		baseClass = (BaseClass) activity.getApplicationContext();
		huodongService = baseClass.getHuodongService();
	}

	@Override
	public int getCount() {
		// Counts the shared list directly; getItem below returns null for a null list or for a
		// position at or past the end.
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		if (list_data == null || list_data.size() <= position) {
			return null;
		}
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id identifies an entity only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

		// Recycled rows are reused as they are; every text, visibility and listener below is set
		// again on each bind so a reused row takes on the current entity.
		if (view == null) {

			view = inflater.inflate(R.layout.huodong_item, null);
		}
		// A position past the end of the list returns a null view instead of throwing.
		if (list_data.size() <= i) {
			view = null;
		} else {
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			TextView txt_diqu = (TextView) view.findViewById(R.id.txt_diqu);
			TextView txt_state = (TextView) view.findViewById(R.id.txt_state);
			TextView btn_close = (TextView) view.findViewById(R.id.btn_close);
			TextView txt_chakan = (TextView) view.findViewById(R.id.txt_chakan);
			TextView txt_edit = (TextView) view.findViewById(R.id.txt_edit);
			ImageView im_fengmian = (ImageView) view
					.findViewById(R.id.im_fengmian);
			TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			TextView txt_myinfo = (TextView) view.findViewById(R.id.txt_myinfo);
			// Captured by every click handler below, so each handler acts on the entity bound
			// here.
			final HuodongEntity info = list_data.get(i);
			txt_time.setText(info.getCreatortime());
			txt_diqu.setText(info.getAreacdesc());
			txt_name.setText(info.getDesc());
			txt_state.setText(info.getStatus());

			// only the creator may close an activity that is not closed yet
			if (baseClass.getUserInfo().getNickName().equals(info.getLin())
					&& !"已关闭".equals(info.getStatus())) {
				btn_close.setVisibility(View.VISIBLE);
			} else {
				System.out.println("lin=======" + info.getLin());
				System.out.println("name======="
						+ baseClass.getUserInfo().getUname());
				btn_close.setVisibility(View.GONE);
			}
			// Worked cases: faqi with status 待报名 shows edit and hides cancel; canjia with 报名中
			// shows edit and cancel and hides close whatever the nickname check above decided.
			if (type == MyActiviesActivity.ActivityType.faqi) {
				btn_cancel.setVisibility(View.GONE);
				if (!"待报名".equals(info.getStatus())) {
					txt_edit.setVisibility(View.GONE);
				} else {
					txt_edit.setVisibility(View.VISIBLE);
				}
			} else {

				btn_close.setVisibility(View.GONE);
				if (!"报名中".equals(info.getStatus())) {
					txt_edit.setVisibility(View.GONE);
					btn_cancel.setVisibility(View.GONE);
				} else {
					txt_edit.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.VISIBLE);
				}

			}

			// Opens CanJiaInfoActivity with a HuoDongCanJiaInfo that carries only the current
			// user; nothing from the row's entity is put into it.
			txt_myinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HuoDongCanJiaInfo huoDongCanJiaInfo = new HuoDongCanJiaInfo();
					huoDongCanJiaInfo.setUser(baseClass.getUserInfo());
					Intent intent = new Intent(activity,
							CanJiaInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", huoDongCanJiaInfo);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}

			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cancellation runs only after the user confirms; the negative button just
					// closes the dialog.
					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage("确定取消报名？")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// The enrolment is identified by the entity's code;
											// the failure callbacks are empty, so on error nothing
											// changes on screen.
											huodongService.cancel(activity,
													info.getCode(), new SwRequestListen() {
														@Override
														public void success(JSONObject data) {
															Toast.makeText(
																	activity,
																	"报名取消成功！",
																	Toast.LENGTH_SHORT)
																	.show();
															// Asks the owning activity through its Handler to
															// refresh; the entity and its status are left as
															// they were.
															myhandler
																	.sendEmptyMessage(HuodongIndexActivity.FRESH_DATA);

														}

														@Override
														public void error(JSONObject data) {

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

														@Override
														public void errorFinal() {

														}
													});
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).show();

				}
			});
			txt_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type is checked at click time; with any type other than faqi or canjia
					// the tap does nothing.
					if (type == MyActiviesActivity.ActivityType.faqi) {
						// Creator path: fetches the editable copy and, only if its code is
						// non-blank, puts it in BaseClass's static entity slot before opening
						// ReleaseHuodongTypeActivity.
						huodongService.getInfoedit(activity, info.getCode(),
								new HuodongService.HuoDongInfoRequestListen() {
									@Override
									public void success(HuodongEntity data) {
										if (data != null && StringUtils.isNotBlank(data.getCode())) {
											BaseClass.setHuodongEntity(new HuodongEntity());

											BaseClass.setHuodongEntity(data);
											Intent intent = new Intent(
													activity,
													ReleaseHuodongTypeActivity.class);
											activity.startActivity(intent);
										}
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

									@Override
									public void errorFinal() {

									}
								});
					} else if (type == MyActiviesActivity.ActivityType.canjia) {
						// Participant path: the same service method with an ApplyRequestListen
						// returns a MacthApplyinfo. It is marked with type "1" and stored in
						// BaseConfig.macthApplyinfo, and the row's own entity travels in the
						// bundle under "info".
						huodongService.getInfoedit(activity, info.getCode(),
								new MatchService.ApplyRequestListen() {

									@Override
									public void success(MacthApplyinfo data) {
										if (data != null) {
											Intent intent = new Intent(activity,
													ApplyHuodongActivity.class);
											data.setType("1");
											Bundle bundle = new Bundle();
											BaseConfig.macthApplyinfo = data;
											bundle.putSerializable("info", info);
											intent.putExtras(bundle);
											activity.startActivity(intent);
										}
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

									@Override
									public void errorFinal() {

									}
								});
					}

				}

			});
			// The view link and the cover image both open HuodongDetailActivity with the row's
			// entity under "info".
			txt_chakan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							HuodongDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			im_fengmian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							HuodongDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the entity's code to guangbi; the button is only visible to the
					// creator in faqi mode, so only they can reach this call.
					huodongService.guangbi(activity, info.getCode(),
							new SwRequestListen() {
                               @Override
                               public void success(JSONObject data) {
                                   // The entity's status is updated and the rows rebound, so the
                                   // change survives scrolling and refreshes.
                                   info.setStatus("已关闭");
                                   txt_state.setText("已关闭");
                                   btn_close.setVisibility(View.GONE);
                                   txt_edit.setVisibility(View.GONE);
                                   HuodongAdapter.this.notifyDataSetChanged();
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
			});
			// cover image url carries the requested size after "!"
			ViewUtil.setImage(activity, R.drawable.default_320_180,
					((info.getCoverpicurl() == null) ? ""
							: (info.getCoverpicurl().getUrl() + "!" + ViewUtil.getImageSize(activity, 320f, 180f))),
					im_fengmian);
			im_fengmian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							HuodongDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
		}

		// Null only for an out-of-range position; otherwise the inflated or recycled row.
		return view;
	}

	protected AlertDialog.Builder dialog;

}
