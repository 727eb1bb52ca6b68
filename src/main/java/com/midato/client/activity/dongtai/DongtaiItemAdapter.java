/*
 * Adapter that feeds a list screen with activity posts, where row 0 always shows the signed-in
 * user's avatar and name and every later row shows one post with its likes, comments and
 * type-specific content. getView binds recycled rows through ViewHolder and stores ViewClickInfo
 * tags on clickable views, so the click listeners know which post, comment and row they act on.
 * Reply boxes and comment rows are built in code and inserted into the row's comment container,
 * and a posted reply is sent through PlingLunService, then appended both on screen and to the
 * post's comment list. Likes go to the same service, and refZanList updates the post's like list
 * and count before redrawing the like line. Open reply boxes, the submit-in-progress flag and the
 * last reply being saved are kept as adapter-wide fields shared by all rows.
 */
package com.midato.client.activity.dongtai;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.ui.RequestErrInfo;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.midato.client.data.DongtaiInfo;
import com.midato.client.data.PicInfo;
import com.midato.client.data.PingLunInfo;
import com.midato.client.data.ShuoShuoInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.data.ZanInfo;
import com.midato.client.service.PlingLunService;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every row, so the reply-box fields declared further down are shared
 * across all rows rather than kept per row.
 */
public class DongtaiItemAdapter extends BaseAdapter{

	/**
	 * Host activity, used as the Context for inflating and for every view built in code.
	 */
	Activity self;
	/**
	 * The caller's list is held as given, so getCount and getView always read its current contents
	 * and size.
	 */
	List<DongtaiInfo> listdata;
	LayoutInflater inflater;
	/**
	 * Volley loader handed to each NetworkImageView created for comment avatars and post pictures.
	 */
	ImageLoader imageLoader;
	BaseClass baseClass;
	/**
	 * Service that sends comment and like requests; taken from the application object in the
	 * constructor.
	 */
	PlingLunService pinglunService;
	/**
	 * May be null; the back button checks for that, but reloadData sends to it directly.
	 */
	Handler myhaHandler;
	
	/**
	 * The application context is cast to BaseClass, so building this adapter throws
	 * ClassCastException unless the app's Application class is a BaseClass.
	 */
	public DongtaiItemAdapter(Activity activity,List<DongtaiInfo> data,Handler myhaHandler,ImageLoader loader)
	{
		this.self=activity;
		this.listdata=data;
		inflater=(LayoutInflater)self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=loader;
		baseClass=(BaseClass)activity.getApplicationContext();
		this.myhaHandler=myhaHandler;
		pinglunService=baseClass.getPlingLunService();
	}
	
	@Override
	public int getCount() {
		// Counts row 0 as well, even though the item at position 0 is never drawn as a post.
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return listdata.size()<=position?null:listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns no view at all.
		if(listdata.size()<=position)
		{
			return null;
		}
		DongtaiInfo info=listdata.get(position);
		
		BaseClass baseClass=(BaseClass)self.getApplicationContext();
		ViewHolder viewHolder=null;
		// A new row is inflated only when there is no recycled view; the listeners attached here
		// stay on the row, and they read per-row data from view tags that are reset on every bind.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.dongtailist_item, null);
			viewHolder=new ViewHolder();
			
			viewHolder.setImg_face((ImageView)convertView.findViewById(R.id.img_face));
			viewHolder.setImg_image((ImageView)convertView.findViewById(R.id.img_image));
			viewHolder.setTxt_content((TextView)convertView.findViewById(R.id.txt_content));
			viewHolder.setTxt_name((TextView)convertView.findViewById(R.id.txt_name));
			viewHolder.setTxt_pingluncount((TextView)convertView.findViewById(R.id.txt_pingluncount));
			viewHolder.setTxt_time((TextView)convertView.findViewById(R.id.txt_time));
			viewHolder.setTxt_zan((TextView)convertView.findViewById(R.id.txt_zan));
			viewHolder.setTxt_zancount((TextView)convertView.findViewById(R.id.txt_zancount));
			viewHolder.setView_pinglun((LinearLayout)convertView.findViewById(R.id.view_pinglun));
			viewHolder.setView_zan(convertView.findViewById(R.id.view_zan));
			viewHolder.setView_content((LinearLayout)convertView.findViewById(R.id.view_content));
			viewHolder.setView_top(convertView.findViewById(R.id.view_top));
			viewHolder.setView_pingl(convertView.findViewById(R.id.view_pingl));
			viewHolder.setView_zanclick(convertView.findViewById(R.id.view_zanclick));
			viewHolder.view_imagelist=(LinearLayout)convertView.findViewById(R.id.view_imagelist);
			
			
			viewHolder.setImg_myface((ImageView)convertView.findViewById(R.id.img_myface));
			viewHolder.setTxt_myname((TextView)convertView.findViewById(R.id.txt_myname));
			viewHolder.setBtn_back(convertView.findViewById(R.id.btn_back));
			// The back button only posts message 22 to the handler, so the handling lives in the
			// activity that owns the handler.
			viewHolder.getBtn_back().setOnClickListener(new View.OnClickListener(){@Override
				public void onClick(View v) {
					if(myhaHandler!=null)
					{
						myhaHandler.sendEmptyMessage(22);
					}
				}});
			
			// The tag is a ViewClickInfo set during binding for post rows only, so the like call
			// always reaches the post the row currently shows.
			viewHolder.getView_zanclick().setOnClickListener(new View.OnClickListener(){@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					if(v.getTag()!=null)
					{
						ViewClickInfo infotempa=(ViewClickInfo)v.getTag();
						
						zan(infotempa);
					}
				}});
			
			// One listener object serves both the post-level reply button and each comment's reply
			// link, and it tells them apart through the tag contents.
			viewHolder.getView_pingl().setOnClickListener(huifuClickListener);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Row 0 is a header: the post area is hidden and only the signed-in user's face and
		// nickname are shown; the face is loaded only when its path is not blank.
		if(position==0)
		{
			viewHolder.getView_top().setVisibility(View.VISIBLE);
			viewHolder.getView_content().setVisibility(View.GONE);
			UserInfo userinfo=baseClass.getUserInfo();
			if(StringUtils.isNotBlank(userinfo.getFaceShowPath()))
				ViewUtil.setImage(self, R.drawable.default_320_180, userinfo.getFaceShowPath(), viewHolder.getImg_myface());
			viewHolder.getTxt_myname().setText(userinfo.getNickName());
		}
		else
		{
			// A fresh tag is built on every bind so a recycled row never keeps the previous post;
			// index records the position but nothing in this adapter reads it.
			ViewClickInfo zanViewClickInfo=new ViewClickInfo();
			zanViewClickInfo.setDongtaiInfo(info);
			zanViewClickInfo.setViewHolder(viewHolder);
			zanViewClickInfo.index=position;
			viewHolder.getView_zanclick().setTag(zanViewClickInfo);
			
			// Null line_content is what makes the reply box for a post-level reply go to the end
			// of the comment area instead of after one comment.
			ViewClickInfo viewClickInfo=new ViewClickInfo();
			viewClickInfo.setDongtaiInfo(info);
			viewClickInfo.setLine_content(null);
			viewClickInfo.setLine_parent(viewHolder.getView_content());
			viewClickInfo.setViewHolder(viewHolder);
			viewHolder.getView_pingl().setTag(viewClickInfo);
			
			viewHolder.getView_top().setVisibility(View.GONE);
			viewHolder.getView_content().setVisibility(View.VISIBLE);
			
			viewHolder.getImg_face().setVisibility(View.VISIBLE);
			//用户头像
			if(info.getUserInfo()!=null&&StringUtils.isNotBlank(info.getUserInfo().getFaceShowPath()))
			{
				// The size suffix is "!" followed by dip2px(36) twice; if dip2px returns 72, the
				// request becomes path + "!72,72".
				ViewUtil.setImage(self, R.drawable.default_320_180, info.getUserInfo().getFaceShowPath()+"!"+ViewUtil.dip2px(self, 36)+","+ViewUtil.dip2px(self, 36), viewHolder.getImg_face());
			}
			else
			{
				// With no user or a blank path, the request string is only the size suffix, for
				// example "!72,72".
				ViewUtil.setImage(self, R.drawable.default_320_180, ""+"!"+ViewUtil.dip2px(self, 36)+","+ViewUtil.dip2px(self, 36), viewHolder.getImg_face());
			}
			viewHolder.getTxt_name().setText(info.getUserInfo()!=null?info.getUserInfo().getNickName():"");
			viewHolder.getTxt_pingluncount().setText(""+info.getPingluncount());
			
			// Passing 0 changes no like data and only redraws the like count and names for this
			// post.
			ViewClickInfo tempInfo=new ViewClickInfo();
			tempInfo.setViewHolder(viewHolder);
			tempInfo.setDongtaiInfo(info);
			refZanList(0, tempInfo);
			
			viewHolder.getTxt_time().setText(info.getDate());
			
			//显示评论
			viewHolder.getView_pinglun().removeAllViews();
			// The comment area is emptied before rebuilding because recycled rows still hold the
			// comment views added for an earlier post.
			if(info.getList_pinglun()==null||info.getList_pinglun().size()==0)
			{
				viewHolder.getView_pinglun().setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.getView_pinglun().setVisibility(View.VISIBLE);
				viewHolder.getView_pinglun().removeAllViews();
				// Each comment gets its own tag carrying the comment, so a reply from its link
				// targets that comment's author and code.
				for(int i=0;i<info.getList_pinglun().size();i++)
				{
					PingLunInfo pingLunInfo=info.getList_pinglun().get(i);
					ViewClickInfo tempinfo=new ViewClickInfo();
					tempinfo.setInfo(pingLunInfo);
					tempinfo.setDongtaiInfo(info);
					tempinfo.setViewHolder(viewHolder);
					tempinfo.setLine_parent(viewHolder.getView_pinglun());
					addPinglunView(pingLunInfo,tempinfo);
				}
			}
			// Both image areas are hidden first, so a recycled row shows no picture unless the
			// case below finds one for this post.
			viewHolder.getImg_image().setVisibility(View.GONE);
			viewHolder.view_imagelist.setVisibility(View.GONE);
			// MAT, ACT, MAJ and ACJ all show getMessage and a single cover of dip2px(320) by
			// dip2px(180); they differ only in the nested object that holds the cover path.
			switch(info.getType())
			{
			case MAT:
				viewHolder.getTxt_content().setText(info.getMessage());
				if (info.getFabumacth() != null&& StringUtils.isNotBlank(info.getFabumacth().getFengmian())) {
					// The cover view is made visible only after a non-blank path is found, so a
					// post without a cover stays text-only.
					ViewUtil.setImage(self, R.drawable.default_320_180, info.getFabumacth().getFengmian()+"!"+ViewUtil.dip2px(self, 320)+","+ViewUtil.dip2px(self, 180), viewHolder.getImg_image());
					viewHolder.getImg_image().setVisibility(View.VISIBLE);
				}
				break;
			case ACT:
				viewHolder.getTxt_content().setText(info.getMessage());
				if (info.getFabuhuodong()!= null&&info.getFabuhuodong().getCoverpicurl() != null&& StringUtils.isNotBlank(info.getFabuhuodong().getCoverpicurl().getUrl())){
					ViewUtil.setImage(self, R.drawable.default_320_180, info.getFabuhuodong().getCoverpicurl().getUrl()+"!"+ViewUtil.dip2px(self, 320)+","+ViewUtil.dip2px(self, 180), viewHolder.getImg_image());
					viewHolder.getImg_image().setVisibility(View.VISIBLE);
				}
				break;
			case MAJ:
				viewHolder.getTxt_content().setText(info.getMessage());
				if (info.getCanjiamacth() != null&&info.getCanjiamacth().getMacthEntity() != null&& StringUtils.isNotBlank(info.getCanjiamacth().getMacthEntity().getFengmian())) {
					ViewUtil.setImage(self, R.drawable.default_320_180, info.getCanjiamacth().getMacthEntity().getFengmian()+"!"+ViewUtil.dip2px(self, 320)+","+ViewUtil.dip2px(self, 180), viewHolder.getImg_image());
					viewHolder.getImg_image().setVisibility(View.VISIBLE);
				}
				break;
			case ACJ:
				viewHolder.getTxt_content().setText(info.getMessage());
				if (info.getCanjiahuodong() != null&&info.getCanjiahuodong().getHuodongInfo() != null&&info.getCanjiahuodong().getHuodongInfo().getCoverpicurl() != null&& StringUtils.isNotBlank(info.getCanjiahuodong().getHuodongInfo().getCoverpicurl().getUrl())) {
					ViewUtil.setImage(self, R.drawable.default_320_180, info.getCanjiahuodong().getHuodongInfo().getCoverpicurl().getUrl()+"!"+ViewUtil.dip2px(self, 320)+","+ViewUtil.dip2px(self, 180), viewHolder.getImg_image());
					viewHolder.getImg_image().setVisibility(View.VISIBLE);
				}
				break;
			// A shuoshuo post without ShuoShuoInfo shows empty text and no images.
			case SHUOSHUO:
				if (info.getShuoShuoInfo() != null)
				{
					viewHolder.getTxt_content().setText(info.getShuoShuoInfo().getContent());
					viewHolder.getImg_image().setVisibility(View.GONE);
					// The image grid is shown only when there are pictures; addShuoShuoImage can
					// still add nothing if every path is blank.
					if (info.getShuoShuoInfo().getPicList() != null&& info.getShuoShuoInfo().getPicList().size() > 0)
					{
						viewHolder.view_imagelist.setVisibility(View.VISIBLE);
						addShuoShuoImage(viewHolder, info.getShuoShuoInfo());
					} 
				}
				else
				{
					viewHolder.getTxt_content().setText("");
				}
				break;
			}
		}
		return convertView;
	}
	
	//显示回复输入框
	View.OnClickListener huifuClickListener=new View.OnClickListener(){@Override
		public void onClick(View v) {
			// Clicks on views without a tag are ignored.
			if(v.getTag()!=null)
			{
				// The tracking list is created lazily on the first click and then reused for the
				// adapter's lifetime.
				if(list_showHuifu==null)
				{
					list_showHuifu=new ArrayList<LinearLayout>();
				}
				ViewClickInfo viewinfo=(ViewClickInfo)v.getTag();
				
				ViewHolder vh=viewinfo.getViewHolder();
				
				// Boxes opened earlier are removed before a new one is built, which keeps the
				// latest box as the only one on screen across all rows.
				setHuiShow(vh);
				
				// Builds the box top-down: a framed multi-line EditText, then a row holding a hint
				// text and a confirm button.
				LinearLayout ly_huifucontent=new LinearLayout(self);
				LinearLayout.LayoutParams lp_huifucontent=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				ly_huifucontent.setPadding(ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 8), ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16));
				ly_huifucontent.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout ly_texthuifuArea=new LinearLayout(self);
				LinearLayout.LayoutParams lp_texthuifuArea=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				ly_texthuifuArea.setBackgroundResource(R.drawable.textarea);
				ly_texthuifuArea.setPadding(ViewUtil.dip2px(self, 8), ViewUtil.dip2px(self, 8), ViewUtil.dip2px(self, 8), ViewUtil.dip2px(self, 8));
				
				EditText txt_huifuremark=new EditText(self);
				LinearLayout.LayoutParams lp_huifuremark=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				txt_huifuremark.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				// Input is cut at 100 characters; the hint text below tells the user about that
				// limit.
				txt_huifuremark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
				txt_huifuremark.setTextSize(14);
				txt_huifuremark.setHint("请输入内容");
				txt_huifuremark.setTextColor(self.getResources().getColor(R.color.titleBar_title));
				txt_huifuremark.setHintTextColor(self.getResources().getColor(R.color.c_input_hint));
				txt_huifuremark.setMinLines(3);
				txt_huifuremark.setGravity(Gravity.TOP);
				ly_texthuifuArea.addView(txt_huifuremark, lp_huifuremark);
				
				ly_huifucontent.addView(ly_texthuifuArea, lp_texthuifuArea);
				
				LinearLayout ly_huifubtnArea=new LinearLayout(self);
				LinearLayout.LayoutParams lp_huifubtnArea=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				ly_huifubtnArea.setOrientation(LinearLayout.HORIZONTAL);
				ly_huifubtnArea.setGravity(Gravity.CENTER_VERTICAL);
				lp_huifubtnArea.setMargins(0, ViewUtil.dip2px(self, 4), 0, 0);
				
				TextView txt_information=new TextView(self);
				LinearLayout.LayoutParams lp_information=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
				txt_information.setTextSize(14);
				txt_information.setText("最多可输入100个字符");
				txt_information.setTextColor(self.getResources().getColor(R.color.c_input_hint));
				ly_huifubtnArea.addView(txt_information, lp_information);
				
				Button btn_information=new Button(self);
				LinearLayout.LayoutParams lp_btninformation=new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 60),ViewUtil.dip2px(self, 35));
				btn_information.setBackgroundResource(R.drawable.btn_red);
				btn_information.setText("确定");
				btn_information.setTextColor(self.getResources().getColor(R.color.c_white));
				btn_information.setTextSize(12);
				ly_huifubtnArea.addView(btn_information, lp_btninformation);
				btn_information.setOnClickListener(huifusureClickListener);
				
				// The submit button gets its own tag that copies the replied-to comment and post
				// and adds the EditText, so huifusureClickListener can read the typed text and the
				// reply target.
				ViewClickInfo viewClickInfo=new ViewClickInfo();
				viewClickInfo.setViewHolder(vh);
				viewClickInfo.setInfo(viewinfo.getInfo());
				viewClickInfo.setDongtaiInfo(viewinfo.getDongtaiInfo());
				viewClickInfo.setTxt_huifu(txt_huifuremark);
				viewClickInfo.setLine_content(viewinfo.getLine_content());
				// line_parent is always the row's comment container here, whatever the clicked tag
				// held.
				viewClickInfo.setLine_parent(vh.getView_pinglun());
				btn_information.setTag(viewClickInfo);
				
				ly_huifucontent.addView(ly_huifubtnArea, lp_huifubtnArea);
				
				// A comment link's tag holds that comment's layout, so the box goes straight after
				// it; for example, with children [A, lineA, B, lineB], replying to A puts the box
				// at index 1, between A and its divider. Other clicks append the box at the end.
				if(viewinfo.getLine_parent()!=null)
				{
					if(viewinfo.getLine_content()==null)
					{
						vh.getView_pinglun().addView(ly_huifucontent, -1,lp_huifucontent);
					}
					else
					{
						int index=viewinfo.getLine_parent().indexOfChild(viewinfo.getLine_content());
						vh.getView_pinglun().addView(ly_huifucontent,index+1,lp_huifucontent);
					}
				}
				else
				{
					vh.getView_pinglun().addView(ly_huifucontent, -1,lp_huifucontent);
				}
				
				v.setTag(viewinfo);
				
				//添加回复的状态
				isshowHuifu=true;
				// Tracking the box lets setHuiShow remove it from whatever row it ended up in.
				list_showHuifu.add(ly_huifucontent);
			}
		}};
	
	//确定发表回复
	PingLunInfo pingLunInfosaveinfo;
	/**
	 * Set when a reply is sent and cleared only in complete(), so further taps on any confirm
	 * button are ignored while a request is in flight.
	 */
	boolean isclick=false;
	View.OnClickListener huifusureClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			// Sends nothing while another reply is in flight or when the typed text is blank.
			if(v.getTag()!=null&&!isclick&&StringUtils.isNotBlank(((ViewClickInfo)v.getTag()).getTxt_huifu().getText().toString()))
			{
				isclick=true;
				ViewClickInfo viewinfo=(ViewClickInfo)v.getTag();
				final ViewHolder vh=viewinfo.getViewHolder();
				EditText txt_huifu=viewinfo.getTxt_huifu();
				PingLunInfo temp=viewinfo.getInfo();
				pingLunInfosaveinfo=new PingLunInfo();
				// Parent user and parent code are set only when replying to a comment; a
				// post-level reply has a null comment and leaves them unset.
				if(temp!=null&&temp.getUser()!=null)
					pingLunInfosaveinfo.setParentuser(temp.getUser());
				pingLunInfosaveinfo.setUser(baseClass.getUserInfo());
				if(temp!=null)
					pingLunInfosaveinfo.setParentCode(temp.getCode());
				pingLunInfosaveinfo.setDongtaiInfo(viewinfo.getDongtaiInfo());
				pingLunInfosaveinfo.setContent(txt_huifu.getText().toString());
				//提交服务器
				pinglunService.dongtaiPinglun(self, pingLunInfosaveinfo, new PlingLunService.InfoRequestListen() {
					
					@Override
					public void success(PingLunInfo data) {
						// The open box is removed first so the new comment takes its place and is
						// not inserted next to it.
						setHuiShow(vh);
						viewinfo.getLine_parent().indexOfChild(viewinfo.getLine_content());
						// The user and parent user from the request are copied onto the returned
						// comment before it is drawn.
						data.setUser(pingLunInfosaveinfo.getUser());
						data.setParentuser(pingLunInfosaveinfo.getParentuser());
						// The tag still holds the replied-to comment's layout, so the new comment
						// lands right after it; in the example above the children become [A, new,
						// lineNew, lineA, B, lineB].
						addPinglunView(data, viewinfo);
						// The new comment is also added to the post's own list, so the next
						// getView for this post redraws it too.
						if(viewinfo.getDongtaiInfo().getList_pinglun()==null)
							viewinfo.getDongtaiInfo().setList_pinglun(new ArrayList<PingLunInfo>());
						viewinfo.getDongtaiInfo().getList_pinglun().add(data);
						reloadData();
						v.setTag(viewinfo);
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
						// complete() is where the in-flight flag is reset, so the next confirm tap
						// is accepted again.
						isclick=false;
					}
					
					@Override
					public void errorFinal() {
						
					}
				});
			}
		}
	};
	
	//刷新数据
	void reloadData()
	{
		// Posts message 21 to the activity's handler after a reply has been added.
		myhaHandler.sendEmptyMessage(21);
	}
	/**
	 * Becomes true the first time a reply box is opened and is not reset anywhere in this adapter.
	 */
	boolean isshowHuifu=false;
	/**
	 * Reply boxes currently on screen, filled by huifuClickListener and emptied by setHuiShow.
	 */
	List<LinearLayout> list_showHuifu;
	/**
	 * Tracked boxes are removed from whichever comment list holds them. The tracking list is
	 * emptied either way.
	 */
	void setHuiShow(ViewHolder vh)
	{
		if(isshowHuifu)
		{
			if(list_showHuifu!=null)
			{
				for(LinearLayout item:list_showHuifu)
				{
					// Only a box that is still attached to a ViewGroup is detached.
					if(item.getParent() instanceof ViewGroup)
						((ViewGroup)item.getParent()).removeView(item);
				}
			}
			list_showHuifu.clear();
		}
		
	}
	
	//添加回复View
	void addPinglunView(PingLunInfo pingLunInfo,ViewClickInfo viewinfoflag)
	{
		// Builds one comment line: avatar, then a column with name, optional reply target and a
		// reply link on top, the text, and the date; a divider line goes right under it.
		ViewHolder viewHolder=viewinfoflag.getViewHolder();
		LinearLayout ly_content=new LinearLayout(self);
		ly_content.setPadding(ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16));
		LinearLayout.LayoutParams lp_content=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//头像
		NetworkImageView img_face=new NetworkImageView(self);
		img_face.setDefaultImageResId(R.drawable.default_avatar_100_100);
        img_face.setErrorImageResId(R.drawable.default_avatar_100_100);
        // Without a user or face path the avatar keeps its default image, which is also set as the
        // error image.
        if(pingLunInfo.getUser()!=null&&StringUtils.isNotBlank(pingLunInfo.getUser().getFaceShowPath()))
        	img_face.setImageUrl(pingLunInfo.getUser().getFaceShowPath()+"!"+ViewUtil.getImageSize(self, 24, 24), imageLoader);
        LinearLayout.LayoutParams lp_face=new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 24),ViewUtil.dip2px(self, 24));
        lp_face.setMargins(ViewUtil.dip2px(self, 6), 0, 0, 0);
        ly_content.addView(img_face, lp_face);
		
        LinearLayout ly_right=new LinearLayout(self);
        ly_right.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_right=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_right.setMargins(ViewUtil.dip2px(self, 8), 0, 0, 0);
        
        LinearLayout ly_top1=new LinearLayout(self);
        ly_top1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_top1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewUtil.dip2px(self, 20));
        lp_top1.setMargins(0, 0, 0, ViewUtil.dip2px(self, 4));
        
        LinearLayout ly_name=new LinearLayout(self);
        ly_name.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_lyname=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
        
        TextView txt_name=new TextView(self);
        LinearLayout.LayoutParams lp_name=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_name.setTextColor(self.getResources().getColor(R.color.pinglun_name));
        txt_name.setTextSize(13);
        txt_name.setText(pingLunInfo.getUser()==null?"":pingLunInfo.getUser().getNickName());
        ly_name.addView(txt_name, lp_name);
        
        // A comment that answers another comment shows the answered user's nickname next to the
        // writer's name.
        if(pingLunInfo.getParentuser()!=null)
        {
        	TextView txt_parent=new TextView(self);
            txt_parent.setTextColor(this.self.getResources().getColor(R.color.titleBar_title));
            txt_parent.setTextSize(13);
            txt_parent.setText("回复@"+pingLunInfo.getParentuser().getNickName());
            LinearLayout.LayoutParams lp_parent=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_parent.setMargins(ViewUtil.dip2px(self, 2), 0, 0, 0);
            ly_name.addView(txt_parent, lp_parent);
        }
        ly_top1.addView(ly_name, lp_lyname);
        
        LinearLayout ly_huifu=new LinearLayout(self);
        ly_huifu.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        ly_huifu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_huifu=new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 80),LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView img_ico=new ImageView(self);
        img_ico.setImageResource(R.drawable.ico_comment_num);
        LinearLayout.LayoutParams lp_ico=new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 12),ViewUtil.dip2px(self, 10));
        ly_huifu.addView(img_ico, lp_ico);
        
        TextView txt_huifu=new TextView(self);
        LinearLayout.LayoutParams lp_txthuifu=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_huifu.setText("回复");
        txt_huifu.setTextColor(this.self.getResources().getColor(R.color.titleBar_title));
        txt_huifu.setTextSize(12);
        lp_txthuifu.setMargins(ViewUtil.dip2px(self, 4), 0, 0, 0);
        ly_huifu.addView(txt_huifu, lp_txthuifu);
        
        // The reply link's tag points at this comment's own layout, which later places a reply box
        // and the posted reply just below it.
        ViewClickInfo viewClickInfo=new ViewClickInfo();
        viewClickInfo.setLine_content(ly_content);
        viewClickInfo.setLine_parent(viewHolder.getView_pinglun());
        viewClickInfo.setInfo(pingLunInfo);
        viewClickInfo.setViewHolder(viewHolder);
        viewClickInfo.setDongtaiInfo(viewinfoflag.getDongtaiInfo());
        ly_huifu.setTag(viewClickInfo);
        ly_huifu.setOnClickListener(huifuClickListener);
        
        ly_top1.addView(ly_huifu, lp_huifu);
        
        ly_right.addView(ly_top1, lp_top1);
        
        TextView txt_content=new TextView(self);
        LinearLayout.LayoutParams lp_txtcontent=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_content.setTextColor(self.getResources().getColor(R.color.titleBar_title));
        lp_txtcontent.setMargins(0, 0, ViewUtil.dip2px(self, 80), 0);
        txt_content.setTextSize(13);
        txt_content.setText(pingLunInfo.getContent());
        ly_right.addView(txt_content, lp_txtcontent);
        
        TextView txt_date=new TextView(self);
        LinearLayout.LayoutParams lp_date=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_date.setTextColor(self.getResources().getColor(R.color.c_input_hint));
        txt_date.setTextSize(12);
        txt_date.setText(pingLunInfo.getDate());
        lp_date.setMargins(0, ViewUtil.dip2px(self, 8), 0, 0);
        ly_right.addView(txt_date,lp_date);
        
        ly_content.addView(ly_right, lp_right);
        
        // With no anchor layout, or no parent to search it in, the comment is appended at the end
        // of the comment area.
        if(viewinfoflag.getLine_content()==null)
        {
        	viewHolder.getView_pinglun().addView(ly_content, -1,lp_content);
        }
        else
        {
        	if(viewinfoflag.getLine_parent()==null)
        	{
        		viewHolder.getView_pinglun().addView(ly_content, -1,lp_content);
        	}
        	else
        	{
        		// If the anchor is no longer in the parent, indexOfChild gives -1 and the insert
        		// index becomes 0, the top of the list.
        		int index=viewinfoflag.getLine_parent().indexOfChild(viewinfoflag.getLine_content());
        		viewHolder.getView_pinglun().addView(ly_content,index+1,lp_content);
        	}
        }
        
        // The divider goes at the comment's index plus one, so each comment is directly followed
        // by its own line.
        int index=viewHolder.getView_pinglun().indexOfChild(ly_content);
        index=viewHolder.getView_pinglun().indexOfChild(ly_content);
        LinearLayout ly_line=new LinearLayout(self);
        ly_line.setBackgroundColor(this.self.getResources().getColor(R.color.pinglun_line));
        LinearLayout.LayoutParams lp_line=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewUtil.dip2px(self, 1));
        lp_line.setMargins(ViewUtil.dip2px(self, 22), 0, ViewUtil.dip2px(self, 16), 0);
        viewHolder.getView_pinglun().addView(ly_line,index+1,lp_line);
	}
	//添加说说的图片
	void addShuoShuoImage(ViewHolder vh,ShuoShuoInfo info)
	{
		// The grid is cleared because recycled rows keep pictures from the previous post.
		vh.view_imagelist.removeAllViews();
		List<PicInfo> list=new ArrayList<PicInfo>();
		// Pictures with a blank path are skipped, so a post whose paths are all blank leaves the
		// grid empty.
		for (PicInfo item : info.getPicList()) {
			if (StringUtils.isNotBlank(item.getShowpath()))
				list.add(item);
		}
		if (list.size() == 0)
			return;
		LinearLayout ly_main=null;
		LinearLayout.LayoutParams lp_main=null;
		NetworkImageView img_image=null;
		LinearLayout.LayoutParams lp_image=null;
		for (int i = 0; i < list.size(); i++) {
			// Pictures are laid out two per row: even indexes open a new row, odd indexes join it;
			// with 3 pictures the rows are [0, 1] and [2]. Only the first picture in a row gets
			// the right margin.
			if((i+1)%2>0)
			{
				ly_main=new LinearLayout(self);
				ly_main.setPadding(0, 0, 0, ViewUtil.dip2px(self, 5));
				ly_main.setGravity(Gravity.CENTER);
				lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);				
				
				img_image = new NetworkImageView(self);
				lp_image = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 100),ViewUtil.dip2px(self, 110));
				lp_image.setMargins(0, 0, ViewUtil.dip2px(self, 5), 0);
				img_image.setDefaultImageResId(R.drawable.default_avatar_100_100);
				img_image.setErrorImageResId(R.drawable.default_avatar_100_100);
				img_image.setImageUrl(list.get(i).getShowpath()+ "!" + ViewUtil.dip2px(self, 100) + ","+ ViewUtil.dip2px(self, 110),imageLoader);
				ly_main.addView(img_image, lp_image);
				vh.view_imagelist.addView(ly_main,lp_main);
			}
			else
			{
				// The row variable is always set by the even index before it, so this check only
				// guards against a missing row.
				if(ly_main==null)return;
				img_image = new NetworkImageView(self);
				lp_image = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 100),ViewUtil.dip2px(self, 110));
				img_image.setDefaultImageResId(R.drawable.default_avatar_100_100);
				img_image.setErrorImageResId(R.drawable.default_avatar_100_100);
				img_image.setImageUrl(list.get(i).getShowpath()+ "!" + ViewUtil.dip2px(self, 100) + ","+ ViewUtil.dip2px(self, 110),imageLoader);
				ly_main.addView(img_image, lp_image);
			}
		}
	}
	
	/**
	 * Holds the views of one inflated row so recycled rows skip findViewById; the same holder is
	 * passed in click tags so callbacks can update the row later.
	 */
	public class ViewHolder
	{
		ImageView img_face;
		ImageView img_image;
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		TextView txt_zancount;
		TextView txt_pingluncount;
		TextView txt_zan;
		View view_zan;
		LinearLayout view_pinglun;
		LinearLayout view_content;
		View view_top;
		View view_pingl;
		ImageView img_myface;
		TextView txt_myname;
		View btn_back;
		View view_zanclick;
		
		/**
		 * Read and written directly since it has no accessors, unlike the other fields.
		 */
		LinearLayout view_imagelist;
		
		public View getView_zanclick() {
			return view_zanclick;
		}
		public void setView_zanclick(View view_zanclick) {
			this.view_zanclick = view_zanclick;
		}
		public View getBtn_back() {
			return btn_back;
		}
		public void setBtn_back(View btn_back) {
			this.btn_back = btn_back;
		}
		public ImageView getImg_face() {
			return img_face;
		}
		public void setImg_face(ImageView img_face) {
			this.img_face = img_face;
		}
		public TextView getTxt_name() {
			return txt_name;
		}
		public void setTxt_name(TextView txt_name) {
			this.txt_name = txt_name;
		}
		public TextView getTxt_time() {
			return txt_time;
		}
		public void setTxt_time(TextView txt_time) {
			this.txt_time = txt_time;
		}
		public TextView getTxt_content() {
			return txt_content;
		}
		public void setTxt_content(TextView txt_content) {
			this.txt_content = txt_content;
		}
		public ImageView getImg_image() {
			return img_image;
		}
		public void setImg_image(ImageView img_image) {
			this.img_image = img_image;
		}
		public TextView getTxt_zancount() {
			return txt_zancount;
		}
		public void setTxt_zancount(TextView txt_zancount) {
			this.txt_zancount = txt_zancount;
		}
		public TextView getTxt_pingluncount() {
			return txt_pingluncount;
		}
		public void setTxt_pingluncount(TextView txt_pingluncount) {
			this.txt_pingluncount = txt_pingluncount;
		}
		public View getView_zan() {
			return view_zan;
		}
		public void setView_zan(View view_zan) {
			this.view_zan = view_zan;
		}
		public TextView getTxt_zan() {
			return txt_zan;
		}
		public void setTxt_zan(TextView txt_zan) {
			this.txt_zan = txt_zan;
		}
		public LinearLayout getView_pinglun() {
			return view_pinglun;
		}
		public void setView_pinglun(LinearLayout view_pinglun) {
			this.view_pinglun = view_pinglun;
		}
		public LinearLayout getView_content() {
			return view_content;
		}
		public void setView_content(LinearLayout view_content) {
			this.view_content = view_content;
		}
		public View getView_top() {
			return view_top;
		}
		public void setView_top(View view_top) {
			this.view_top = view_top;
		}
		public ImageView getImg_myface() {
			return img_myface;
		}
		public void setImg_myface(ImageView img_myface) {
			this.img_myface = img_myface;
		}
		public TextView getTxt_myname() {
			return txt_myname;
		}
		public void setTxt_myname(TextView txt_myname) {
			this.txt_myname = txt_myname;
		}
		public View getView_pingl() {
			return view_pingl;
		}
		public void setView_pingl(View view_pingl) {
			this.view_pingl = view_pingl;
		}
		
	}
	
	/**
	 * Tag object that links a clicked view to its post, the comment replied to, the row's holder
	 * and the layouts that decide where a reply box or new comment goes.
	 */
	public class ViewClickInfo{
		DongtaiInfo dongtaiInfo;
		PingLunInfo info;
		View HuifuClickView;
		View HuifuClickViewTwo;
		EditText txt_huifu;
		LinearLayout line_content;
		LinearLayout line_parent;
		/**
		 * Set to the row position when a like tag is built; no method in this adapter reads it.
		 */
		int index;
		
		public DongtaiInfo getDongtaiInfo() {
			return dongtaiInfo;
		}
		public void setDongtaiInfo(DongtaiInfo dongtaiInfo) {
			this.dongtaiInfo = dongtaiInfo;
		}
		public LinearLayout getLine_content() {
			return line_content;
		}
		public void setLine_content(LinearLayout line_content) {
			this.line_content = line_content;
		}
		public LinearLayout getLine_parent() {
			return line_parent;
		}
		public void setLine_parent(LinearLayout line_parent) {
			this.line_parent = line_parent;
		}
		public PingLunInfo getInfo() {
			return info;
		}
		public void setInfo(PingLunInfo info) {
			this.info = info;
		}
		/**
		 * Lets the click handlers and service callbacks update the row's views after the click.
		 */
		ViewHolder viewHolder;
		public ViewHolder getViewHolder() {
			return viewHolder;
		}
		public void setViewHolder(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}
		public EditText getTxt_huifu() {
			return txt_huifu;
		}
		public void setTxt_huifu(EditText txt_huifu) {
			this.txt_huifu = txt_huifu;
		}
		public View getHuifuClickView() {
			return HuifuClickView;
		}
		public void setHuifuClickView(View huifuClickView) {
			HuifuClickView = huifuClickView;
		}
		public View getHuifuClickViewTwo() {
			return HuifuClickViewTwo;
		}
		public void setHuifuClickViewTwo(View huifuClickViewTwo) {
			HuifuClickViewTwo = huifuClickViewTwo;
		}
		
	}
	
	//赞
	void zan(final ViewClickInfo info)
	{
		// Sends a like toggle for the post's code; the server answer decides whether the local
		// like list gains or loses the current user.
		pinglunService.dongtaiZan(self, info.getDongtaiInfo().getCode(), new BaseRequest.RequestListen(){@SuppressWarnings("unused")
			@Override
			public void success(long flag, JSONObject data) {
				JSONObject rs=null;
				try {
					// A missing content object is only logged, and the response is then ignored.
					rs = data.getJSONObject("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (rs!=null&&rs.has("deleted")&&!rs.isNull("deleted")){
					try {
						String delete=rs.getString("deleted");
						// A "deleted" value of "+" drops the current user's like and "-" adds it;
						// any other value changes nothing.
						if(delete.equals("+"))
						{
							refZanList(-1, info);
						}
						else if(delete.equals("-"))
						{
							refZanList(1, info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
	
	//刷新赞的数据
	void refZanList(int iszan,ViewClickInfo viewClickInfo)
	{
		// iszan 1 adds the current user's like, -1 removes it and 0 changes nothing, then the like
		// line is redrawn when the row still shows this post.
		DongtaiInfo info=viewClickInfo.getDongtaiInfo();
		ViewHolder viewHolder=viewClickInfo.getViewHolder();
		// A null or empty like list is replaced with a new empty list, so the code below can work
		// on it without null checks.
		if(info.getList_zan()==null||info.getList_zan().size()==0)
		{
			info.setList_zan(new ArrayList<ZanInfo>());
		}
		if(iszan==1)//加数据
		{
			ZanInfo infozan=new ZanInfo();
			infozan.setUser(baseClass.getUserInfo());
			boolean ishas=false;
			// The user's like is added only when no entry has the same user code, so repeated adds
			// keep one entry and one count increase.
			for(ZanInfo item:info.getList_zan())
			{
				if(item.getUser().getCode().equals(baseClass.getUserInfo().getCode()))
				{
					ishas=true;
					break;
				}
			}
			if(!ishas)
			{
				info.getList_zan().add(infozan);
				info.setZancount(info.getZancount()+1);
			}
		}
		else if(iszan==-1)
		{
			// Searches from the end and removes only the first match it finds, lowering the count
			// by one.
			for(int i=info.getList_zan().size()-1;i>=0;i--)
			{
				if(info.getList_zan().get(i).getUser().getCode().equals(baseClass.getUserInfo().getCode()))
				{
					viewClickInfo.getDongtaiInfo().getList_zan().remove(i);
					info.setZancount(info.getZancount()-1);
					break;
				}
			}
		}
		// Callbacks can return after the row was recycled for another post; the like data is still
		// updated above, but the row's views are left alone.
		Object currentTag=viewHolder.getView_zanclick().getTag();
		if(currentTag instanceof ViewClickInfo&&((ViewClickInfo)currentTag).getDongtaiInfo()!=info)
			return;
		//赞的数量
		viewHolder.getTxt_zancount().setText(""+info.getZancount());
		// Names are joined in list order with a full-width comma between them and none after the
		// last; an empty list hides the like line.
		if(info.getList_zan()!=null&&info.getList_zan().size()>0)
		{
			viewHolder.getView_zan().setVisibility(View.VISIBLE);
			StringBuilder zanStr=new StringBuilder();
			for(int i=0;i<info.getList_zan().size();i++)
			{
				if(i==info.getList_zan().size()-1)
				{
					zanStr.append(info.getList_zan().get(i).getUser().getNickName());
				}
				else
				{
					zanStr.append(info.getList_zan().get(i).getUser().getNickName()+"，");
				}
			}
			viewHolder.getTxt_zan().setText(zanStr.toString());
		}
		else
		{
			viewHolder.getView_zan().setVisibility(View.GONE);
		}
		
	}
}
