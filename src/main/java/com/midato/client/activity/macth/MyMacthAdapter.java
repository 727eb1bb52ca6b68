/*
 * Binds each MacthEntity in the list it shares with MyMacthActivity to a huodong_item row and
 * wires each row's actions to MatchService calls: editing an application, cancelling it after a
 * confirm dialog, closing the match, and opening details or player info. A cancel removes the
 * entity from the shared list and posts code 52 to the activity's handler, which redraws the list.
 * A close rewrites the entity's status and redraws through notifyDataSetChanged. Which buttons
 * show depends on the entity's status and on whether the user's nickname equals the entity's lin
 * value.
 */
package com.midato.client.activity.macth;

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
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.MatchService;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class MyMacthAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Each instance keeps the inflater from its own activity.
	 */
	private LayoutInflater inflater = null;

	/**
	 * The activity's handler; code 52 is posted to it after a successful cancel.
	 */
	Handler myhandler;
	/**
	 * Same object as the activity's listdata, so removing an item here also removes it there.
	 */
	List<MacthEntity> list_data;
	ImageLoader imageLoader;
	protected AlertDialog.Builder dialog;
	MyMacthActivity.MacthType type;
	BaseClass baseClass;
	MatchService matchService;

	public MyMacthAdapter(Activity activity, List<MacthEntity> data, MyMacthActivity.MacthType type, Handler myhandler, ImageLoader imageLoader) {
		this.type = type;
		this.activity = activity;
		this.list_data = data;
		this.myhandler = myhandler;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseClass = (BaseClass) activity.getApplication();
		matchService = baseClass.getMacthService();
	}

	public int getCount() {
		return list_data.size();
	}

	/**
	 * Returns null for an out-of-range position instead of throwing.
	 */
	public Object getItem(int position) {
		if (list_data != null && list_data.size() > position)
			return list_data.get(position);
		return null;
	}

	/**
	 * The position serves as the id, so the ids after a removed row shift down by one.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {

		// A recycled row keeps the listeners and visibility from its last bind, so each of them is
		// set again below.
		View vi = view;
		if (vi == null) {
			vi = inflater.inflate(R.layout.huodong_item, null);
		}

		// For a position past the end of the list, null is returned.
		if (list_data.size() <= i) {
			vi = null;
		} else {
			TextView txt_time = (TextView) vi.findViewById(R.id.txt_time);
			TextView txt_name = (TextView) vi.findViewById(R.id.txt_name);
			TextView txt_diqu = (TextView) vi.findViewById(R.id.txt_diqu);
			TextView txt_state = (TextView) vi.findViewById(R.id.txt_state);
			TextView btn_close = (TextView) vi.findViewById(R.id.btn_close);
			TextView txt_chakan = (TextView) vi.findViewById(R.id.txt_chakan);
			TextView btn_cancel = (TextView) vi.findViewById(R.id.btn_cancel);
			TextView txt_edit = (TextView) vi.findViewById(R.id.txt_edit);
			ImageView im_fengmian = (ImageView) vi.findViewById(R.id.im_fengmian);
			TextView txt_myinfo = (TextView) vi.findViewById(R.id.txt_myinfo);

			txt_chakan.setText("比赛详情");
			// Hidden first and shown again at the end only when the owner and status checks pass.
			btn_close.setVisibility(View.GONE);
			final MacthEntity info = list_data.get(i);

			txt_time.setText(info.getCreatortime());
			txt_diqu.setText(info.getAreacdesc());
			txt_name.setText(info.getDesc());
			txt_state.setText(info.getStatus());

			txt_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					matchService.getInfoedit(activity, info.getCode(), new MatchService.ApplyRequestListen() {

						@Override
						public void success(MacthApplyinfo data) {
							if (data != null) {
								Intent intent = new Intent(activity, ApplyMatchActivity.class);
								// The apply info travels to ApplyMatchActivity through the static
								// BaseConfig field with type "1"; only the entity goes in the
								// intent extras.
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
							// Only the string error shows a toast; the other failure paths give no
							// feedback.
							Toast.makeText(activity, "获取报名信息失败", Toast.LENGTH_SHORT).show();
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
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel request is sent only after the user confirms; choosing "取消"
					// closes the dialog and does nothing else.
					new AlertDialog.Builder(activity).setTitle("提示")
							.setMessage("确定取消报名？")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The success toast is shown once the cancel request succeeds.
									matchService.cancel(activity, info.getCode(), new SwRequestListen() {

										@Override
										public void success(JSONObject data) {
											Toast.makeText(activity, "报名取消成功！", Toast.LENGTH_SHORT).show();
											// The cancelled match leaves the list, and code 52
											// makes the activity show the data area and redraw;
											// the list is not fetched again.
											list_data.remove(info);
											myhandler.sendEmptyMessage(52);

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
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
				}
			});
			// Opens the detail screen with the entity, the same as tapping the cover image.
			txt_chakan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MacthDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			txt_myinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends an empty string with the match code; XuanShouActivity opens only when
					// the response is non-null.
					matchService.getXuanShowInfo(activity, "", info.getCode(), new MatchService.XuanShouRequestListen() {

						@Override
						public void success(XuanShouInfo data) {
							if(data!=null){
								Intent intent = new Intent(activity, XuanShouActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", data);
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
			});
			im_fengmian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(activity, MacthDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					activity.startActivity(intent);

				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks the service to close this match; nothing changes in the row unless the
					// request succeeds.
					matchService.guangbi(activity, info.getCode(), new SwRequestListen() {

						@Override
						public void success(JSONObject data) {
							// The entity's status changes too, so the next bind still shows the
							// match closed.
							info.setStatus("已关闭");
							txt_state.setText("已关闭");
							MyMacthAdapter.this.notifyDataSetChanged();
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

			// Cancel and edit appear only while the status text is exactly "报名中".
			if (("报名中").equals(info.getStatus())) {
				btn_cancel.setVisibility(View.VISIBLE);
				txt_edit.setVisibility(View.VISIBLE);
			} else {
				btn_cancel.setVisibility(View.GONE);
				txt_edit.setVisibility(View.GONE);
			}

			// The cover URL gets "!" plus the pixel width and height of 320×180 dp; at a density
			// of 2 it ends in "!640,360". The default drawable is shown until the image loads.
			ViewUtil.setImage(activity, R.drawable.default_320_180, info.getFengmian() + "!" + ViewUtil.dip2px(activity, 320.0F) + "," + ViewUtil.dip2px(activity, 180.0F), im_fengmian);
			// The close button shows only when the user's nickname equals the entity's lin value
			// and the match is not already closed.
			if (baseClass.getUserInfo().getNickName().equals(info.getLin())
					&& !"已关闭".equals(info.getStatus())) {
				btn_close.setVisibility(View.VISIBLE);
			} else {
				System.out.println("lin=======" + info.getLin());
				System.out.println("name=======" + baseClass.getUserInfo()
						.getUname());
				btn_close.setVisibility(View.GONE);
			}

		}
		// May be null for an out-of-range position.
		return vi;
	}
}
