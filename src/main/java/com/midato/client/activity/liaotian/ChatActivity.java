/*
 * Shows a one-to-one chat with the contact passed in the launching Intent and sends typed text
 * through the application's chat service. init registers a status record, holding a session id and
 * a last-message id, with the application object. That record's handler receives lists of incoming
 * messages and passes them to myhandler, which draws them and advances the record's id. Each
 * message is drawn as a row of avatar and text, followed by a centred date line. History is paged
 * with the page and size fields.
 */
package com.midato.client.activity.liaotian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.ChatInfo;
import com.midato.client.data.LiaotianStatusInfo;
import com.midato.client.data.LiaotianStatusInfo.NewMessEventHandler;
import com.midato.client.data.PageInfo;
import com.midato.client.service.ChatService;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity {
	/**
	 * Application object, cast in init; supplies user info and the chat service, and holds the
	 * status records added with addList.
	 */
	BaseClass baseClass;
	Activity self;
	
	ScrollView view_scroll;
	LinearLayout view_chat;
	View btn_back;
	EditText txt_chat;
	View btn_submit;
	
	/**
	 * Created lazily by the first successful history load, and cleared whenever page is 0.
	 */
	List<ChatInfo> listdata;
	
	SortModel tongxunluinfo;
	
	ChatService chatService;
	
	/**
	 * Its id is set to the newest appended message's id, and it is re-added with addList after
	 * each incoming batch.
	 */
	LiaotianStatusInfo liaotianinfo ;
	/**
	 * Page index and page size sent as PageInfo; page 0 means the chat view is rebuilt from
	 * scratch.
	 */
	int page=0;
	int size = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatview);
		self = this;
		// initView must run first, because init calls view_chat.removeAllViews and needs the views
		// already looked up.
		initView();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same clearing call that init makes before it adds this screen's record with addList.
		baseClass.clearShuaXinListen();
	}

	@Override
    protected void onStop() {
        super.onStop();
    }
	void init(){
		baseClass = (BaseClass) self.getApplicationContext();
		// Without the contact extra the activity finishes, but finish() does not stop this method,
		// so the null check below also returns.
		if (getIntent().hasExtra(BaseConfig.TongxunluInfoKey)) {
			tongxunluinfo = (SortModel) getIntent().getSerializableExtra(BaseConfig.TongxunluInfoKey);
		}else{
			self.finish();
		}
		// Returning here keeps tongxunluinfo.getId() from being called on null.
		if(tongxunluinfo == null) {
			self.finish();
			return;
		}
		view_chat.removeAllViews();
		
		
		// Order matters: existing listen records are cleared, then a new record is built with id 0
		// and this screen's handler, and only then added.
		baseClass.clearShuaXinListen();
		liaotianinfo = new LiaotianStatusInfo();
		// Session id is derived from the contact id and the user's code; getUserInfo() is
		// dereferenced here without the null check that showMessage uses.
		liaotianinfo.setSessionid(BaseConfig.generateSessionId(tongxunluinfo.getId(), baseClass.getUserInfo().getCode()));
		liaotianinfo.setId(0);
		liaotianinfo.setNewMessEventHandler(newMessEventHandler);
		baseClass.addList(liaotianinfo);
		
		chatService = baseClass.getChatService();
	}
	void initView(){
		view_chat = (LinearLayout) self.findViewById(R.id.view_chat);
		view_scroll = (ScrollView) self.findViewById(R.id.view_scroll);
		txt_chat = (EditText) self.findViewById(R.id.txt_chat);
		btn_submit = self.findViewById(R.id.btn_submit);
		btn_back = self.findViewById(R.id.btn_back);
        txt_chat.clearFocus();
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_submit) {
					submitMessage();
				}else if(v.getId() == R.id.btn_back){
					self.finish();
				}
			}
		};
		btn_submit.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}
	
	void loadMessage(){
		// On success with page 0, the view and list are reset and the items appended in order; a
		// scroll is requested only for page 0. Empty data on page 0 leaves the view cleared.
		chatService.getChatHis(self, new PageInfo(page, size), new ChatService.PageRequestListen() {
			
			@Override
			public void success(ChatService.PageRequestData data) {
				if (listdata==null) {
					listdata = new ArrayList<ChatInfo>();
				}
				if (page==0) {
					view_chat.removeAllViews();
					listdata.clear();
				}
				if (data != null && data.getData() != null && data.getData().size() != 0) {
					for (ChatInfo item : data.getData()) {
						listdata.add(item);
						showMessage(item);
					}
					if (page==0) {
						myhandler.sendEmptyMessage(RefreshCode);
					}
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
	
	/**
	 * Builds one row per message. A mine message puts right-aligned text first and the avatar on
	 * the right; an other message is mirrored. Each text container has weight 1, so it fills the
	 * width left beside the 70dp avatar box. Any other user type leaves an empty padded row. Every
	 * call adds two children to view_chat: the row and the date line.
	 */
	void showMessage(ChatInfo info){
		LayoutParams lp_main;
		LinearLayout ly_main = new LinearLayout(self);
		lp_main = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		ly_main.setPadding(ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10));
		ly_main.setOrientation(LinearLayout.HORIZONTAL);
		ly_main.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp_main.setMargins(0, ViewUtil.dip2px(self, 2), 0, 0);
		switch (info.getUserType()) {
		case mine:
			LayoutParams lp_mineviewMess;
			LinearLayout ly_mineviewMess = new LinearLayout(self);
			lp_mineviewMess = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			ly_mineviewMess.setPadding(ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10));
			TextView txt_minemessage;
			LayoutParams lp_minemessage;
			txt_minemessage = new TextView(self);
			lp_minemessage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			txt_minemessage.setText(info.getMessage());
			txt_minemessage.setGravity(Gravity.RIGHT);
			ly_mineviewMess.addView(txt_minemessage,lp_minemessage);
			ly_main.addView(ly_mineviewMess,lp_mineviewMess);
			
			LayoutParams lp_imgmineface;
			LinearLayout ly_imgmineface = new LinearLayout(self);
			lp_imgmineface = new LayoutParams(ViewUtil.dip2px(self, 70), ViewUtil.dip2px(self, 70));
			ly_imgmineface.setGravity(Gravity.CENTER);
			ImageView img_mineface;
			LayoutParams ly_mineface;
			img_mineface = new ImageView(self);
			ly_mineface = new LayoutParams(ViewUtil.dip2px(self, 60), ViewUtil.dip2px(self, 60));
			// Image spec is the face path plus "!" plus width "," height in pixels. For example,
			// at density 2.0, 60dp becomes 120, giving "path!120,120". A missing user or face path
			// passes an empty string alongside R.drawable.account_tu.
			ViewUtil.setImage(self, R.drawable.account_tu, baseClass.getUserInfo()==null||baseClass.getUserInfo().getFaceShowPath()==null?"":baseClass.getUserInfo().getFaceShowPath()+"!"+ViewUtil.dip2px(self, 60)+","+ViewUtil.dip2px(self, 60), img_mineface);
			ly_imgmineface.addView(img_mineface,ly_mineface);
			ly_main.addView(ly_imgmineface,lp_imgmineface);
			break;
		case other:
			LayoutParams lp_imgotherface;
			LinearLayout ly_imgotherface = new LinearLayout(self);
			lp_imgotherface = new LayoutParams(ViewUtil.dip2px(self, 70), ViewUtil.dip2px(self, 70));
			ly_imgotherface.setGravity(Gravity.CENTER);
			ImageView img_otherface;
			LayoutParams ly_otherface;
			img_otherface = new ImageView(self);
			ly_otherface = new LayoutParams(ViewUtil.dip2px(self, 60), ViewUtil.dip2px(self, 60));
			// Same size suffix applied to the contact's URL.
			ViewUtil.setImage(self, R.drawable.account_tu,tongxunluinfo==null?"":tongxunluinfo.getUrl()+"!"+ViewUtil.dip2px(self, 60)+","+ViewUtil.dip2px(self, 60), img_otherface);
			ly_imgotherface.addView(img_otherface,ly_otherface);
			ly_main.addView(ly_imgotherface,lp_imgotherface);
			
			LayoutParams lp_otherviewMess;
			LinearLayout ly_otherviewMess = new LinearLayout(self);
			lp_otherviewMess = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			ly_otherviewMess.setPadding(ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10), ViewUtil.dip2px(self, 10));
			TextView txt_othermessage;
			LayoutParams lp_othermessage;
			txt_othermessage = new TextView(self);
			lp_othermessage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			txt_othermessage.setText(info.getMessage());
			ly_otherviewMess.addView(txt_othermessage,lp_othermessage);
			ly_main.addView(ly_otherviewMess,lp_otherviewMess);
			break;

		default:
			break;
		}
		
		view_chat.addView(ly_main, lp_main);
		LinearLayout.LayoutParams lp_te;
		TextView textView = new TextView(self);
		lp_te = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setGravity(Gravity.CENTER);
		textView.setText(info.getDate());
		view_chat.addView(textView, lp_te);
	}
	
	
	/**
	 * Blank input is ignored. The field is cleared before the request, so each failure callback
	 * puts the captured text back.
	 */
	void submitMessage(){
		if (!StringUtils.isBlank(txt_chat.getText().toString())) {
			ChatInfo info = new ChatInfo();
			info.setUserType(ChatInfo.ChartUser.mine);
			final String message = txt_chat.getText().toString();
			info.setMessage(message);
			info.setUserCode(tongxunluinfo.getId());
			txt_chat.setText("");
			chatService.sendMessage(self, info, new ChatService.InfoRequestListen() {
				
				@Override
				public void success(ChatInfo data) {
					// Success only requests a scroll; the sent message is not drawn by this
					// method.
					myhandler.sendEmptyMessage(RefreshCode);
				}
				
				@Override
				public void noWeb() {
					restoreMessage(message);
					
				}
				
				@Override
				public void errorFinal() {
					restoreMessage(message);
					
				}
				
				@Override
				public void error(String err) {
					restoreMessage(message);
					
				}
				
				@Override
				public void error(RequestErrInfo info) {
					restoreMessage(message);
					
				}
				
				@Override
				public void complete() {
					
				}
			});
		}
	}
	
	/**
	 * Runs through runOnUiThread so the EditText is changed on the UI thread. Text is restored
	 * only if the field is still blank, so anything typed after sending is kept.
	 */
	private void restoreMessage(final String message) {
		self.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isBlank(txt_chat.getText().toString())) {
					txt_chat.setText(message);
					// Moves the caret to the end of the restored text.
					txt_chat.setSelection(message.length());
				}
			}
		});
	}
	
	/**
	 * Bundle key shared by newMessage and handleMessage.
	 */
	String newMessageCode = "newmessage";
	/**
	 * 新消息到达
	 */
	NewMessEventHandler newMessEventHandler = new NewMessEventHandler() {
		
		@Override
		public void newMessage(List<ChatInfo> info) {
			// Empty or null batches send nothing to the handler.
			if(info == null || info.size() == 0) return;
			Message message = new Message();
			message.what = AddNewMessageCode;
			Bundle bundle = new Bundle();
			// The list must really be an ArrayList; another List type would throw
			// ClassCastException here, because putSerializable needs this type.
			ArrayList<ChatInfo> list = (ArrayList<ChatInfo>) info;
			bundle.putSerializable(newMessageCode, list);
			message.setData(bundle);
			// The list reaches the views only in handleMessage, on the thread of the looper
			// myhandler was created on.
			myhandler.sendMessage(message);
		}
	};
	
	final static int RefreshCode = 400;
	final static int AddNewMessageCode = 401;
	/**
	 * Created during field initialisation of the activity, so it is bound to that thread's looper.
	 */
	Handler myhandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RefreshCode://刷新窗口
				scrollToBottom(view_scroll, view_chat);
				break;
			case AddNewMessageCode:
				Bundle bundle = msg.getData();
				if(bundle.containsKey(newMessageCode)) {
					ArrayList<ChatInfo> list_new = (ArrayList<ChatInfo>) bundle.getSerializable(newMessageCode);
					if(list_new == null || list_new.size() == 0) break;
					for (ChatInfo item : list_new) {
						appNewMessage(item);
					}
					if(list_new.size() > 0) {
						// The record's id becomes the last item's id. For example, a batch with
						// ids 15, 16, 17 leaves the id at 17.
						liaotianinfo.setId(list_new.get(list_new.size() - 1).getId());
						baseClass.addList(liaotianinfo);
					}
				}
				scrollToBottom(view_scroll, view_chat);
				break;
			default:
				break;
			}
		};
	};
	
	void appNewMessage(ChatInfo info){
		if (info != null) {
			showMessage(info);
		}
	}
	
	/**
	 * Posting defers the scroll until after pending layout, so the measured heights include the
	 * newly added rows.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
        // A no-argument Handler uses the calling thread's looper, so callers must be on a thread
        // that has one.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// The offset is content height minus viewport height, clamped at 0. For example,
				// 1500 − 800 scrolls to 700, while 600 content in an 800 viewport stays at 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}
}
