/*
 * Wraps the app's activity ("huodong") server endpoints. Each public method builds a parameter Map
 * or MultipartEntity, wraps the caller's listener in a BaseRequest.RequestListen adapter, and
 * hands both to BaseRequest.AllRequest or BaseRequest.Request. On success the adapter reads the
 * response's "content" field and converts it with an entity parser (HuodongEntity,
 * HuoDongCanJiaInfo, ApplyXingxi, ImageEntity, MacthApplyinfo) before calling the typed listener;
 * other callbacks are passed through behind a null check on the listener. Several success handlers
 * parse on a new Thread, so the listener's success then runs off the thread BaseRequest used.
 * Paged endpoints fill PageRequestData or CanJiaPageRequestData from "lastPage" and
 * "totalElements", while two methods read cached responses from LoadedUtil synchronously instead
 * of calling the network.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequest.RequestListen;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.tool.MultipartEntity;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.TypeEntity;
import com.midato.client.utils.LoadedInfo;
import com.midato.client.utils.LoadedUtil;
import com.midato.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongService {
	private static HuodongService huodongService;
	/**
	 * Receives a single parsed activity from getInfo or the HuoDongInfoRequestListen overload of
	 * getInfoedit.
	 */
	public interface HuoDongInfoRequestListen extends BaseRequestListen{
		public void success(HuodongEntity info);
		 
	}
	/**
	 * Receives one page of activities from getMyJoinHuoDong, getMyFaqiHuoDong or getAct.
	 */
	public interface HuoDongPageRequestListen extends BaseRequestListen{
		public void success(PageRequestData info);	 
	}
	/**
	 * Receives the hot-activity list together with the raw response text it was parsed from.
	 */
	public  interface HuoDongListRequestListen extends BaseRequestListen{
		public void success(List<HuodongEntity> list,String json);	 
	}
	/**
	 * Receives one page of participant records from getCanJia.
	 */
	public  interface HuoDongCanJiaPageRequestListen extends BaseRequestListen{
		public void success(CanJiaPageRequestData result);	 
	}
	/**
	 * Result of a paged activity query, created by the success handlers below. isLastpage comes
	 * from the response's "lastPage" (false when absent), and totalpage holds the response's
	 * "totalElements" value (0 when absent), so it counts entries rather than pages.
	 */
	public class PageRequestData {
		List<HuodongEntity> data;
		boolean isLastpage;
		int totalpage;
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
		public List<HuodongEntity> getData() {
			return data;
		}
		public void setData(List<HuodongEntity> data) {
			this.data = data;
		}
		 
	}
	/**
	 * Same layout as PageRequestData, but for participant records from getCanJia; a response with
	 * "lastPage" true and no "totalElements" yields isLastpage true and totalpage 0.
	 */
	public  class CanJiaPageRequestData {
		List<HuoDongCanJiaInfo> data;
		boolean isLastpage;
		int totalpage;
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
		public List<HuoDongCanJiaInfo> getData() {
			return data;
		}
		public void setData(List<HuoDongCanJiaInfo> data) {
			this.data = data;
		}
		 
	}
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls;
	 * the service holds no other state.
	 */
	public  static HuodongService getInstance(){
		if(huodongService==null){
			huodongService=new HuodongService();
		}
		return huodongService;
	}
	
	/**
	 * Loads one activity from "/activity/getInfo" and passes the whole response object, not just
	 * its "content", to HuodongEntity.getInfoFromJson, unlike getInfoedit.
	 */
	public void getInfo(Activity activity,HuodongEntity list,final HuoDongInfoRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		// The parameter named list is a single entity and must be non-null; only its code is sent,
		// under "act".
		map.put("act", list.getCode());
		RequestListen requestListen=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data) {
				// Parsing runs on a fresh thread, so listen.success is called on that thread. If
				// BaseRequest calls complete right after success, complete can reach the listener
				// before success does.
				new Thread( new Runnable()
				{  
					public void run()  
					{  
						HuodongEntity huodong = HuodongEntity.getInfoFromJson(data.toString());
						if(listen!=null){
							listen.success(huodong);
						}
					}
				}).start();
					
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		// This read goes through AllRequest, while the form posts further down use Request.
		BaseRequest.AllRequest(activity, "/activity/getInfo", requestListen, map);
	}
	
	
	
	/**
	 * Loads an activity for editing from "/activity/getActInfo" by code and parses the "content"
	 * object with getInfoFromJsonEd.
	 */
	public void getInfoedit(Activity activity,String code,final HuoDongInfoRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("code", code);
		RequestListen requestListen=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data) {
				new Thread( new Runnable()
				{  
					public void run()  
					{  
						// When "content" is missing, null or not a JSON object, dat stays null and
						// the listener gets error(String) with the whole response text instead of
						// success.
						JSONObject dat=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								dat= data.getJSONObject("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(dat==null){
							if(listen!=null){
								listen.error(data.toString());
							}
							return;
						}
						HuodongEntity huodong = HuodongEntity.getInfoFromJsonEd(dat.toString());
						if(listen!=null){
							listen.success(huodong);
						}
					}
				}).start();
					
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.AllRequest(activity, "/activity/getActInfo", requestListen, map);
	}
	
	
	
	
	/**
	 * Overload taking MatchService.ApplyRequestListen. It sends the same "code" parameter but
	 * queries "/actjoin/getAcjInfo" and parses the content into a MacthApplyinfo with
	 * getInfoFromJsonAct.
	 */
	public void getInfoedit(Activity activity,String code,final MatchService.ApplyRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("code", code);
		RequestListen requestListen=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data) {
				new Thread( new Runnable()
				{  
					public void run()  
					{  
						JSONObject dat=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								dat= data.getJSONObject("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Same rule as the other overload: without an object under "content", the
						// listener gets error(String) carrying the raw response.
						if(dat==null){
							if(listen!=null){
								listen.error(data.toString());
							}
							return;
						}
						MacthApplyinfo info = MacthApplyinfo.getInfoFromJsonAct(dat.toString());
						if(listen!=null){
							listen.success(info);
						}
					}
				}).start();
					
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.AllRequest(activity, "/actjoin/getAcjInfo", requestListen, map);
	}
	/**
	 * Requests the type list for the given entity from "/type/list" and passes the raw response
	 * JSON through without parsing it.
	 */
	public void getType(Activity activity,String type,final SwRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("entity", type);
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			// SwRequestListen takes errors as a JSONObject, so the error text is parsed first. If
			// the text is not valid JSON, the exception is only printed and the listener receives
			// no error call.
			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// No-network is not forwarded, so callers of this method never see noWeb.
			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.AllRequest(activity, "/type/list", Rquestlisten, map);
	}
	
	/**
	 * Reads the type list from the LoadedUtil cache entry of type ACTType and returns it
	 * synchronously. It returns null when nothing is cached or the cached text is not a JSON
	 * object; otherwise it returns whatever TypeEntity.getListByJson builds from the "content"
	 * array, which it receives as null when that key is absent or null.
	 */
	public List<TypeEntity> getLoadedhType(Activity activity,List<TypeEntity> list){
		JSONObject data;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.ACTType);
		info =LoadedUtil.getInfo(activity, info);
		if(info!=null){
			try {
				data = new JSONObject(info.getJson());
				if (list == null) {
					list = new ArrayList<TypeEntity>();
				}
				JSONArray content=null;
				if (data.has("content")&&!data.isNull("content")) {
						content = data.getJSONArray("content");
					}
				list = TypeEntity.getListByJson(content);
				return list;
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	
	/**
	 * Saves an activity to "/activity/save" as a multipart form. Each text part is added only when
	 * its value is not blank, so an empty field is left out rather than sent empty; "isjson" is
	 * always added last.
	 */
	public void getRelease(Activity activity , HuodongEntity info ,final SwRequestListen listen){
		MultipartEntity map =new MultipartEntity();
		// The cover part is added unconditionally, so info.getCoverpicurl() must be non-null; its
		// code follows as "covercode" only when set.
		map.addBinaryPart("cover",info.getCoverpicurl().getData(), "activityfenmian.jpg");
		if(StringUtils.isNotBlank(info.getCoverpicurl().getCode())){
			map.addStringPart("covercode",info.getCoverpicurl().getCode());
		}
		// Each gallery image becomes its own "poster" part, named by position: three images give
		// activityimg1.jpg, activityimg2.jpg and activityimg3.jpg. A "postercode" part follows an
		// image only when that image has a code, so there can be fewer postercode parts than
		// poster parts.
		for(int i=0;i<info.getXaingce().size();i++){
			map.addBinaryPart("poster",info.getXaingce().get(i).getData(), "activityimg"+(i+1)+".jpg");
			if(StringUtils.isNotBlank(info.getXaingce().get(i).getCode())){
			map.addStringPart("postercode",info.getXaingce().get(i).getCode());
			}
		}
		
		if(StringUtils.isNotBlank(info.getCode())){
			map.addStringPart("code", info.getCode());
		}
		if(StringUtils.isNotBlank(info.getAreabdesc())){
			map.addStringPart("areabdesc", info.getAreabdesc());
		}
		if(StringUtils.isNotBlank(info.getAreacdesc())){
			map.addStringPart("areacdesc", info.getAreacdesc());
		}
		
			// When an area is set, "areaa" is always sent as "1", with the area's parent id as
			// "areab" and its own code as "areac".
			if(info.getDizi()!=null){
				map.addStringPart("areaa", "1");
				map.addStringPart("areab", ""+info.getDizi().getParentid());
				map.addStringPart("areac", ""+info.getDizi().getCode());
			}
	 
		
		if(StringUtils.isNotBlank(info.getTypetheme())){
			map.addStringPart("typetheme", info.getTypetheme());
		}
		if(StringUtils.isNotBlank(info.getDesc())){
			map.addStringPart("desc", info.getDesc());
		}
		if(StringUtils.isNotBlank(info.getTyp())){
			map.addStringPart("typ", info.getTyp());
		}
		if(StringUtils.isNotBlank(info.getAddress())){
			map.addStringPart("address", info.getAddress());
		}
		if(StringUtils.isNotBlank(info.getTypecontent())){
			map.addStringPart("typecontent", info.getTypecontent());
		}
		if(StringUtils.isNotBlank(info.getTypeobject())){
			map.addStringPart("typeobject", info.getTypeobject());
		}
		if(StringUtils.isNotBlank(info.getTyperequire())){
			map.addStringPart("typerequire", info.getTyperequire());
		}
		if(StringUtils.isNotBlank(info.getTypenotice())){
			map.addStringPart("typenotice", info.getTypenotice());
		}
		if(StringUtils.isNotBlank(info.getTypecost())){
			map.addStringPart("typecost", info.getTypecost());
		}
		if(StringUtils.isNotBlank(info.getTypecontact())){
			map.addStringPart("typecontact", info.getTypecontact());
		}
		if(StringUtils.isNotBlank(info.getTypemedia())){
			map.addStringPart("typemedia", info.getTypemedia());
		}
		if(StringUtils.isNotBlank(info.getTypecustom())){
			map.addStringPart("typecustom", info.getTypecustom());
		}
		if(StringUtils.isNotBlank(info.getVideo())){
			map.addStringPart("video", info.getVideo());
		}
		// Local names differ from the form names: the display start and end times go out as
		// "start" and "stop", and the sign-up window as "applystart" and "applystop".
		if(StringUtils.isNotBlank(info.getShowstarthuodongtime())){
			map.addStringPart("start", info.getShowstarthuodongtime());
		}
		if(StringUtils.isNotBlank(info.getShowendbhuodongtime())){
			map.addStringPart("stop", info.getShowendbhuodongtime());
		}
		if(StringUtils.isNotBlank(info.getStartbaomingtime())){
			map.addStringPart("applystart", info.getStartbaomingtime());
		}
		if(StringUtils.isNotBlank(info.getEndbaomingtime())){
			map.addStringPart("applystop", info.getEndbaomingtime());
		}
		// The limit is turned into text with ""+ before the blank check, and that same text is
		// what gets sent.
		if(StringUtils.isNotBlank(""+info.getLimitnum())){
			map.addStringPart("limitnum", ""+info.getLimitnum());
		}
		if(StringUtils.isNotBlank(info.getPhone())){
			map.addStringPart("phone", info.getPhone());
		}
	 System.out.println("是否收费.................."+ info.getNeedcosts());
		// "needcost" is sent whenever it is present, but "price" follows only when that value
		// equals "+"; any other value leaves the price out.
		if(StringUtils.isNotBlank(info.getNeedcosts())){
			map.addStringPart("needcost", info.getNeedcosts());
			if(info.getNeedcosts().equals("+")){
				if(StringUtils.isNotBlank(""+info.getPrice())){
				map.addStringPart("price", ""+info.getPrice());
			}
		}
		}
		// The sign-up field definitions are sent under the form name "property".
		if(StringUtils.isNotBlank(info.getApplyinfo())){
			map.addStringPart("property", info.getApplyinfo()); 
		}
		map.addStringPart("isjson", "true");
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		// Request receives the MultipartEntity itself, whereas the map-based methods pass a Map.
		BaseRequest.Request(activity, "/activity/save", Rquestlisten, map);
	}
	
	/**
	 * Posts the code to "/actjoin/cancelByAct" and hands the listener the raw response JSON.
	 */
	public void cancel(Activity activity , String code ,final SwRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("code",code);
		 
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			// Error text must be valid JSON to reach the listener; otherwise the parse exception
			// is printed and the error is dropped.
			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.Request(activity, "/actjoin/cancelByAct", Rquestlisten, map);
		
	}
	
	/**
	 * Fetches one page of participants of the activity biz from "/actjoin/joinList". page and
	 * showcount are sent as "page" and "size", and key as "key".
	 */
	public void getCanJia(Activity activity,int page,int showcount,String biz,String key,final HuoDongCanJiaPageRequestListen listen){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", ""+page);
		map.put("size",""+showcount);
		map.put("act", biz);
		map.put("key", key);
		RequestListen requestListen=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data ) {
				new Thread( new Runnable()
				{  
					public void run()  
					{  
						// Each field is read only when present and non-null, and a failed read
						// keeps the default. A response with just a "content" array therefore
						// still yields a result with isLastpage false and totalpage 0.
						CanJiaPageRequestData result = new CanJiaPageRequestData();
						List<HuoDongCanJiaInfo> list = new ArrayList<HuoDongCanJiaInfo>();
						JSONArray content=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						if (data.has("lastPage")&&!data.isNull("lastPage"))	{
							try {
								result.setIsLastpage(data.getBoolean("lastPage"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setIsLastpage(false);
						}
						if (data.has("totalElements")&&!data.isNull("totalElements"))	{
							try {
								result.setTotalpage(data.getInt("totalElements"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setTotalpage(0);
						}
						// content is still null here when the response had no array, and
						// HuoDongCanJiaInfo.getListByArr receives that null together with the
						// empty list.
						list = HuoDongCanJiaInfo.getListByArr(content, list);
						result.setData(list);
						if(listen!=null){
							listen.success(result);
						}
					}
				}).start();
				
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.AllRequest(activity, "/actjoin/joinList", requestListen, map);
	}
	
	/**
	 * Submits a sign-up to "/actjoin/save" as multipart. The activity code from getMat goes out as
	 * "act" and getOid as "orderCode", each only when not blank.
	 */
	public void apply(Activity activity ,MacthApplyinfo applyinfo, final SwRequestListen listen){
		MultipartEntity map =new MultipartEntity();
		if(StringUtils.isNotBlank(applyinfo.getCode())){
			map.addStringPart("code", applyinfo.getCode());
		}
		if(StringUtils.isNotBlank(applyinfo.getMat())){
			map.addStringPart("act", applyinfo.getMat());
		}
		if(StringUtils.isNotBlank(applyinfo.getOid())){
			map.addStringPart("orderCode", applyinfo.getOid());
		}
       System.out.println("活动code+++++++++++"+applyinfo.getMat());
		if(StringUtils.isNotBlank(applyinfo.getName())){
			map.addStringPart("name", applyinfo.getName());
		}
		if(StringUtils.isNotBlank(applyinfo.getPhone())){
			map.addStringPart("phone", applyinfo.getPhone());
		}
		if(StringUtils.isNotBlank(applyinfo.getSex())){
			map.addStringPart("sex", applyinfo.getSex());
		}
		// Custom answers are sent one part each, with the ApplyXingxi code as the part name and
		// its content as the value, so the part names come from the data. An answer with code "f1"
		// and content "abc" becomes the part f1=abc.
		if(applyinfo.getApplylist()!=null&&applyinfo.getApplylist().size()>0){
			for(int i=0;i<applyinfo.getApplylist().size();i++){
				ApplyXingxi temp = applyinfo.getApplylist().get(i);
				map.addStringPart(temp.getCode(), temp.getContent());
			}
		}
	 
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.Request(activity, "/actjoin/save", Rquestlisten, map);
	}
	
	/**
	 * Sends the activity code as "act" to "/actjoin/checkapply"; the listener gets the raw
	 * response JSON.
	 */
	public void isapply(Activity activity , String code ,final SwRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("act",code);
		 
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.Request(activity, "/actjoin/checkapply", Rquestlisten, map);
	}
	/**
	 * Loads the sign-up field definitions of biz from "/activity/getProperty" as ApplyXingxi
	 * entries, the same type whose code and content apply later sends as form parts. Parsing runs
	 * on the thread that calls success, unlike getInfo.
	 */
	public void getApply(Activity activity,String biz,final MatchService.ApplyListRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("biz", biz);
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				
				List<ApplyXingxi> list = new ArrayList<ApplyXingxi>();
				JSONArray content=null;
				if (data.has("content")&&!data.isNull("content"))	{
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				// content stays null when the response has no "content" array, and
				// ApplyXingxi.getListByJson then receives null with the empty list.
				list = ApplyXingxi.getListByJson(content, list);
				if(listen!=null){
					listen.success(list);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			// This listener takes a String error, so the text is passed on unparsed, unlike in the
			// SwRequestListen methods.
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.Request(activity, "/activity/getProperty", Rquestlisten, map);
		
	}
	
	/**
	 * Fetches page "0" of activities ordered by "applynum", with showcount as the page size. The
	 * raw response text goes to the listener with the list; its "content" array has the shape that
	 * getLoadedHotActivity parses from the hothuodong cache entry.
	 */
	public void getHotHuoDong(Activity activity , int showcount,final HuoDongListRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("page","0");
		map.put("size", ""+showcount);
		map.put("orderby", "applynum");
		RequestListen requestListen=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data) {
				// Parsed on a new thread, as in getInfo, so the listener cannot assume it runs on
				// the thread that made the request.
				new Thread( new Runnable()
				{  
					public void run()  
					{  
						List<HuodongEntity> list = new ArrayList<HuodongEntity>();
						JSONArray content=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						list = HuodongEntity.getListByJson(content, list);
						if(listen!=null){
							listen.success(list,data.toString());
						}
					}
				}).start();
				
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			 
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.AllRequest(activity, "/activity/findAll", requestListen, map);
	}
	
	/**
	 * Synchronous read of the hothuodong cache entry. It returns null when nothing is cached or
	 * the text is not a JSON object; otherwise it returns HuodongEntity.getListByJson over the
	 * "content" array and the given list, which is created first when null.
	 */
	public List<HuodongEntity> getLoadedHotActivity(Activity activity,List<HuodongEntity> list){
		JSONObject data;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.hothuodong);
		info =LoadedUtil.getInfo(activity, info);
		if(info!=null){
			try {
				data = new JSONObject(info.getJson());
				if (list == null) {
					list = new ArrayList<HuodongEntity>();
				}
				JSONArray content=null;
				if (data.has("content")&&!data.isNull("content")) {
						content = data.getJSONArray("content");
					}
				list = HuodongEntity.getListByJson(content, list);
				return list;
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	
	/**
	 * Posts the activity code to "/activity/close" and returns the raw response JSON to the
	 * listener.
	 */
	public void guangbi(Activity activity , String code ,final SwRequestListen listen){
		Map<String , String> map = new HashMap<String , String>();
		map.put("code",code);
		 
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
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

			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}

			@Override
			public void error(String data) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void noWeb() {
				
			}
		};
		BaseRequest.Request(activity, "/activity/close", Rquestlisten, map);
	}
	
	
	/**
	 * Fetches the caller's joined activities from "/activity/myJoin", one page at a time. Here
	 * showcount comes before page in the parameter list and is sent as "size"; parsing runs on the
	 * thread that calls success.
	 */
	public void getMyJoinHuoDong(Activity activity,int showcount,int page,final HuoDongPageRequestListen listen){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", ""+page);
		map.put("size",""+showcount);
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data ) {
				
						PageRequestData result = new PageRequestData();
						List<HuodongEntity> list = new ArrayList<HuodongEntity>();
						JSONArray content=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
					if (data.has("lastPage")&&!data.isNull("lastPage"))	{
							try {
								result.setIsLastpage(data.getBoolean("lastPage"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setIsLastpage(false);
						}
						if (data.has("totalElements")&&!data.isNull("totalElements"))	{
							try {
								result.setTotalpage(data.getInt("totalElements"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setTotalpage(0);
						}
						// each joined entry carries the activity JSON under "activity"
						for(int i=0;content!=null&&i<content.length();i++){
							// An entry without an "activity" value throws and is skipped, so the
							// page can hold fewer activities than the content array. For example,
							// two entries where the second lacks "activity" give a list of one.
							try {
								HuodongEntity temp = HuodongEntity.getInfoFromJson(content.getJSONObject(i).getString("activity"));
								list.add(temp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						result.setData(list);
						if(listen!=null){
							listen.success(result);
						}
					}
				
			
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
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
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.Request(activity, "/activity/myJoin", Rquestlisten, map);
	}
	
	
	/**
	 * Same paging as getMyJoinHuoDong, but for activities the caller started, from
	 * "/activity/mySponsor". Here "content" holds the activities directly and is parsed with
	 * HuodongEntity.getListByJson.
	 */
	public void getMyFaqiHuoDong(Activity activity,int showcount,int page,final HuoDongPageRequestListen listen){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", ""+page);
		map.put("size",""+showcount);
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data ) {
				
						PageRequestData result = new PageRequestData();
						List<HuodongEntity> list = new ArrayList<HuodongEntity>();
						JSONArray content=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
					if (data.has("lastPage")&&!data.isNull("lastPage"))	{
							try {
								result.setIsLastpage(data.getBoolean("lastPage"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setIsLastpage(false);
						}
						if (data.has("totalElements")&&!data.isNull("totalElements"))	{
							try {
								result.setTotalpage(data.getInt("totalElements"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setTotalpage(0);
						}
						list = HuodongEntity.getListByJson(content, list);
						result.setData(list);
						if(listen!=null){
							listen.success(result);
						}
					}
				
			
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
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
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.Request(activity, "/activity/mySponsor", Rquestlisten, map);
	}
	
	/**
	 * Searches "/activity/findAll" with a fixed page size of 10. type is sent as "typ" unless it
	 * is exactly the empty string; where, searchDate and orderby go out as "searchText",
	 * "searchDate" and "orderby" only when not blank. This method reaches the path through
	 * Request, while getHotHuoDong uses AllRequest.
	 */
	public void getAct(Activity activity,String type,int page,String where,String searchDate,String orderby,final HuoDongPageRequestListen listen){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", ""+page);
		map.put("size","10");
		if(!"".equals(type)){
			map.put("typ", type);
		}
		if(StringUtils.isNotBlank(where)){
			map.put("searchText", where);
		}
		if(StringUtils.isNotBlank(searchDate)){
			map.put("searchDate", searchDate);
		}
		if(StringUtils.isNotBlank(orderby)){
			map.put("orderby", orderby);
		}
		RequestListen Rquestlisten=new RequestListen() {
			
			@Override
			public void success(long date, final JSONObject data ) {
				
						// Built as in getMyFaqiHuoDong: a missing "lastPage" reads as false and a
						// missing "totalElements" as 0.
						PageRequestData result = new PageRequestData();
						List<HuodongEntity> list = new ArrayList<HuodongEntity>();
						JSONArray content=null;
						if (data.has("content")&&!data.isNull("content"))	{
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
					if (data.has("lastPage")&&!data.isNull("lastPage"))	{
							try {
								result.setIsLastpage(data.getBoolean("lastPage"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setIsLastpage(false);
						}
						if (data.has("totalElements")&&!data.isNull("totalElements"))	{
							try {
								result.setTotalpage(data.getInt("totalElements"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							result.setTotalpage(0);
						}
						list = HuodongEntity.getListByJson(content, list);
						result.setData(list);
						if(listen!=null){
							listen.success(result);
						}
					}
				
			
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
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
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.Request(activity, "/activity/findAll", Rquestlisten, map);
	}
	
	

	/**
	 * Loads the gallery images of the activity id from "/activity/posterList", with the id sent as
	 * "act", and returns them together with the raw response text. Parsing runs on the thread that
	 * calls success.
	 */
	public void gethuodongxiangce(Activity activity, String id, final MatchService.XiangceListRequestListen listen) {
		Map<String , String> map = new HashMap<String , String>();
		map.put("act", id);
		RequestListen requestListen = new RequestListen() {
			
			@Override
			public void success(long date, JSONObject data) {
				List<ImageEntity> result = new ArrayList<ImageEntity>();
				List<ImageEntity> list = new ArrayList<ImageEntity>();
				JSONArray content=null;
				if (data.has("content")&&!data.isNull("content"))	{
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				// The list handed on is exactly what ImageEntity.getListByJson returns; content is
				// null here when the response had no "content" array.
				result = ImageEntity.getListByJson(content, list);
				if(listen!=null){
					listen.success(result,data.toString());
				}
			}
			
			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}
			
			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
			@Override
			public void error(String data) {
				if(listen!=null){
					listen.error(data);
				}
			}
			
			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}
			
			@Override
			public void error(RequestErrInfo data) {
				if(listen!=null){
					listen.error(data);
				}
			}
		};
		BaseRequest.AllRequest(activity, "/activity/posterList", requestListen, map);
		
	 
	}
}
