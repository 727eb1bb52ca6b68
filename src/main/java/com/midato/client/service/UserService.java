/*
 * Turns the app's account, album, photo, Dongtai, message, push-binding and image-code calls into
 * asynchronous server requests with typed callbacks. Each public method fills a String map of form
 * fields (or, for the avatar, a MultipartEntity). It then builds an anonymous
 * BaseRequest.RequestListen that converts the JSONObject reply into the caller's result type, and
 * hands both to BaseRequest with an endpoint path. Account replies are written to the
 * application's BaseClass with saveUser and read back with getUserInfo, so that object is the
 * shared store for the current user. Paged lists come back as PageRequestData or
 * DongtaiPageRequestData, built from the content, lastPage and totalElements keys. Reg reads the
 * code pair that a successful getYanzhengma stores on the same UserInfo, so that call has to come
 * first.
 */
package com.midato.client.service;

import android.app.Activity;
import android.content.Context;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.tool.MultipartEntity;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.DongtaiInfo;
import com.midato.client.data.ImageInfo;
import com.midato.client.data.MessageInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.data.YanzhengmaInfo;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: every method holds its inputs in locals and in the callback closures
 * it creates, so the instance carries nothing from one call to the next.
 */
public class UserService {
	
	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	private static UserService userService = null;
	
	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static UserService getInstance(){
		if(userService == null){
			userService = new UserService();
		}
		return userService;
	}
	
	/**
	 * Callback for calls that end with a user. success receives the UserInfo re-read from
	 * BaseClass after saving, or null when it comes from bind.
	 */
	public interface UserRequestListen extends BaseRequestListen {
		void success(UserInfo user);
	}
	
	/**
	 * Callback for unpaged image lists. The list comes from ImageInfo.getListByArray over the
	 * reply's content array.
	 */
	public interface ImageListRequestListen extends BaseRequestListen {
		void success(List<ImageInfo> images);
	}
	
	/**
	 * Callback for getMessageList. It receives the MessageInfo list built from the reply's content
	 * array.
	 */
	public interface MsgListRequestListen extends BaseRequestListen {
		void success(List<MessageInfo> datas);
	}
	
	/**
	 * Callback for paged image requests. success receives a PageRequestData holding the list plus
	 * the lastPage and totalElements values.
	 */
	public interface ImagePageRequestListen extends BaseRequestListen {
		void success(PageRequestData result);
	}
	
	/**
	 * Same as the image page callback, but for DongtaiInfo lists delivered as
	 * DongtaiPageRequestData.
	 */
	public interface DongtaiPageRequestListen extends BaseRequestListen {
		void success(DongtaiPageRequestData result);
	}
	
	/**
	 * @see 用户登录
	 * @param activity
	 * @param temp
	 * @param listen
	 */
	public void Login(Activity activity,final UserInfo temp,final UserRequestListen listen){
		// The application object must be a BaseClass, or the cast throws ClassCastException. It is
		// captured final so the callback can save the returned user into it.
		final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		// Only the user name and password from temp are sent, and temp itself is not updated by
		// the reply.
		map.put("uname", temp.getUname());
		map.put("pwd", temp.getPwd());
		
		// Adapter from BaseRequest's callbacks to the caller's listener. Every forward checks
		// listen for null, so a null listener just fires the request and discards the outcome.
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			@Override
			public void success(long id, JSONObject result) {
				// Saving must happen before getUserInfo below, because the user handed to the
				// listener is read back from BaseClass rather than parsed here from result.
				baseClass.saveUser(result.toString());
				
				UserInfo user = baseClass.getUserInfo();
				
				if(listen!=null){
					listen.success(user);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					// The received error text is not passed on: the listener gets an empty string,
					// while detailed failures arrive through error(RequestErrInfo).
					listen.error("");
				}
			}

			// This adapter passes nothing on for the no-network notification, so the listener gets
			// no call from this path.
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		// Login uses the Request overload with a leading false flag, as do /reg, /getCode,
		// /sendCodeByPhone and /findPwd. The other calls here use the overload without it.
		BaseRequest.Request(false, activity, "/login", Rquestlisten, map);
	}
	
	/**
	 * @see 注册
	 * @param activity
	 * @param temp
	 * @param listen
	 */
	public void Reg(Activity activity,final UserInfo temp,final UserRequestListen listen){
		
		// As in Login, the application context must be a BaseClass, which receives the saved user
		// on success.
		final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		// Both values come from the YanzhengmaInfo that getYanzhengma attaches to this UserInfo
		// through setYanzhengmaInfo. Reg therefore expects temp to have gone through a successful
		// getYanzhengma first.
		map.put("code", temp.getYanzhengmaInfo().getCode());
		map.put("validateCode", temp.getYanzhengmaInfo().getYanzhengma());
		map.put("pwd", temp.getPwd());
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){

			@Override
			public void success(long id, JSONObject result) {
				// The registration reply is stored exactly like a login reply, so the listener
				// receives the user BaseClass builds from it.
				baseClass.saveUser(result.toString());
				
				UserInfo user = baseClass.getUserInfo();
				
				if(listen!=null){
					listen.success(user);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(false, activity, "/reg", Rquestlisten, map);
	}
	
	/**
	 * @see 获取验证码
	 * @param activity
	 * @param info
	 * @param code
	 * @param listen
	 */
	public void getYanzhengma(Activity activity,final UserInfo info,String code,final UserRequestListen listen){
		BaseClass applicationContext = (BaseClass) activity.getApplicationContext();

		Map<String, String> map = new HashMap();
		// Concatenating with an empty string turns the type code into text; for example, a code of
		// 2 is sent as "2".
		map.put("type", ""+info.getTypeCode());
		// The phone number is sent under key and the caller's code under yzm.
		map.put("key", info.getTel());
		map.put("yzm", code);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				// The whole reply is re-serialized and parsed by YanzhengmaInfo.getInfoByJson into
				// the code pair that Reg later reads.
				YanzhengmaInfo temp = YanzhengmaInfo.getInfoByJson(result.toString());
				// Mutates the caller's UserInfo in place and passes that same object to success,
				// so the caller keeps one UserInfo across getYanzhengma and Reg.
				info.setYanzhengmaInfo(temp);
				
				if(listen!=null){
					listen.success(info);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(false, activity, "/getCode", Rquestlisten, map);

	}
	
	/**
	 * Sends a phone number and code to /sendCodeByPhone. It reports through SwRequestListen, which
	 * receives the raw JSONObject on success instead of a parsed model.
	 */
	public void getYZM(Activity activity,String phone,String yzm, final SwRequestListen listen){
		BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		map.put("phone", phone);
		map.put("yzm", yzm);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				if(listen!=null){
					listen.success(result);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					try {
						// The error string is parsed as JSON before forwarding. If it is not valid
						// JSON, the exception is only printed and the listener gets no error call
						// from this path. For example, a body of {"msg":"x"} reaches the listener
						// as a JSONObject with key msg.
						listen.error(new JSONObject(error));
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(false, activity, "/sendCodeByPhone", Rquestlisten, map);

	}
	
	/**
	 * @see 忘记密码
	 * @param activity
	 * @param code 验证码的code
	 * @param validateCode 需要验证的验证码
	 * @param pwd 要设置的密码
	 * @param listen
	 */
	public void Updatepass(Activity activity,String code,String validateCode,String pwd,final SwRequestListen listen){
		// Sends the code identifier, the code the user typed and the new password. No stored user
		// is touched on success; the raw reply goes to the listener.
		BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		map.put("code", code);
		map.put("validateCode", validateCode);
		map.put("pwd", pwd);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				if(listen!=null){
					listen.success(result);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					try {
						// Same JSON parsing of the error body as getYZM: if the text is not JSON,
						// the exception is printed and the listener gets no call.
						listen.error(new JSONObject(error));
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(false, activity, "/findPwd", Rquestlisten, map);
	}
	
	/**
	 * @see 修改密码
	 * @param activity
	 * @param oldpwd
	 * @param newpwd
	 * @param listen
	 */
	public void modifyPassword(Activity activity,String oldpwd,String newpwd,final SwRequestListen listen){
		// The old password goes under pwd and the new one under newpwd. Unlike Login, nothing here
		// touches BaseClass, since nothing is saved from the reply.
		Map<String, String> map = new HashMap();
		map.put("pwd", oldpwd);
		map.put("newpwd", newpwd);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				if(listen!=null){
					listen.success(result);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					try {
						listen.error(new JSONObject(error));
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		// Uses the Request overload without the leading boolean, unlike Login, Reg and findPwd.
		BaseRequest.Request(activity, "/account/modifyPassword", Rquestlisten, map);
	}
	
	/**
	 * @see 保存用户资料
	 * @param activity
	 * @param info
	 * @param listen
	 */
	public void UpdateUserInfo(Activity activity,final UserInfo info,final UserRequestListen listen){
		// 保存用户资料，只提交非空字段
		
		final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		// Only non-blank text fields and a non-zero age are added. For example, a UserInfo with
		// nickname "a", blank other fields and age 0 sends just nickname=a.
		Map<String, String> map = new HashMap();
		if(StringUtils.isNotBlank(info.getNickName())){
			map.put("nickname", info.getNickName());
		}
		
		if(StringUtils.isNotBlank(info.getName())){
			map.put("name", info.getName());
		}
		
		if(StringUtils.isNotBlank(info.getTel())){
			map.put("phone", info.getTel());
		}
		
		if(StringUtils.isNotBlank(info.getRemark())){
			map.put("signature", info.getRemark());
		}
		
		// Age 0 counts as unset, so this method cannot send an age of zero.
		if(info.getAge()!=0){
			map.put("age", ""+info.getAge());
		}
		
		if(StringUtils.isNotBlank(info.getXingbie())){
			map.put("sex", info.getXingbie());
		}
		
		// When no field qualifies, the method returns without a request and the listener is never
		// called, not even complete.
		if(map.size()>0){
			BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){

				@Override
				public void success(long id, JSONObject result) {
					// The server's reply replaces the stored user, so the listener sees the
					// profile as the server returned it, not the UserInfo passed in.
					baseClass.saveUser(result.toString());
					
					UserInfo user = baseClass.getUserInfo();
					
					if(listen!=null){
						listen.success(user);
					}
				}

				@Override
				public void error(String error) {
					if(listen!=null){
						listen.error("");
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

				@Override
				public void error(RequestErrInfo temp) {
					if(listen!=null){
						listen.error(temp);
					}
				}
			};
			BaseRequest.Request(activity, "/account/save", Rquestlisten, map);
		}
	}
	
	/**
	 * @see 修改头像
	 * @param activity
	 * @param facedata
	 * @param listen
	 */
	public void updateFace(Activity activity,byte[] facedata,final UserRequestListen listen){
		// 修改头像
//		包含头像File数据的 tpic字段
		if(facedata != null && facedata.length != 0){
			// Reached only for a non-empty byte array. For null or zero length, the method returns
			// without a request and the listener is never called.
			final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
			MultipartEntity para =new MultipartEntity();
			// The bytes go into one binary part named tpic with the fixed file name userface.jpg,
			// whatever image format the bytes hold.
			para.addBinaryPart("tpic", facedata, "userface.jpg");
			
			BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){

				@Override
				public void success(long id, JSONObject result) {
					baseClass.saveUser(result.toString());
					
					UserInfo user = baseClass.getUserInfo();
					
					if(listen!=null){
						listen.success(user);
					}
				}

				@Override
				public void error(String error) {
					if(listen!=null){
						listen.error("");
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

				@Override
				public void error(RequestErrInfo temp) {
					if(listen!=null){
						listen.error(temp);
					}
				}
			};
			
			// Uses the overload that takes the MultipartEntity body instead of a field map. The
			// reply is saved as the current user, like the other account calls.
			BaseRequest.Request(activity, "/account/setterHead", Rquestlisten, para);
		}
	}
	
	/**
	 * @see 获取相册列表
	 * album/my
	 * @param activity
	 * @param temp
	 * @param listen
	 */
	public void getImageList(Activity activity,final UserInfo temp,int page,int size,final ImageListRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		// page and size are sent as decimal text; any limits on them are left to the server.
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				// Starts empty and is passed to getListByArray, whose return value replaces it.
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				// content is read only when present and not JSON null. Otherwise, or if it is not
				// an array, carray stays null and is passed on as is.
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);
				
				if(listen!=null){
					listen.success(list);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/album/my", Rquestlisten, map);
	}
	
	/**
	 * Same request as the list overload above, but wraps the result with paging details. The
	 * listener type picks the overload at compile time.
	 */
	public void getImageList(Activity activity,final UserInfo temp,int page,int size,final ImagePageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				// A fresh PageRequestData starts at 0, false and null, so any value whose parse
				// throws below keeps that default.
				PageRequestData tPage = new PageRequestData();
				
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);

				// lastPage is copied only when present and non-null, so a reply without it reads
				// as not the last page.
				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				// totalElements goes into the totalpage field, so that field holds an element
				// count, not a number of pages. For example, {"lastPage":true,"totalElements":42}
				// yields isLastpage true and totalpage 42.
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A missing or null totalElements is reported as 0.
					tPage.setTotalpage(0);
				}
				
				// The list is set after both paging values, and then the whole object goes to the
				// listener.
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/album/my", Rquestlisten, map);
	}
	
	/**
	 * Overload without a UserInfo; its request and parsing match the UserInfo list overload.
	 */
	public void getImageList(Activity activity,int page,int size,final ImageListRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);
				
				if(listen!=null){
					listen.success(list);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/album/my", Rquestlisten, map);
	}
	
	/**
	 * Paged counterpart without a UserInfo. It parses content, lastPage and totalElements the same
	 * way.
	 */
	public void getImageList(Activity activity,int page,int size,final ImagePageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				PageRequestData tPage = new PageRequestData();
				
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);

				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setTotalpage(0);
				}
				
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/album/my", Rquestlisten, map);
	}
	
	/**
	 * Fetches the photos of one album, identified by the ImageInfo's code sent as pof.
	 */
	public void getImageByImageList(Activity activity,final ImageInfo temp,final ImageListRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("pof", ""+temp.getCode());
		// Page is fixed at 0 and size at 1000, so one call asks for up to 1000 photos; any beyond
		// that are not requested by this overload.
		map.put("page", "0");
		map.put("size", "1000");
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);
				
				if(listen!=null){
					listen.success(list);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/photo/list", Rquestlisten, map);
	}
	
	/**
	 * Paged version of the album photo request, letting the caller choose page and size instead of
	 * 0 and 1000.
	 */
	public void getImageByImageList(Activity activity,final ImageInfo temp,int page,int size,final ImagePageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("pof", ""+temp.getCode());
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				PageRequestData tPage = new PageRequestData();
				
				List<ImageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = ImageInfo.getListByArray(carray, list);

				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setTotalpage(0);
				}
				
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/photo/list", Rquestlisten, map);
	}
	
	/**
	 * Requests the Dongtai page with type=my. The reply is parsed like the image pages, but into
	 * DongtaiInfo items.
	 */
	public void getDongtaiList(Activity activity,int page,int size,final DongtaiPageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		// This type field is the only parameter that separates this call from
		// getFriendDongtaiList, which sends the same path without it.
		map.put("type", "my");
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				DongtaiPageRequestData tPage = new DongtaiPageRequestData();
				
				List<DongtaiInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// DongtaiInfo.getListByArray takes the array first and the list second, the same
				// order as ImageInfo's.
				list = DongtaiInfo.getListByArray(carray, list);

				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setTotalpage(0);
				}
				
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/dll/myFriendDll", Rquestlisten, map);
	}
	
	/**
	 * Same path and paging as getDongtaiList, but with no type parameter in the map.
	 */
	public void getFriendDongtaiList(Activity activity,int page,int size,final DongtaiPageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				DongtaiPageRequestData tPage = new DongtaiPageRequestData();
				
				List<DongtaiInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = DongtaiInfo.getListByArray(carray, list);

				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setTotalpage(0);
				}
				
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/dll/myFriendDll", Rquestlisten, map);
	}
	
	/**
	 * Requests one user's Dongtai pages from /dll/findOneDll, with the same page parsing as the
	 * other Dongtai calls.
	 */
	public void getSomeOneDongtaiList(Activity activity,final UserInfo info,int page,int size,final DongtaiPageRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		
		// The user is identified only by code, sent under lin.
		map.put("lin", info.getCode());
		map.put("page", ""+page);
		map.put("size", ""+size);
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				DongtaiPageRequestData tPage = new DongtaiPageRequestData();
				
				List<DongtaiInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				list = DongtaiInfo.getListByArray(carray, list);

				if(result.has("lastPage") && !result.isNull("lastPage")){
					try {
						tPage.setIsLastpage(result.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setIsLastpage(false);
				}
				if(result.has("totalElements") && !result.isNull("totalElements")){
					try {
						tPage.setTotalpage(result.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					tPage.setTotalpage(0);
				}
				
				tPage.setData(list);
				
				if(listen!=null){
					listen.success(tPage);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/dll/findOneDll", Rquestlisten, map);
	}
	
	/**
	 * Non-static inner class, so each instance is tied to a UserService. Here it is created inside
	 * callbacks, where that outer instance is at hand.
	 */
	public class PageRequestData{
		/**
		 * Filled from totalElements, so it counts elements despite its name.
		 */
		int totalpage;
		/**
		 * False when the reply lacks lastPage or the key is null.
		 */
		boolean isLastpage;
        /**
         * The parsed items of the current page only: the same list object built in the callback.
         */
        List<ImageInfo> data;
        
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
		public List<ImageInfo> getData() {
			return data;
		}
		public void setData(List<ImageInfo> data) {
			this.data = data;
		}
        
	}
	
	/**
	 * Same shape and filling rules as PageRequestData, holding DongtaiInfo items.
	 */
	public class DongtaiPageRequestData{
		int totalpage;
		boolean isLastpage;
        List<DongtaiInfo> data;
        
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
		public List<DongtaiInfo> getData() {
			return data;
		}
		public void setData(List<DongtaiInfo> data) {
			this.data = data;
		}
        
	}
	
	/**
	 * Fetches chat history with no parameters and no paging. The reply's content array becomes a
	 * flat MessageInfo list.
	 */
	public void getMessageList(Activity activity,final MsgListRequestListen listen){
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		// Empty map: the request carries no fields of its own.
		Map<String, String> map = new HashMap();
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				List<MessageInfo> list = new ArrayList();
				
				JSONArray carray = null;
				if(result.has("content") && !result.isNull("content")){
					try {
						carray = result.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// MessageInfo.getListByArray takes the list first and the array second, the
				// reverse of ImageInfo and DongtaiInfo.
				list = MessageInfo.getListByArray(list, carray);
				
				if(listen!=null){
					listen.success(list);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		BaseRequest.Request(activity, "/chat/history", Rquestlisten, map);
		
	}
	
	/**
	 * Takes a Context rather than an Activity, so it can be called from any component that has
	 * one.
	 */
	public void bind(boolean isgetui,Context context,final UserRequestListen listen){
		final BaseClass baseClass = (BaseClass) context.getApplicationContext();
		
		// Returns at once, with no listener call, whenever getDeviceId_2 is blank, in both
		// branches of isgetui.
		if(StringUtils.isBlank(baseClass.getDeviceId_2())){
			return;
		}
		
		Map<String, String> map = new HashMap();
		// isgetui picks both the key and the endpoint: clientId with getDeviceId_2, or the other
		// stored client id under its own key.
		if(isgetui){
			map.put("clientId", baseClass.getDeviceId_2());
		}else{
			map.put("xiaomiclientId", baseClass.getXiaoMiClientId());
		}
		
		if(map.size()>0){
			BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){

				@Override
				public void success(long id, JSONObject result) {
					if(listen!=null){
						// success is called with null because the bind reply is not turned into a
						// user, so listeners here must not expect a UserInfo.
						listen.success(null);
					}
				}

				@Override
				public void error(String error) {
					if(listen!=null){
						listen.error("");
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

				@Override
				public void error(RequestErrInfo temp) {
					if(listen!=null){
						listen.error(temp);
					}
				}
			};
			
			// This branch mirrors the one above, so each endpoint receives the key built for it.
			if(isgetui){
				BaseRequest.Request(context, "/account/bind/getui", Rquestlisten, map);
			}else{
				BaseRequest.Request(context, "/account/bind/xiaomitui", Rquestlisten, map);
			}
		}
	}
	
	/**
	 * Refreshes the stored user from /account/currentuser and hands the re-read UserInfo to the
	 * listener.
	 */
	public void loadInfo(Activity activity,final UserRequestListen listen){
		final BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		// No fields are sent with this request.
		Map<String, String> map = new HashMap();
		
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){
			
			@Override
			public void success(long id, JSONObject result) {
				baseClass.saveUser(result.toString());
				
				UserInfo user = baseClass.getUserInfo();
				
				if(listen!=null){
					listen.success(user);
				}
			}

			@Override
			public void error(String error) {
				if(listen!=null){
					listen.error("");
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

			@Override
			public void error(RequestErrInfo temp) {
				if(listen!=null){
					listen.error(temp);
				}
			}
		};
		// Only this method uses AllRequest instead of Request.
		BaseRequest.AllRequest(activity, "/account/currentuser", Rquestlisten, map);
	}
	
	/**
	 * Callback delivering a single string, here the full image URL built by gettu.
	 */
	public interface tuRequestListen extends BaseRequestListen {
		void success(String temp);
	}
	
	/**
	 * Asks /yzm/geturl for an image path tied to a phone number and passes it on as a full URL.
	 */
	public void gettu(Activity activity,String phone,final tuRequestListen listen){
		// 获取图片验证码的地址
		final BaseClass applicationContext = (BaseClass) activity.getApplicationContext();
		Map<String, String> map = new HashMap();
		// The phone number goes under tel even when null or blank, so the request is always sent.
		map.put("tel", phone);
		
		if(map.size()>0){
			BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen(){

				@Override
				public void success(long id, JSONObject result) {
					try {
						// The URL is BaseConfig.url followed directly by the img value with no
						// separator added. For example, a base "B" and an img of "/a.png" give
						// "B/a.png".
						String url = BaseConfig.url + result.getString("img");
						
						if(listen!=null){
							listen.success(url);
						}
					} catch (JSONException e) {
						// A reply without a readable img string ends here: the trace is printed
						// and success is not called.
						e.printStackTrace();
					}
				}

				@Override
				public void error(String error) {
					if(listen!=null){
						listen.error("");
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

				@Override
				public void error(RequestErrInfo temp) {
					if(listen!=null){
						listen.error(temp);
					}
				}
			};
			
			BaseRequest.Request(activity, "/yzm/geturl", Rquestlisten, map);
		}
	}
	
}
