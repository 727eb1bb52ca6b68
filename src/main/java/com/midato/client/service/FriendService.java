/*
 * Wraps the friend endpoints of the server behind a lazily created shared instance. Each public
 * method fills a string parameter map, passes it with an endpoint path to BaseRequest.Request, and
 * supplies a BaseRequest.RequestListen adapter that turns the reply into typed results for the
 * caller's listener. Paged replies are read from the fields content, lastPage and totalElements
 * into a small holder object. Each adapter relays error(RequestErrInfo), complete and errorFinal
 * only when the caller's listener is non-null.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.FriendMessageInfo;
import com.midato.client.data.yonghuEntity;
import com.midato.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendService {
	
	/**
	 * Holds the one instance handed out by getInstance; it is created on the first call and
	 * returned to every later caller.
	 */
	private static FriendService friendService=null;
	public static FriendService getInstance(){
		if(friendService==null){
			friendService=new FriendService();
		}
		return friendService;
	}
	
	/**
	 * Callback for getMyFriendList; besides the inherited error and completion callbacks it
	 * receives the parsed page.
	 */
	public interface FriendPageRequestListen extends BaseRequestListen{
		public void success(PageRequestData page);
	}
	
	/**
	 * Result holder for one friend-list reply. totalpage is filled from the reply's totalElements
	 * field, not from a page count. As a non-static inner class it can only be created through a
	 * FriendService instance, which the adapters below do implicitly.
	 */
	public class PageRequestData{
		int totalpage;
		boolean isLastpage;
		List<SortModel> data;
		public int getTotalpage() {
			return totalpage;
		}
		public void setTotalpage(int totalpage) {
			this.totalpage = totalpage;
		}
		public boolean isLastpage() {
			return isLastpage;
		}
		public void setIsLastpage(boolean isLastpage) {
			this.isLastpage = isLastpage;
		}
		public List<SortModel> getData() {
			return data;
		}
		public void setData(List<SortModel> data) {
			this.data = data;
		}
	}

	
	/**
	 * Requests the friend list with an empty parameter map, so no page number is sent, and parses
	 * the reply into a PageRequestData.
	 */
	public void getMyFriendList(Activity activity,final FriendPageRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				PageRequestData result=new PageRequestData();
				List<SortModel> list=new ArrayList<SortModel>();
				JSONArray array=null;
				// array stays null when content is absent, JSON null or not an array, because the
				// JSONException is only printed; that null is then passed to
				// SortModel.getListByJson as is.
				if(data.has("content")&&!data.isNull("content")){
					try {
						array=data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A lastPage value that is present but not a boolean is printed and leaves
				// isLastpage at its field default, false.
				if(data.has("lastPage")&&!data.isNull("lastPage")){
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					result.setIsLastpage(false);
				}
				// Same for totalElements: a non-numeric value leaves totalpage at 0. Example:
				// {"content":[...],"lastPage":true,"totalElements":42} gives isLastpage true and
				// totalpage 42.
				if(data.has("totalElements")&&!data.isNull("totalElements")){
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					result.setTotalpage(0);
				}
				// The list returned by SortModel.getListByJson replaces the fresh empty list, so
				// result holds whatever that method returns.
				list=SortModel.getListByJson(array, list);
				result.setData(list);
				// The caller's listener may be null; the parsed result is then dropped.
				if(listen!=null){
					listen.success(result);
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void error(RequestErrInfo info) {
				if(listen!=null){
					listen.error(info);
				}
			}

			// noWeb has an empty body, so the caller's listener gets no callback of its own for
			// it.
			@Override
			public void noWeb() {
				
			}

			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
		};
		BaseRequest.Request(activity, "/friend/friendList", Rquestlisten, map);
	}
	/**
	 * Callback for getMyyonghuList, delivering the parsed yonghuEntity page.
	 */
	public interface yonghuPageRequestListen extends BaseRequestListen{
		public void success(PageRequestyonghu page);
	}
	/**
	 * Same shape as PageRequestData but for yonghuEntity items; totalpage again carries
	 * totalElements, with 0 and false as the defaults when the fields are missing.
	 */
	public class PageRequestyonghu{
		int totalpage;
		boolean isLastpage;
		List<yonghuEntity> data;
		public int getTotalpage() {
			return totalpage;
		}
		public void setTotalpage(int totalpage) {
			this.totalpage = totalpage;
		}
		public boolean isLastpage() {
			return isLastpage;
		}
		public void setIsLastpage(boolean isLastpage) {
			this.isLastpage = isLastpage;
		}
		public List<yonghuEntity> getData() {
			return data;
		}
		public void setData(List<yonghuEntity> data) {
			this.data = data;
		}
	}
	/**
	 * Searches /friend/find with the given key and page number, the page sent as decimal text
	 * (page 3 becomes "3"). When StringUtils.isNotBlank(key) is false, no request is made and no
	 * listener method is called, so a caller waiting on complete gets no signal.
	 */
	public void getMyyonghuList(Activity activity,String key,int page,final yonghuPageRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		if(StringUtils.isNotBlank(key)){
			map.put("key", key);
			map.put("page", page+"");
			BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
				
				@Override
				public void success(long index, JSONObject data) {
					PageRequestyonghu result=new PageRequestyonghu();
					List<yonghuEntity> list=new ArrayList<yonghuEntity>();
					JSONArray array=null;
					if(data.has("content")&&!data.isNull("content")){
						try {
							array=data.getJSONArray("content");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(data.has("lastPage")&&!data.isNull("lastPage")){
						try {
							result.setIsLastpage(data.getBoolean("lastPage"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						result.setIsLastpage(false);
					}
					if(data.has("totalElements")&&!data.isNull("totalElements")){
						try {
							result.setTotalpage(data.getInt("totalElements"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						result.setTotalpage(0);
					}
					// Parsing mirrors getMyFriendList, but items are built by
					// yonghuEntity.getListByArray.
					list=yonghuEntity.getListByArray(array, list);
					result.setData(list);
					if(listen!=null){
						listen.success(result);
					}
				}
				
				@Override
				public void error(String data) {
					if(listen!=null){
						listen.error(data);
					}
				}
				
				@Override
				public void error(RequestErrInfo info) {
					if(listen!=null){
						listen.error(info);
					}
				}

				@Override
				public void noWeb() {
					
				}

				@Override
				public void complete() {
					if(listen!=null){
						listen.complete();
					}
				}

				@Override
				public void errorFinal() {
					if(listen!=null){
						listen.errorFinal();
					}
				}
				
			};
			BaseRequest.Request(activity, "/friend/find", Rquestlisten, map);
		}
	}
	
	/**
	 * Callback for getFriendReq; receives the friend request messages as a plain list, with no
	 * paging data.
	 */
	public interface MessageListRequestListen extends BaseRequestListen{
		public void success(List<FriendMessageInfo> messages);
	}
	/**
	 * Fetches /friend/requestList with no parameters and converts the content array into
	 * FriendMessageInfo items.
	 */
	public void getFriendReq(Activity activity,final MessageListRequestListen listen){
		BaseClass baseClass=(BaseClass) activity.getApplicationContext();
		Map<String,String> map=new HashMap<String,String>();
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				List<FriendMessageInfo> messages=new ArrayList<FriendMessageInfo>();
				JSONArray array=null;
				if(data.has("content")&&!data.isNull("content")){
					try {
						array=data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The argument order differs from the other list parsers in this file: the target
				// list comes first and the array second.
				messages=FriendMessageInfo.getListByArray(messages, array);
				if(listen!=null){
					listen.success(messages);
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error("");
				}
			}
			
			@Override
			public void error(RequestErrInfo info) {
				if(listen!=null){
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				
			}

			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
		};
		BaseRequest.Request(activity, "/friend/requestList", Rquestlisten, map);
		
	}
	
	/**
	 * Answers the friend request identified by code, sending excuteType as the status value. The
	 * caller's listener is handed to BaseRequest directly, so it receives the raw reply and its
	 * own noWeb callback.
	 */
	public void excuteFriendReq(Activity activity,String code,String excuteType,final BaseRequest.RequestListen listen){
		Map<String ,String> map=new HashMap<String,String>();
		map.put("code", code);
		map.put("status", excuteType);
		BaseRequest.Request(activity, "/friend/response", listen, map);
	}
	
	/**
	 * Sends a friend request for the given friendlin value and relays the raw reply JSONObject
	 * through the SwRequestListen.
	 */
	public void AddFriend(Activity activity,String friendlin,final SwRequestListen listen){
		Map<String ,String> map=new HashMap<String,String>();
		map.put("friendlin", friendlin);
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
			}
			
			@Override
			public void error(String data) {
				// Error text is parsed as JSON before relaying; text that is not valid JSON only
				// prints the exception, and the listener then gets no error call.
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void error(RequestErrInfo info) {
				if(listen!=null){
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				
			}

			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
		};
		BaseRequest.Request(activity, "/friend/request", Rquestlisten, map);
	}
}
