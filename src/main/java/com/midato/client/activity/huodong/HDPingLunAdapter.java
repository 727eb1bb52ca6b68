/*
 * Binds an event's comment list into rows. Position 0 becomes a header with the event poster, the
 * current user's avatar, the cover and a post box, and each later position shows one comment with
 * its own reply box. Both boxes send text through the application's PlingLunService and, on
 * success, send 11 to the handler supplied by the owning screen so that it can reload. The list is
 * held by reference, so its owner changes it and then notifies the adapter. The header's views sit
 * in fields that are overwritten each time row 0 is bound, and the header's click handlers read
 * those fields when clicked.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.PingLunEntity;
import com.midato.client.service.PlingLunService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class HDPingLunAdapter extends BaseAdapter {
	/**
	 * Each instance keeps the inflater from its own activity.
	 */
	private LayoutInflater inflater = null;
	private Activity activity;
	ImageLoader imageLoader;
	List<PingLunEntity> list_data;
	BaseClass baseClass;
	PlingLunService plingLunService;
	/**
	 * Receives 11 after a successful post or reply; the owning screen decides what that message
	 * does.
	 */
	Handler myhandler;
	private HuodongEntity huodongEntity;
	protected AlertDialog.Builder dialog;
	/**
	 * Header views, looked up again every time row 0 is bound; the header listeners reach
	 * lin_pinlun and ed_content through these fields rather than through local copies.
	 */
	private TextView txt_name;
	private TextView txt_matname;
	private TextView txt_time;
	private TextView txt_pinglun;
	private View btn_taolun;
	private LinearLayout lin_pinlun;
	private View btn_back;
	private View btn_ok;
	private EditText ed_content;
	private LinearLayout lin_content;
	private LinearLayout lin_title;
	/**
	 * Assigned on every row bind, header or comment, so canvas adds to the reply container of
	 * whichever row was bound last.
	 */
	private LinearLayout lin_zhuifu;

	/**
	 * The activity's application must be a BaseClass, because both the comment service and the
	 * user info come from it; otherwise the cast throws ClassCastException.
	 */
	public HDPingLunAdapter(Activity activity, List<PingLunEntity> data,
			Handler myhandler, HuodongEntity huodongEntity,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.list_data = data;
		this.myhandler = myhandler;
		this.imageLoader = imageLoader;
		this.huodongEntity = huodongEntity;
		baseClass = (BaseClass) activity.getApplication();
		this.plingLunService = baseClass.getPlingLunService();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Counts the whole list, header slot included. An empty list gives no rows at all, not
		// even the header. A list of n entries gives the header plus n - 1 comment rows, because
		// entry 0 is never read as a comment.
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return list_data != null && list_data.size() > position ? list_data
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// Rows are recycled, so a view can come back from either branch; for that reason each
		// branch sets the visibility of both lin_content and lin_title itself.
		if (view == null) {
			view = inflater.inflate(R.layout.pinglun_item, null);
		}
		// Past the end of the list no row is built and null is returned.
		if (list_data.size() <= i) {
			view = null;
		} else {
			lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
			lin_title = (LinearLayout) view.findViewById(R.id.lin_title);
			lin_zhuifu=(LinearLayout)view.findViewById(R.id.lin_zhuifu);
			ImageView im_faqitou=(ImageView) view.findViewById(R.id.im_faqitou);
			ImageView im_usertou=(ImageView) view.findViewById(R.id.im_usertou);
			ImageView im_pintou=(ImageView) view.findViewById(R.id.im_pintou);
			if (i == 0) {
				// the first row is the activity header with the comment input
				lin_content.setVisibility(View.GONE);
				lin_title.setVisibility(View.VISIBLE);
				txt_name = (TextView) view.findViewById(R.id.txt_name);
				txt_matname = (TextView) view.findViewById(R.id.txt_matname);
				txt_time = (TextView) view.findViewById(R.id.txt_time);
				txt_pinglun = (TextView) view.findViewById(R.id.txt_pinglun);
				btn_taolun = view.findViewById(R.id.btn_taolun);
				btn_back = view.findViewById(R.id.btn_back);
				btn_ok = view.findViewById(R.id.btn_ok);
				ed_content = (EditText) view.findViewById(R.id.ed_content);
				lin_pinlun = (LinearLayout) view.findViewById(R.id.lin_pinlun);
				ImageView im_fengmian = (ImageView) view
						.findViewById(R.id.im_fengmian);
				// Each image address gets a "!w,h" suffix whose numbers are ViewUtil.dip2px of 90
				// and 100 for avatars, and of 320 and 180 for the cover.
				ViewUtil.setImage(
						activity,
						R.drawable.default_avatar_100_100,
						huodongEntity.getLintou()
								+ "!"
								+ ViewUtil.dip2px(activity,
										90)
								+ ","
								+ ViewUtil.dip2px(activity,
										100), im_faqitou);
				// The ternary binds looser than +, so with no user info the address is just the
				// empty string with no suffix; otherwise it is the face path plus the suffix. The
				// cover below works the same way when there is no cover picture.
				ViewUtil.setImage(activity, R.drawable.default_avatar_100_100,
						baseClass.getUserInfo() == null ? "" : baseClass
								.getUserInfo().getFaceShowPath()
								+ "!"
								+ ViewUtil.dip2px(activity,
										90)
								+ ","
								+ ViewUtil.dip2px(activity, 100), im_usertou);
				ViewUtil.setImage(activity, R.drawable.default_320_180,
						huodongEntity.getCoverpicurl() == null ? "":huodongEntity.getCoverpicurl().getUrl()
								+ "!"
								+ ViewUtil.dip2px(activity,
										320)
								+ ","
								+ ViewUtil.dip2px(activity, 180), im_fengmian);

				txt_name.setText(huodongEntity.getLin());
				txt_matname.setText("发布了《" + huodongEntity.getDesc() + "》比赛，共同关注");
				txt_time.setText(huodongEntity.getCreatortime());
				// Only reveals the post box; nothing is sent until btn_ok is pressed.
				btn_taolun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lin_pinlun.setVisibility(View.VISIBLE);
						// The box is made focusable before requestFocus so that the call can take
						// effect and the box takes typing at once.
						ed_content.setFocusable(true);
						ed_content.setFocusableInTouchMode(true);
						ed_content.requestFocus();
					}

				});
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Empty or whitespace-only text sends nothing.
						if (StringUtils
								.isNotBlank(ed_content.getText())) {
							// Posts the text against the event's code with type ACT and null as
							// the next argument. On success the box is cleared and hidden, and 11
							// asks the owner to reload.
							plingLunService.savepinglun(activity,ed_content.getText().toString(),huodongEntity.getCode(),"ACT", null,new SwRequestListen(){

								@Override
								public void success(JSONObject data) {
									ed_content.setText("");
									lin_pinlun.setVisibility(View.GONE);
									myhandler.sendEmptyMessage(11);
								}

								// The failure callbacks do nothing, so the text stays in the
								// still-open box for another try.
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
									
								}});
						}
					}

				});
			} else {
				lin_content.setVisibility(View.VISIBLE);
				lin_title.setVisibility(View.GONE);
				final TextView txt_uname = (TextView) view
						.findViewById(R.id.txt_uname);
				// lin_huifu and ed_huifu are final locals of this row, so each row's reply
				// handlers act on that row's own box, unlike the header's field-based handlers.
				final LinearLayout lin_huifu = (LinearLayout) view
						.findViewById(R.id.lin_huifu);
				final EditText ed_huifu = (EditText) view
						.findViewById(R.id.ed_huifu);
				TextView btn_zok = (TextView) view.findViewById(R.id.btn_zok);
				LinearLayout btn_huifuz = (LinearLayout) view
						.findViewById(R.id.btn_huifuz);
				TextView txt_data = (TextView) view.findViewById(R.id.txt_data);
				PingLunEntity info = list_data.get(i);
				ViewUtil.setImage(
						activity,
						R.drawable.default_avatar_100_100,
						info.getLintou()
								+ "!"
								+ ViewUtil.dip2px(activity,
										90)
								+ ","
								+ ViewUtil.dip2px(activity,
										100), im_pintou);
				txt_uname.setText(info.getUname());
				txt_data.setText(info.getContent());
				btn_huifuz.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lin_huifu.setVisibility(View.VISIBLE);
					}

				});
				btn_zok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (StringUtils.isNotBlank(ed_huifu
								.getText().toString())) {
							// Sends the reply with the same event code, type and null as a new
							// post; nothing from this row's entity is passed.
							plingLunService.savepinglun(activity, ed_huifu.getText().toString(), huodongEntity.getCode(), "ACT", null, new SwRequestListen(){

								@Override
								public void success(JSONObject data) {
									// The reply is stored as a comment of the event, so the box
									// is cleared and hidden and code 11 reloads the list from
									// page 0, where it appears.
									ed_huifu.setText("");
									lin_huifu.setVisibility(View.GONE);
									myhandler.sendEmptyMessage(11);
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
									
								}});
	
						}
					}

				});
			}
		}
		return view;
	}
	
	// appends a reply line to the reply container
	void canvas(String str){
		// lin_zhuifu is the field set by the latest getView call, so this targets the last bound
		// row and fails on null before any row is bound. The text is 14sp in titleBar_title color,
		// full width, with only a right margin of ViewUtil.dip2px(activity, 40).
		TextView textView=new TextView(activity);
		LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_area.setMargins(0, 0, ViewUtil.dip2px(activity, 40), 0);
		textView.setText(str);
		textView.setTextColor(activity.getResources().getColor(
				R.color.titleBar_title));
		textView.setTextSize(14);
		lin_zhuifu.addView(textView, lp_area);
	}

}
