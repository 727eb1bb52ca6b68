/*
 * Binds comments about one contestant (XuanShouInfo) into rows of the pinglun_item layout, where
 * position 0 is always a header and each later position is one PingLunEntity. The header shows the
 * contestant's cover, avatar and name and lets the user post a new comment. Each other row shows
 * an author's avatar, name and text, with a reply box and, for that author only, a delete button.
 * Posting, replying and deleting all go through PlingLunService, and each success ends by sending
 * message 11 to the Handler passed in by the owning activity. Header views live in instance fields
 * that each binding of position 0 overwrites.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.PingLunEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.service.PlingLunService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class xuanshouliuyanAdapter extends BaseAdapter{
	
	/**
	 * Each instance keeps the inflater from its own activity.
	 */
	private LayoutInflater inflater=null;;
	
	
	private Activity activity;
	ImageLoader imageLoader;
	
	
	/**
	 * Shared with the caller, not copied; getCount reads its size, so it must not be null, and
	 * element 0 sits in the header slot, so its own fields are never shown.
	 */
	List<PingLunEntity> list_data;  
	
	/**
	 * These view fields belong to the header row and are reassigned every time position 0 is
	 * bound; the header's click listeners read ed_content and lin_pinlun through the fields, so
	 * they act on the header view bound most recently.
	 */
	private TextView txt_time;
	private TextView txt_pinglun;
	
	private EditText ed_content;
	private LinearLayout lin_pinlun;
	private View btn_ok;
	private View btn_back;
	private View btn_taolun;
	private LinearLayout lin_title;
	private LinearLayout lin_content;
	private LinearLayout lin_zhuifu;
	private TextView txt_name;
	private TextView txt_matname;

	protected AlertDialog.Builder dialog;
	/**
	 * Receives message 11 after a successful post, reply or delete; this class sends it no other
	 * message.
	 */
	Handler myhandler;
	private XuanShouInfo xuanShouInfo;
	BaseClass baseClass;
	PlingLunService plingLunService;
	
	
	
	   /**
	    * Looks up the application as BaseClass to reach the shared PlingLunService and the
	    * signed-in user, so the activity's Application must be a BaseClass or the cast throws
	    * ClassCastException.
	    */
	   public xuanshouliuyanAdapter(Activity activity,List<PingLunEntity> data,Handler myhandler,XuanShouInfo xuanShouInfo,ImageLoader itemImageLoader) 
	    {     
	        this.activity = activity;   
	        list_data=data;
	        this.myhandler=myhandler;
	        this.imageLoader=itemImageLoader;
	        this.xuanShouInfo=xuanShouInfo;
			baseClass = (BaseClass) activity.getApplication();
			plingLunService = baseClass.getPlingLunService();

	        
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    }
	   
	public int getCount() {
		return list_data.size();
	}

	/**
	 * Returns null for a position past the end instead of throwing, e.g. position 5 on a five-item
	 * list.
	 */
	public Object getItem(int position) {
		if(list_data!=null && list_data.size()>position)
		{
			return list_data.get(position);
		}
		return null;
	}

	/**
	 * Ids are positions, so they change whenever the list contents change.
	 */
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Every row uses the same pinglun_item layout, so a recycled view may come from the header or
	 * from a comment row; each branch sets both lin_content and lin_title visibility to undo
	 * whatever the previous binding left.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.pinglun_item, null);
		}
		// A position at or past the list size makes getView return null instead of a row.
		if(list_data.size()<=position)
		{
			vi=null;
		}
		else
		{
			lin_content=(LinearLayout) vi.findViewById(R.id.lin_content);
			lin_title=(LinearLayout) vi.findViewById(R.id.lin_title);
			lin_zhuifu=(LinearLayout) vi.findViewById(R.id.lin_zhuifu);
			
			
			
			ImageView im_faqitou = (ImageView) vi.findViewById(R.id.im_faqitou); // 发起头
			ImageView im_usertou = (ImageView) vi.findViewById(R.id.im_usertou); // 用戶头
			ImageView im_pintou = (ImageView) vi.findViewById(R.id.im_pintou); // 用戶头
			
			if (position == 0) {// 标题头
				lin_content.setVisibility(View.GONE);
				lin_title.setVisibility(View.VISIBLE);
				
				txt_name = (TextView) vi.findViewById(R.id.txt_name);
				txt_matname = (TextView) vi.findViewById(R.id.txt_matname);
				txt_time = (TextView) vi.findViewById(R.id.txt_time);
				txt_pinglun= (TextView) vi.findViewById(R.id.txt_pinglun);
				btn_taolun=vi.findViewById(R.id.btn_taolun);
				btn_back=vi.findViewById(R.id.btn_back);
				btn_ok=vi.findViewById(R.id.btn_ok);
				ed_content=(EditText) vi.findViewById(R.id.ed_content);
				lin_pinlun=(LinearLayout) vi.findViewById(R.id.lin_pinlun);
				
				ImageView im_fengmian = (ImageView) vi.findViewById(R.id.im_fengmian);

				// The image URL asks for a size after "!" as width,height in pixels: if dip2px
				// gives 640 and 360, the request is url!640,360.
				ViewUtil.setImage(activity, R.drawable.default_320_180, xuanShouInfo.getUrl()+"!"+ViewUtil.dip2px(activity, 320)+","+ViewUtil.dip2px(activity, 180), im_fengmian);
				// A null contestant URL is passed as an empty string rather than as a built
				// "null!..." address.
				ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, xuanShouInfo.getUrl()==null?"":xuanShouInfo.getUrl()+"!"+ViewUtil.dip2px(activity, 90)+","+ViewUtil.dip2px(activity, 100), im_faqitou);
				// The current user's avatar falls back to an empty string when nobody is signed in
				// or the user has no face path.
				ViewUtil.setImage(activity,R.drawable.default_avatar_100_100,baseClass.getUserInfo()==null||baseClass.getUserInfo().getFaceShowPath()==null?"":baseClass.getUserInfo().getFaceShowPath()+"!"+ViewUtil.dip2px(activity, 90)+","+ViewUtil.dip2px(activity, 100), im_usertou);
				txt_name.setText(xuanShouInfo.getName());
				txt_matname.setText(xuanShouInfo.getName());
				txt_time.setVisibility(View.GONE);
				
				// Makes the EditText focusable before requesting focus, since requestFocus has no
				// effect on a view that cannot take focus.
				btn_taolun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lin_pinlun.setVisibility(View.VISIBLE);
						ed_content.setFocusable(true);
						ed_content.setFocusableInTouchMode(true);
						ed_content.requestFocus();

					}
				});
				btn_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Blank input is not sent; the click then does nothing.
						if(StringUtils.isNotBlank(ed_content.getText()))
						{
							// The comment targets the contestant's id with type "MAJ"; on success
							// the box is cleared and hidden, while every failure callback is
							// empty, so the typed text and the open box stay as they were.
							plingLunService.savepinglun(activity,ed_content.getText().toString(),xuanShouInfo.getId(),"MAJ",null,new SwRequestListen() {
								
								@Override
								public void success(JSONObject resp) {
									ed_content.setText("");
									lin_pinlun.setVisibility(View.GONE);
									myhandler.sendEmptyMessage(11);
								}
								
								@Override
								public void error(RequestErrInfo errInfo) {
									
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

								@Override
								public void error(JSONObject resp) {
									
								}
							});
						}
					}
				});
				
			
			}else{
				
				lin_content.setVisibility(View.VISIBLE);
				lin_title.setVisibility(View.GONE);

				TextView	txt_uname=(TextView) vi.findViewById(R.id.txt_uname);
				final LinearLayout lin_huifu =(LinearLayout) vi.findViewById(R.id.lin_huifu);
				final EditText ed_huifu =(EditText) vi.findViewById(R.id.ed_huifu);
				final TextView btn_zok=(TextView) vi.findViewById(R.id.btn_zok);
				final LinearLayout btn_huifuz=(LinearLayout) vi.findViewById(R.id.btn_huifuz);
				TextView txt_data=(TextView) vi.findViewById(R.id.txt_data);
				
				// Final so the delete listener below captures this row's entity as it was at bind
				// time.
				final PingLunEntity info=list_data.get(position);
				ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, info.getLintou()+"!"+ViewUtil.dip2px(activity, 90)+","+ViewUtil.dip2px(activity, 100), im_pintou);
				txt_uname.setText(info.getUname());
			
				txt_data.setText(info.getContent());
				// Only the writer of a message may delete it; once the server accepts, message 11
				// reloads the list from page 0.
				final View btn_shanchu = vi.findViewById(R.id.btn_shanchu);
				UserInfo userInfo = baseClass.getUserInfo();
				// A null user hides the button; otherwise it shows only when the user's code
				// equals the entry's getLin value.
				btn_shanchu.setVisibility(userInfo != null && userInfo.getCode().equals(info.getLin()) ? View.VISIBLE : View.GONE);
				btn_shanchu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion asks for confirmation first; the negative button has a null
						// listener, so cancelling just dismisses the dialog.
						new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除该条留言？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d, int which) {
										// Deletes by this row's entity id; every failure callback
										// is empty, so a failed delete leaves the list untouched.
										plingLunService.Delpinglun(activity, info.getId(), new SwRequestListen() {
											@Override
											public void success(JSONObject resp) {
												myhandler.sendEmptyMessage(11);
											}
											@Override
											public void error(JSONObject resp) {
											}
											@Override
											public void error(RequestErrInfo errInfo) {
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
								}).setNegativeButton("取消", null).show();
					}
				});
				
				
				
				// Shows this row's reply box; only a successful reply hides it again.
				btn_huifuz.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lin_huifu.setVisibility(View.VISIBLE);
					}
				});
				
				btn_zok.setOnClickListener(new OnClickListener() {
					
		
					@Override
					public void onClick(View v) {
						
						// Sends only non-blank text; since the failure callbacks are empty, the
						// typed reply stays in the box after an error.
						if(StringUtils.isNotBlank(ed_huifu.getText().toString()))
						{
							plingLunService.savepinglun(activity, ed_huifu.getText().toString(), xuanShouInfo.getId(), "MAJ", null, new SwRequestListen() {
								
								@Override
								public void success(JSONObject resp) {
									// The reply is stored as a message to the contestant, so
									// the box is cleared and hidden and message 11 reloads the
									// list from page 0, where it appears.
									ed_huifu.setText("");
									lin_huifu.setVisibility(View.GONE);
									myhandler.sendEmptyMessage(11);
									
								}
								
								@Override
								public void error(RequestErrInfo errInfo) {
									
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

								@Override
								public void error(JSONObject resp) {
									
								}
							});
						}
						
					}
			
				});
				
			}
			
		}
		return vi;
	}
	

	/**
	 * Adds one 14sp line of text in the title-bar title colour to lin_zhuifu, which holds the
	 * container from the row bound most recently.
	 */
	void canvas(String text)
	{
		
		TextView view = new TextView (activity);
        LayoutParams lp_area = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
 		
        // Only the right margin is set, 40dp converted to pixels, so the text stops short of the
        // row's right edge.
        lp_area.setMargins(0, 0, ViewUtil.dip2px(activity, 40), 0);
	
		
		view.setText(text);
		view.setTextColor(activity.getResources().getColor(R.color.titleBar_title));
		view.setTextSize(14);
		lin_zhuifu.addView(view,lp_area);//添加进线性布局

	}
	
	
}
