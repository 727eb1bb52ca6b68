/*
 * Each public method builds a string parameter map, supplies an adapter listener and calls
 * BaseRequest.Request with a path under /goods, /address or /order. Paged replies for menu types
 * and orders are read from content, lastPage and totalElements into inner holder classes.
 * Single-object replies are converted by passing the reply's JSON text to the matching entity's
 * getInfoByJson. saveOrder first serializes the cart as a JSON document and sends it as one string
 * field. The adapters relay error, complete and errorFinal to the caller's listener when it is
 * non-null.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.good.DingdanEntity;
import com.midato.client.data.good.GoodTypeInfo;
import com.midato.client.data.good.GouWuInfo;
import com.midato.client.data.good.ShouhuodizhiInfo;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the goods, delivery-address and order endpoints. It uses the same wrapper pattern as
 * FriendService.
 */
public class GoodService {
	
	/**
	 * Single shared instance, created by the first getInstance call and reused afterwards.
	 */
	private static GoodService goodService=null;
	public static GoodService getInstance(){
		if(goodService==null){
			goodService=new GoodService();
		}
		return goodService;
	}
	
	/**
	 * Callback for getGoodType, receiving a TypePageRequestData.
	 */
	public interface TypePageRequestListen extends BaseRequestListen{
		public void success(TypePageRequestData page);
	}	
	/**
	 * Holder for a page of GoodTypeInfo. totalpage is copied from totalElements, and 0 and false
	 * are the defaults when totalElements or lastPage are missing or null.
	 */
	public class TypePageRequestData{
		int totalpage;
		boolean isLastpage;
		List<GoodTypeInfo> data;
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
		public List<GoodTypeInfo> getData() {
			return data;
		}
		public void setData(List<GoodTypeInfo> data) {
			this.data = data;
		}
	}
	/**
	 * Requests one page of menu types from /goods/menulist. page and size go out as decimal
	 * strings, so page 2 and size 20 become "2" and "20".
	 */
	public void getGoodType(Activity activity,int page,int size,final TypePageRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		map.put("page", ""+page);
		map.put("size", ""+size);
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				TypePageRequestData result=new TypePageRequestData();
				List<GoodTypeInfo> list=new ArrayList<GoodTypeInfo>();
				JSONArray array=null;
				// A missing, null or non-array content leaves array null, and that null is passed
				// on to GoodTypeInfo.getListByArray.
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
				// A present but non-numeric totalElements is printed and leaves totalpage at the
				// int default 0.
				if(data.has("totalElements")&&!data.isNull("totalElements")){
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					result.setTotalpage(0);
				}
				list=GoodTypeInfo.getListByArray(array, list);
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

			// noWeb is not forwarded to the caller's listener here.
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
		BaseRequest.Request(activity, "/goods/menulist", Rquestlisten, map);
	}
	
	/**
	 * Callback for both address calls, handing back a ShouhuodizhiInfo parsed from the reply.
	 */
	public interface ShouhuodizhiRequestListen extends BaseRequestListen{
		public void success(ShouhuodizhiInfo info);
		
	}
	/**
	 * Loads the address from /address/myAddress with no parameters. The whole reply object is
	 * turned back into text and parsed by ShouhuodizhiInfo.getInfoByJson.
	 */
	public void getShouhuodizhi(Activity activity,final ShouhuodizhiRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				ShouhuodizhiInfo info=ShouhuodizhiInfo.getInfoByJson(data.toString());
				if(listen!=null){
					listen.success(info);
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
		BaseRequest.Request(activity, "/address/myAddress", Rquestlisten, map);
	}
	/**
	 * Saves the address described by info. info must be non-null because its getters are called
	 * before any request is made.
	 */
	public void saveShouhuodizhi(Activity activity,ShouhuodizhiInfo info,final ShouhuodizhiRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		// id is sent only when info.getCode() is not blank; otherwise the map carries just name,
		// phone and address.
		if(StringUtils.isNotBlank(info.getCode())){
			map.put("id", ""+info.getCode());
		}
		map.put("name", info.getName());
		map.put("phone", info.getTel());
		map.put("address", info.getAddress());
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				// This local info is the parsed server reply and shadows the method parameter, so
				// the listener receives the reply's version, not the object that was passed in.
				ShouhuodizhiInfo info=ShouhuodizhiInfo.getInfoByJson(data.toString());
				if(listen!=null){
					listen.success(info);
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
		BaseRequest.Request(activity, "/address/shouhuodizhi", Rquestlisten, map);
	}
	/**
	 * Callback for getDingdan, delivering a single DingdanEntity.
	 */
	public interface PageRequestListenxx extends BaseRequestListen{
		public void success(DingdanEntity info);
	}
	
	/**
	 * Callback for getMyDingdan, delivering a page of orders.
	 */
	public interface DdPageRequestListen extends BaseRequestListen{
		public void success(DingdanPageRequestData page);
	}
	/**
	 * Holder for one page of orders, filled like the other page holders: totalpage from
	 * totalElements and isLastpage from lastPage.
	 */
	public class DingdanPageRequestData{
		int totalpage;
		boolean isLastpage;
		List< DingdanEntity> data;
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
		public List<DingdanEntity> getData() {
			return data;
		}
		public void setData(List<DingdanEntity> data) {
			this.data = data;
		}
	}
	/**
	 * Requests one page of orders from /order/myOrder. Only page is sent, as decimal text; no size
	 * is given.
	 */
	public void getMyDingdan(Activity activity,int page,final DdPageRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		map.put("page", page+"");
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				DingdanPageRequestData result=new DingdanPageRequestData();
				List<DingdanEntity> list=new ArrayList<DingdanEntity>();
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
				// The list returned by DingdanEntity.getListByArray becomes the page data; array
				// may be null here when content was missing.
				list=DingdanEntity.getListByArray(array, list);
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
		BaseRequest.Request(activity, "/order/myOrder", Rquestlisten, map);
	}
	
	/**
	 * Fetches one order from /order/detail, sending code under the key orderCode, and parses the
	 * whole reply into a DingdanEntity.
	 */
	public void getDingdan(Activity activity,String code,final PageRequestListenxx listen){
		Map<String, String> map=new HashMap<String,String>();
		map.put("orderCode", code);
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				DingdanEntity info=DingdanEntity.getInfoByJson(data.toString());
				if(listen!=null){
					listen.success(info);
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
		BaseRequest.Request(activity, "/order/detail", Rquestlisten, map);
	}
	
	/**
	 * Posts to /order/setMark with code as id and the fixed status string "8"; the raw reply
	 * JSONObject goes to the SwRequestListen.
	 */
	public void querenshouhuo(Activity activity,String code,final SwRequestListen listen){
		Map<String, String> map=new HashMap<String,String>();
		map.put("id", code);
		map.put("status", "8");
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				if(listen!=null){
					listen.success(data);
				}
			}
			
			@Override
			public void error(String data) {
				// As in FriendService.AddFriend, the error text must parse as JSON; otherwise the
				// exception is printed and the listener gets no error call.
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
		BaseRequest.Request(activity, "/order/setMark", Rquestlisten, map);
	}
	
	/**
	 * Callback shape for a single GoodTypeInfo result.
	 */
	public interface TypeInfoRequestListen extends BaseRequestListen{
		public void success(GoodTypeInfo typeInfo);
	}
	/**
	 * Callback for saveOrder, receiving the created order parsed as a DingdanEntity.
	 */
	public interface OrderInfoRequestListen extends BaseRequestListen{
		public void success(DingdanEntity info);
	}
	/**
	 * Builds the cart JSON and submits it to /order/generateOrder. typeInfo, list and every item's
	 * getInfo() must be non-null, since all are dereferenced before the request. Example: two cart
	 * entries with codes a and b and counts 1 and 3 give a goods array of {id:a,size:1} and
	 * {id:b,size:3}, plus bindlin and meunid taken from typeInfo.
	 */
	public void saveOrder(Activity activity,GoodTypeInfo typeInfo,List<GouWuInfo> list,final OrderInfoRequestListen listen){
		JSONObject rs=new JSONObject();
		JSONArray array=new JSONArray();
		JSONObject rt=new JSONObject();
		for (GouWuInfo item : list) {
			// A new object per item keeps the entries separate. An item whose put throws is left
			// out of goods, because array.put runs only after both puts succeed.
			rt=new JSONObject();
			try {
				rt.put("id", item.getInfo().getCode());
				
				rt.put("size", item.getCount());
				array.put(rt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// If one of these puts throws, the cart is still sent with the keys that were set before
		// the failure.
		try {
			rs.put("goods", array);
			rs.put("bindlin", typeInfo.getBindlin());
			rs.put("meunid", typeInfo.getCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map=new HashMap<String,String>();
		// The whole cart travels as one parameter named cart that holds the JSON text.
		map.put("cart", rs.toString());
		BaseRequest.RequestListen Rquestlisten=new BaseRequest.RequestListen() {
			
			@Override
			public void success(long index, JSONObject data) {
				DingdanEntity info=DingdanEntity.getInfoByJson(data.toString());
				if(listen!=null){
					listen.success(info);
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
		BaseRequest.Request(activity, "/order/generateOrder", Rquestlisten, map);
		
	}
}
