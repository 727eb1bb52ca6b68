/*
 * Builds request parameters for match, contestant, vote, gallery, audio and sharing calls, sends
 * them through BaseRequest, and turns each JSON reply into typed objects for a listener supplied
 * by the caller. Each method that contacts the server follows the same path: it fills a parameter
 * map or MultipartEntity, wraps the caller's listener in a BaseRequest.RequestListen adapter, and
 * hands both to AllRequest, Request or touRequest with a server path. The adapter forwards error,
 * errorFinal and complete events unchanged, and in some methods noWeb as well, after checking that
 * the caller's listener is not null. Paged replies are read from the fields content, lastPage and
 * totalElements into holder classes declared at the end of the class. The getLoaded methods parse
 * JSON that LoadedUtil already holds instead of calling the server, and getshare and addfriend
 * build a share link locally.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.tool.MultipartEntity;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.AudioEntity;
import com.midato.client.data.FengSiInfo;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.ShareEntity;
import com.midato.client.data.TongjiEntity;
import com.midato.client.data.TypeEntity;
import com.midato.client.data.XuanShouInfo;
import com.midato.client.utils.LoadedInfo;
import com.midato.client.utils.LoadedUtil;
import com.midato.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static fields; every call builds its own parameter map and adapter, so nothing from
 * one request is kept for the next.
 */
public class MatchService {
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static MatchService matchService;
	private static int count = 0;


	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MatchService getInstance() {
		if (matchService == null) {
			matchService = new MatchService();
		}
		return matchService;
	}

	/**
	 * Requests statistics for the match whose code is sent as mat to /match/tip-count, and parses
	 * the reply directly inside success without starting a worker thread.
	 */
	public void getTongji(Activity activity, String code,
			final TJRequestListen listen) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", code);

		// Adapter that turns BaseRequest callbacks into TJRequestListen callbacks; each branch
		// checks listen for null, so a caller may pass null and ignore the outcome.
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {
				List<TongjiEntity> list = new ArrayList<TongjiEntity>();

				// TongjiEntity.getList receives the whole reply as text rather than its content
				// array, and its return value replaces the empty list passed in.
				list = TongjiEntity.getList(data.toString(), list);
				if (listen != null) {
					listen.success(list);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				// In this first group of methods noWeb is forwarded to the caller; many later
				// adapters leave noWeb empty.
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		// The read calls at the top of the class go through AllRequest, while most later calls use
		// Request or touRequest.
		BaseRequest.AllRequest(activity, "/match/tip-count", requestListen, map);
	}

	/**
	 * 加载赛事信息
	 * 
	 * @param activity
	 * @param info
	 * @param listen
	 */
	public void getInfo(Activity activity, final MacthEntity info,
			final MacthInfoRequestListen listen) {
		// Only the code of info is read here; the object passed to the listener is whatever
		// MacthEntity.getInfoFromJson returns for the reply, so info itself is not updated by this
		// call.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", info.getCode());

		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {
				// Parsing runs on a newly started thread, so listen.success is called from that
				// worker and not from the thread that delivered the reply; a listener that updates
				// views must post back to the UI thread itself, as Android requires.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MacthEntity result = MacthEntity.getInfoFromJson(data
								.toString());
						if (listen != null) {
							listen.success(result);
						}
					}
				}).start();

			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/match/getInfo", requestListen, map);
	}



	/**
	 * 加载选手信息
	 *
	 * @param activity
	 * @param maj
	 * @param mat
	 * @param listen
	 */
	public void getXuanShowInfo(Activity activity, final String maj,  final String mat,
								final XuanShouRequestListen listen) {
		// maj and mat are each sent only when they differ from the empty string, so a caller can
		// look up an entry by either key; a null value is still put into the map, because
		// "".equals(null) is false.
		Map<String, String> map = new HashMap<String, String>();
		if(!"".equals(maj)) {
			map.put("maj", maj);
		}
		if(!"".equals(mat)) {
			map.put("mat", mat);
		}

		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {
				// As in getInfo, XuanShouInfo.getInfoByJson and listen.success both run on a new
				// worker thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						XuanShouInfo result = XuanShouInfo.getInfoByJson(data
								.toString());
						if (listen != null) {
							listen.success(result);
						}
					}
				}).start();

			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/getInfo", requestListen, map);
	}

	/**
	 * 加载热门赛事
	 * 
	 * @param activity
	 * @param showcount
	 * @param listen
	 */
	public void getHotMatch(Activity activity,
			final int showcount, final MacthListRequestListen listen) {
		// Always asks for page 0, sorted by applynum, with showcount entries; for example
		// showcount 6 sends page=0, size=6, orderby=applynum.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "0");
		map.put("size", showcount + "");
		map.put("orderby", "applynum");
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {
				new Thread(new Runnable() {
					public void run() {

						List<MacthEntity> list = new ArrayList<MacthEntity>();
						JSONArray content = null;
						// A content field that is missing or null leaves content as null; a
						// content that is not an array is logged and also leaves it null, and
						// MacthEntity.getListByJson is then handed null.
						if (data.has("content") && !data.isNull("content")) {
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						list = MacthEntity.getListByJson(content, list);
						if (listen != null) {
							// The raw reply text goes to the listener together with the parsed
							// list, so the caller gets both forms of the same data.
							listen.success(list, data.toString());
						}
					};
				}).start();
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/match/findAll", requestListen, map);
	}

	/**
	 * 获取加载过到赛事信息
	 * 
	 * @param activity
	 * @param list
	 * @return
	 */
	public List<MacthEntity> getLoadedHotMatch(Activity activity,
			List<MacthEntity> list) {
		// list1 is set only after a full parse succeeds, so the method returns null when nothing
		// is stored for the hotmacth type or when the stored text cannot be parsed.
		List<MacthEntity> list1 = null;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.hotmacth);
		// LoadedUtil.getInfo looks the entry up by the type set on the probe object, and its
		// result replaces info, so a null return means nothing was found.
		info = LoadedUtil.getInfo(activity, info);
		if (info != null) {
			try {
				// If new JSONObject or getJSONArray throws, the empty catch below swallows the
				// exception and the method returns null rather than a partly built list.
				JSONObject data = new JSONObject(info.getJson());
				// A null list argument is replaced by a new ArrayList before parsing; a non-null
				// list is handed to getListByJson as given.
				if (list == null) {
					list = new ArrayList<MacthEntity>();
				}
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					content = data.getJSONArray("content");
				}
				list = MacthEntity.getListByJson(content, list);
				list1 = list;
			} catch (JSONException e) {
			}
		}
		return list1;
	}

	/**
	 * 加载每日之星
	 * 
	 * @param activity
	 * @param showcount
	 * @param listen
	 */
	public void getMeiRiZhiXing(Activity activity,
			final int showcount, final XuanShouListRequestListen listen) {
		// Fetches page 0 of /matjoin/daystar with showcount entries and no orderby; getRenQis
		// calls the same path with paging and ordering and fills a page holder instead.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "0");
		map.put("size", showcount + "");
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				// Parsing and listen.success run on a new worker thread, as in getHotMatch.
				new Thread(new Runnable() {
					public void run() {
						List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
						JSONArray content = null;
						if (data.has("content") && !data.isNull("content")) {
							try {
								content = data.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						list = XuanShouInfo.getListByArray(content, list);
						if (listen != null) {
							listen.success(list, data.toString());
						}
					};
				}).start();

			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/daystar", requestListen, map);
	}

	/**
	 * 加载加载过的每日之星
	 * 
	 * @param activity
	 * @param list
	 * @return
	 */
	public List<XuanShouInfo> getLoadedMeiRiZhiXing(Activity activity,
			List<XuanShouInfo> list) {
		// Reads the stored MeiRiZhiXing entry and parses it the same way as the getMeiRiZhiXing
		// reply; it returns null when the entry is absent or its JSON cannot be parsed.
		List<XuanShouInfo> list1 = null;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.MeiRiZhiXing);
		info = LoadedUtil.getInfo(activity, info);
		if (info != null) {
			try {
				JSONObject data = new JSONObject(info.getJson());
				if (list == null) {
					list = new ArrayList<XuanShouInfo>();
				}
				JSONArray content = null;
				// The stored text is expected to use the same content array layout as the live
				// /matjoin/daystar reply.
				if (data.has("content") && !data.isNull("content")) {
					content = data.getJSONArray("content");
				}
				list = XuanShouInfo.getListByArray(content, list);
				list1 = list;
			} catch (JSONException e) {
			}
		}
		return list1;
	}

	/**
	 * 加载编辑界面的参加信息
	 * 
	 * @param activity
	 * @param code
	 * @param listen
	 */
	public void getInfoedit(Activity activity, String code,
			final ApplyRequestListen listen) {
		// Loads the entry for match code from /matjoin/getMajInfo; unlike the list calls, content
		// here must be a single JSON object and not an array.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", code);
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				// On the worker thread the error branch is posted back with runOnUiThread, while
				// listen.success is called directly from the worker, so the two outcomes reach the
				// listener on different threads.
				new Thread(new Runnable() {
					public void run() {
						JSONObject content = null;
						// A missing, null or non-object "content" leaves content as null, and the
						// listener is then given an error instead of a result.
						if (data.has("content") && !data.isNull("content")) {
							try {
								content = data.getJSONObject("content");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (content == null) {
							// The caller shows the error on screen, so it runs on the UI thread.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									if (listen != null) {
										// The listener gets the whole reply text as its error
										// message, not just one field of it.
										listen.error(data.toString());
									}
								}
							});
							// Returning here keeps MacthApplyinfo.getInfoFromJson from being
							// called on a null object.
							return;
						}
						MacthApplyinfo result = MacthApplyinfo
								.getInfoFromJson(content.toString());
						if (listen != null) {
							listen.success(result);
						}
					}
				}).start();

			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/getMajInfo", requestListen,
				map);
	}

	/**
	 * 获取选手的相册
	 * 
	 * @param activity
	 * @param id
	 * @param listen
	 */
	public void getXuanShouxiangce(Activity activity, final String id,
			final XiangceListRequestListen listen) {
		// Lists the gallery images of one entry, whose id is sent as maj to /matjoin/posterList;
		// the reply is parsed inline without a worker thread.
		Map<String, String> map = new HashMap<String, String>();
		map.put("maj", id);

		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				List<ImageEntity> list = new ArrayList<ImageEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A null content, missing or not an array, is passed on to
				// ImageEntity.getListByJson rather than being handled here.
				list = ImageEntity.getListByJson(content, list);
				if (listen != null) {
					listen.success(list, data.toString());
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/posterList", requestListen,
				map);
	}

	/**
	 * 获取赛事的相册
	 * 
	 * @param activity
	 * @param id
	 * @param listen
	 */
	public void getmatchxiangce(Activity activity, final String id,
			final XiangceListRequestListen listen) {
		// The same gallery request as getXuanShouxiangce, but keyed by a match id sent as mat to
		// /match/posterList.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", id);

		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				List<ImageEntity> list = new ArrayList<ImageEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				list = ImageEntity.getListByJson(content, list);
				if (listen != null) {
					listen.success(list, data.toString());
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest
				.AllRequest(activity, "/match/posterList", requestListen, map);
	}
	
	/**
	 * 获取首页轮播图
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getshouye(Activity activity, final XiangceListRequestListen listen) {
		// The request carries no parameters: AllRequest below receives null instead of this map.
		Map<String, String> map = new HashMap<String, String>();
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				List<ImageEntity> list = new ArrayList<ImageEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Uses ImageEntity.getListByJsonS, the same parser as getLoadedLunBo, rather than
				// the getListByJson parser of the gallery calls.
				list = ImageEntity.getListByJsonS(content, list);
				if (listen != null) {
					listen.success(list, data.toString());
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/banners", requestListen,null);
	}

	/**
	 * 获取加载过的轮播图
	 * 
	 * @param activity
	 * @param list
	 * @return
	 */
	public List<ImageEntity> getLoadedLunBo(Activity activity,
			List<ImageEntity> list) {
		// Reads the stored Lunbo entry with the getListByJsonS parser that getshouye uses for the
		// live reply; it returns null when nothing is stored or the JSON cannot be parsed.
		List<ImageEntity> list1 = null;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.Lunbo);
		info = LoadedUtil.getInfo(activity, info);
		if (info != null) {
			try {
				JSONObject data = new JSONObject(info.getJson());
				if (list == null) {
					list = new ArrayList<ImageEntity>();
				}
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					content = data.getJSONArray("content");
				}
				list = ImageEntity.getListByJsonS(content, list);
				list1 = list;
			} catch (JSONException e) {
			}
		}
		return list1;
	}
	
	/**
	 * 获取各种赛事类型
	 * 
	 * @param activity
	 * @param list
	 * @return
	 */
	public List<TypeEntity> getLoadedmType(Activity activity,
			List<TypeEntity> list) {
		// Unlike the other getLoaded methods, the returned list comes straight from
		// TypeEntity.getListByJson(content), which takes no target list.
		List<TypeEntity> list1 = null;
		LoadedInfo info = new LoadedInfo();
		info.setLoadedType(LoadedInfo.LoadedEnum.MatType);
		info = LoadedUtil.getInfo(activity, info);
		if (info != null) {
			try {
				JSONObject data = new JSONObject(info.getJson());
				if (list == null) {
					list = new ArrayList<TypeEntity>();
				}
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					content = data.getJSONArray("content");
				}
				list1 = TypeEntity.getListByJson(content);
			} catch (JSONException e) {
			}
		}
		return list1;
	}

	/**
	 * 获取选手列表
	 * 
	 * @param showcount
	 * @param listen
	 */
	public void getXuanShou(Activity activity,
			final int showcount, final String orderby, final String biz,
			final int page, final String key,
			final XuanshouPageRequestListen listen) {
		// All five query values are put in unconditionally, so null orderby, biz or key are put
		// into the map as nulls; biz goes out under the key mat.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("orderby", orderby);
		map.put("size", showcount + "");
		map.put("mat", biz);
		map.put("key", key);
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				XuanshouPageRequestData result = new XuanshouPageRequestData();
				List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A missing or null lastPage is taken as false, and a lastPage that cannot be read
				// as a boolean is logged and leaves the holder's default, which is also false.
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						// The reply's totalElements value is stored through setTotalpage as it is;
						// no page count is worked out from it, and a missing value gives 0.
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				// The list is attached only after both flags are set, so the listener receives a
				// holder that is already complete.
				list = XuanShouInfo.getListByArray(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/joinList", requestListen, map);
	}

	/**
	 * 获取统计列表
	 * 
	 * @param showcount
	 * @param listen
	 */
	public void gettongji(Activity activity,
			final int showcount, final String orderby, final String biz,
			final int page, final String key,
			final XuanshouPageRequestListen listen) {
		// Sends the same parameters to /matjoin/joinList as getXuanShou and parses the reply the
		// same way; the two methods differ only in name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("orderby", orderby);
		map.put("size", showcount + "");
		map.put("mat", biz);
		map.put("key", key);
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				XuanshouPageRequestData result = new XuanshouPageRequestData();
				List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = XuanShouInfo.getListByArray(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/joinList", requestListen, map);
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param showcount
	 * @param listen
	 */
	public void getFengsi(Activity activity,
			final int showcount, final String biz, final int page,
			final String key, final FensiPageRequestListen listen) {
		// Pages through /vote/voteList for the item biz with entity fixed to MAJ, and parses the
		// usual content, lastPage and totalElements layout into FengSiInfo entries.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("size", showcount + "");
		map.put("biz", biz);
		map.put("key", key);
		map.put("entity", "MAJ");
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				FengsiPageRequestData result = new FengsiPageRequestData();
				List<FengSiInfo> list = new ArrayList<FengSiInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				// The FengSiInfo list goes into FengsiPageRequestData, whose data field is typed
				// for these entries, not for XuanShouInfo.
				list = FengSiInfo.getListByArray(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/vote/voteList", requestListen, map);
	}

	/**
	 * 获取选手列表
	 * 
	 * @param showcount
	 * @param listen
	 */
	public void getRenQi(Activity activity, final int page,
			final int showcount, final String orderby, final String biz,
			final XuanshouPageRequestListen listen) {
		// The orderby argument goes out under the key votenum, not orderby, and biz goes out under
		// mat; for example page 2, showcount 20, orderby "desc" and biz "m1" send page=2,
		// votenum=desc, size=20, mat=m1.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("votenum", orderby);
		map.put("size", showcount + "");
		map.put("mat", biz);
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				XuanshouPageRequestData result = new XuanshouPageRequestData();
				List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = XuanShouInfo.getListByArray(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/joinList", requestListen, map);
	}

	/**
	 * 加载人气列表
	 * 
	 * @param showcount
	 * @param listen
	 */
	public void getRenQi(Activity activity, final int showcount,
			final String orderby, final String biz,
			final XuanShouListRequestListen listen) {
		// Overload without paging: it always asks for page 0 with the same votenum and mat keys,
		// and gives the listener a plain list plus the raw reply text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "0");
		map.put("votenum", orderby);
		map.put("size", showcount + "");
		map.put("mat", biz);
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				list = XuanShouInfo.getListByArray(content, list);
				if (listen != null) {
					listen.success(list, data.toString());
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/joinList", requestListen, map);
	}

	public void getRenQis(Activity activity,
			final int showcount, final String orderby, final int page,
			final XuanShowListRequestListen listen) {
		// Paged form of /matjoin/daystar: it sends the caller's page and orderby and fills an
		// XuanshouPageRequestData delivered through XuanShowListRequestListen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("orderby", orderby);
		map.put("size", showcount + "");
		BaseRequest.RequestListen requestListen = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				XuanshouPageRequestData result = new XuanshouPageRequestData();
				List<XuanShouInfo> list = new ArrayList<XuanShouInfo>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = XuanShouInfo.getListByArray(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String err) {
				if (listen != null) {
					listen.error(err);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if (listen != null) {
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}
		};
		BaseRequest.AllRequest(activity, "/matjoin/daystar", requestListen, map);
	}

	/**
	 * 获取项目
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getType(Activity activity, final SwRequestListen listen) {

		// Asks /type/list for the types of entity MAT and passes the whole reply object to the
		// listener without parsing it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("entity", "MAT");
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				// Error text is parsed as JSON before it is forwarded; text that is not valid JSON
				// only prints a stack trace, so the listener then gets no error call at all.
				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			// No-network events are not passed on to the listener in this adapter.
			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.AllRequest(activity, "/type/list", Rquestlisten, map);
	}

	/**
	 * 取消报名
	 * 
	 * @param activity
	 * @param listen
	 */
	public void cancel(Activity activity, String code, final SwRequestListen listen) {
		// Sends code under the key code to /matjoin/cancelByMat through BaseRequest.Request rather
		// than AllRequest.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/matjoin/cancelByMat", Rquestlisten,
				map);
	}

	/**
	 * 获取赛事列表
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getbisai(Activity activity, final String code,
			final MacthPageRequestListen listen) {
		// Calls /match/getInfo, the path getInfo uses, but here through Request, and reads the
		// reply as a page of matches with content, lastPage and totalElements.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", code);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				PageRequestData result = new PageRequestData();
				List<MacthEntity> list = new ArrayList<MacthEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = MacthEntity.getListByJson(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {

					// Unlike the SwRequestListen methods, the error text is forwarded as a string
					// without being parsed as JSON.
					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/getInfo", Rquestlisten, map);
	}

	/**
	 * 获取赛事列表
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getMac(Activity activity, String type, int page,
			String where, String searchDate, String orderby,
			final MacthPageRequestListen listen) {
		// The page size is fixed at 10; for example page 3 always sends page=3 and size=10,
		// whatever the caller shows.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", "10");
		// type is left out only when it equals the empty string, while the search text, date and
		// order are added only when StringUtils.isNotBlank accepts them.
		if (!"".equals(type)) {
			map.put("typ", type);
		}
		if (StringUtils.isNotBlank(where)) {
			map.put("searchText", where);
		}
		if (StringUtils.isNotBlank(searchDate)) {
			map.put("searchDate", searchDate);
		}
		if (StringUtils.isNotBlank(orderby)) {
			map.put("orderby", orderby);
		}
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				PageRequestData result = new PageRequestData();
				List<MacthEntity> list = new ArrayList<MacthEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = MacthEntity.getListByJson(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {

					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/findAll", Rquestlisten, map);
	}

	/**
	 * 获取赛事列表
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getMyJoinMacth(Activity activity, int showcount,
			int page, final MacthPageRequestListen listen) {
		// Lists the matches the user has joined from /match/myJoin; it uses its own per-item
		// parsing instead of MacthEntity.getListByJson.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", showcount + "");
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				PageRequestData result = new PageRequestData();
				List<MacthEntity> list = new ArrayList<MacthEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}

				// each entry wraps the match object under "match"
				for (int i = 0; content != null && i < content.length(); i++) {
					// A failing item is logged and skipped, so the list can be shorter than
					// content; for example three items whose second lacks match give two
					// MacthEntity objects.
					try {
						MacthEntity temp = MacthEntity
								.getInfoFromJson(content.getJSONObject(i)
										.getString("match"));
						list.add(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {

					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/myJoin", Rquestlisten, map);
	}

	/**
	 * 获取赛事列表
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getMyFaqiMacth(Activity activity, int showcount,
			int page, final MacthPageRequestListen listen) {
		// Lists the matches from /match/mySponsor and parses content directly with
		// MacthEntity.getListByJson, without the per-item match unwrapping of getMyJoinMacth.
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("size", showcount + "");
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				PageRequestData result = new PageRequestData();
				List<MacthEntity> list = new ArrayList<MacthEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = MacthEntity.getListByJson(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {

					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/mySponsor", Rquestlisten, map);
	}

	/**
	 * 获取报名信息的字段
	 * 
	 * @param activity
	 * @param listen
	 */
	public void getApply(Activity activity, String biz,
			final ApplyListRequestListen listen) {
		// Fetches the extra sign-up fields for match biz from /match/getProperty; apply later
		// sends each of these ApplyXingxi entries back as a part named by its code.
		Map<String, String> map = new HashMap<String, String>();
		map.put("biz", biz);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				List<ApplyXingxi> list = new ArrayList<ApplyXingxi>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The list is handed to the listener without paging data, since this reply is read
				// only for its content array.
				list = ApplyXingxi.getListByJson(content, list);
				if (listen != null) {
					listen.success(list);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/getProperty", Rquestlisten, map);
	}

	/**
	 * 报名
	 * 
	 * @param activity
	 * @param info
	 * @param listen
	 */
	public void apply(Activity activity, MacthApplyinfo info,
			final SwRequestListen listen) {

		// A multipart body is used instead of a string map because the cover, the gallery images
		// and any raw audio or video go up as binary parts.
		MultipartEntity map = new MultipartEntity();
		if (StringUtils.isNotBlank(info.getCode())) {
			map.addStringPart("code", info.getCode());
		}
		// The cover is added unconditionally, so info.getFengmian() must be set before calling,
		// and info.getXiangce() must not be null for the loop below.
		map.addBinaryPart("cover", info.getFengmian().getData(),
				"macthfenmian.jpg");

		// Gallery images become repeated poster parts with numbered file names; three images are
		// sent as macthimg1.jpg, macthimg2.jpg and macthimg3.jpg.
		for (int i = 0; i < info.getXiangce().size(); i++) {
			map.addBinaryPart("poster", info.getXiangce().get(i).getData(),
					"macthimg" + (i + 1) + ".jpg");
		}

		if (StringUtils.isNotBlank(info.getMat())) {
			map.addStringPart("mat", info.getMat());
		}
		if (StringUtils.isNotBlank(info.getOid())) {
			map.addStringPart("orderCode", info.getOid());
		}
		// An audio item already chosen is sent by its id and url with the type from getType; raw
		// audio bytes from getYingpingby add musicType 1 and a music file part, and when both are
		// set addStringPart is called for musicType in each block.
		if (info.getYinping() != null) {
			map.addStringPart("vocmed", info.getYinping().getId());
			map.addStringPart("vocmedurl", info.getYinping().getUrl());
			map.addStringPart("musicType", info.getType());
		}

		if (info.getYingpingby() != null) {
			map.addStringPart("musicType", "1");
			map.addBinaryPart("music", info.getYingpingby(), "macthfenmian.mp3");
		}

		// Video can come as raw bytes with videoType 1, as a third-party link with videoType 2, or
		// as a url value whose type comes from getShipingType; each source that is present adds
		// its own videoType part, in this order.
		if (info.getVideoby() != null) {
			map.addStringPart("videoType", "1");
			map.addBinaryPart("video", info.getVideoby(), "macthfenmian.mp4");
		}

		if (StringUtils.isNotBlank(info.getVideo())) {
			map.addStringPart("videoType", "2");
			map.addStringPart("thirdVideo", info.getVideo());
		}
		if (StringUtils.isNotBlank(info.getVideourl())) {
			map.addStringPart("vidmedurl", info.getVideourlValue());
			map.addStringPart("videoType", info.getShipingType());
		}

		if (StringUtils.isNotBlank(info.getName())) {
			map.addStringPart("name", info.getName());
		}

		if (StringUtils.isNotBlank(info.getPhone())) {
			map.addStringPart("phone", info.getPhone());
		}
		if (StringUtils.isNotBlank(info.getSlogan())) {
			map.addStringPart("slogan", info.getSlogan());
		}

		if (StringUtils.isNotBlank(info.getSex())) {
			map.addStringPart("sex", info.getSex());
		}

		if (StringUtils.isNotBlank(info.getTxt())) {
			map.addStringPart("txt", info.getTxt());
		}

		// Each extra field from getApply becomes a string part named by its code; for example code
		// "height" with content "170" adds a part height=170.
		if (info.getApplylist() != null && info.getApplylist().size() > 0) {
			for (int i = 0; i < info.getApplylist().size(); i++) {
				ApplyXingxi xx = info.getApplylist().get(i);
				map.addStringPart(xx.getCode(), xx.getContent());
			}
		}

		Date time = new Date();
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		// The finished multipart body goes to /matjoin/save, and the listener receives the whole
		// reply object on success.
		BaseRequest.Request(activity, "/matjoin/save", Rquestlisten, map);
	}

	/**
	 * 是否已报名
	 * 
	 * @param activity
	 * @param code
	 * @param listen
	 */
	public void isapply(Activity activity, String code,
			final SwRequestListen listen) {
		// Sends the match code as mat to /matjoin/checkapply, and the listener gets the unparsed
		// reply to read the result itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mat", code);

		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/matjoin/checkapply", Rquestlisten, map);
	}

	/**
	 * 添加好友
	 * 
	 * @param activity
	 * @param code
	 * @param listen
	 */
	public void AddFriend(Activity activity, String code,
			final SwRequestListen listen) {
		// Sends code under the key friendlin to /friend/request; the whole reply is handed to the
		// listener.
		Map<String, String> map = new HashMap<String, String>();
		map.put("friendlin", code);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/friend/request", Rquestlisten, map);
	}

	/**
	 * 绑定
	 * 
	 * @param activity
	 * @param url
	 * @param listen
	 */
	public void banding(Activity activity, String url,
			final SwRequestListen listen) {
		// Sends the given url as the url parameter to /account/bindChangBa through Request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);

		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/account/bindChangBa", Rquestlisten, map);
	}

	/**
	 * 选手投票
	 * 
	 * @param activity
	 * @param mat
	 * @param listen
	 */
	public void toupiao(Activity activity, String mat,
			final SwRequestListen listen) {
		// The argument named mat goes out under the key maj with entity MAJ, and the call goes
		// through BaseRequest.touRequest instead of Request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("maj", mat);
		map.put("entity", "MAJ");

		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.touRequest(activity, "/vote/vote", Rquestlisten, map);
	}

	/**
	 * 是否是重复投诉
	 * 
	 * @param activity
	 * @param entity
	 * @param biz
	 * @param listen
	 */
	public void isrepout(Activity activity, String entity, String biz,
			final SwRequestListen listen) {
		// Sends entity and biz to /jubao/check, also through touRequest, and passes the reply to
		// the listener unparsed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("biz", biz);
		map.put("entity", entity);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.touRequest(activity, "/jubao/check", Rquestlisten, map);
	}

	/**
	 * 关闭赛事报名
	 * 
	 * @param activity
	 * @param code
	 * @param listen
	 */
	public void guangbi(Activity activity, String code,
			final SwRequestListen listen) {
		// Sends the match code under the key code to /match/close.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);

		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/match/close", Rquestlisten, map);
	}

	/**
	 * 加载音乐
	 * 
	 * @param url
	 * @param page
	 * @param listen
	 */
	public void getAudio(Activity activity, String url, final int page,
			final AudioListRequestListen listen) {
		// Asks /account/mychangba for up to 100 entries per page for the given url, and parses the
		// reply into AudioPageRequestData in the same way as the other page holders.
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		map.put("page", "" + page);
		map.put("size", "100");
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
			@Override
			public void success(long index, final JSONObject data) {

				AudioPageRequestData result = new AudioPageRequestData();
				List<AudioEntity> list = new ArrayList<AudioEntity>();
				JSONArray content = null;
				if (data.has("content") && !data.isNull("content")) {
					try {
						content = data.getJSONArray("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (data.has("lastPage") && !data.isNull("lastPage")) {
					try {
						result.setIsLastpage(data.getBoolean("lastPage"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setIsLastpage(false);
				}

				if (data.has("totalElements") && !data.isNull("totalElements")) {
					try {
						result.setTotalpage(data.getInt("totalElements"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result.setTotalpage(0);
				}
				list = AudioEntity.getListByJson(content, list);
				result.setData(list);
				if (listen != null) {
					listen.success(result);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {

					listen.error(data);
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/account/mychangba", Rquestlisten, map);
	}

	/**
	 * 获取分享的链接
	 * 
	 * @param activity
	 * @param biz
	 * @param entity
	 * @param addDraw
	 * @param listen
	 */
	public void getshare(Activity activity, String biz, String entity,
			boolean addDraw, final ShareRequestListen listen) {

		// Makes no server call: the share link is built locally, and listen.success runs before
		// the method returns.
		Map<String, String> map = new HashMap<String, String>();
		map.put("biz", biz);
		map.put("entity", entity);
		map.put("addDraw", "" + addDraw);

		// The application context must be a BaseClass, otherwise this cast throws
		// ClassCastException.
		BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		// The link is BaseConfig.url + "/r/" + entity + "!" + biz, plus "!" and the user code when
		// the application holds user info; for example entity MAT, biz m1 and user code u9 give
		// BaseConfig.url + "/r/MAT!m1!u9".
		String url = BaseConfig.url + "/r/" + entity + "!" + biz;
		if (baseClass.getUserInfo() != null) {
			url += "!" + baseClass.getUserInfo().getCode();
		}
		ShareEntity info = new ShareEntity();
		info.setUrl(url);
		// addDraw is stored on the entity as given, so the listener can read it back along with
		// the link.
		info.setIsChou(addDraw);

		if (listen != null)
			listen.success(info);
	}

	/**
	 * 设置好友关系
	 * 
	 * @param activity
	 * @param biz
	 * @param entity
	 * @param friend
	 * @param addDraw
	 * @param listen
	 */
	public void addfriend(Activity activity, String biz, String entity,
			String friend, boolean addDraw, final ShareRequestListen listen) {
		// Builds a share link like getshare, without contacting the server, and delivers it to the
		// listener before returning.
		Map<String, String> map = new HashMap<String, String>();
		map.put("biz", biz);
		map.put("entity", entity);
		map.put("friendlin", friend);
		map.put("addDraw", "" + addDraw);

		BaseClass baseClass = (BaseClass) activity.getApplicationContext();
		String url = BaseConfig.url + "/r/" + entity + "!" + biz;
		if (baseClass.getUserInfo() != null) {
			// friend is appended only together with the user code; with user code u9 and friend f3
			// the link ends in "!u9!f3", and without user info it ends after biz.
			url += "!" + baseClass.getUserInfo().getCode() + "!" + friend;
		}
		ShareEntity info = new ShareEntity();
		info.setIsChou(addDraw);
		info.setUrl(url);
		if (listen != null)
			listen.success(info);

	}

	/*
	 * 发布心情
	 */
	public void fabuxinqin(Activity activity, MacthApplyinfo info,
			final SwRequestListen listen) {

		// Posts text and optional images to /dll/sendShuoShuo; a null or empty gallery is allowed
		// here, unlike in apply.
		MultipartEntity map = new MultipartEntity();
		if (info.getXiangce() != null && info.getXiangce().size() > 0) {
			for (int i = 0; i < info.getXiangce().size(); i++) {
				// Images become pics parts named xinqing1.jpg, xinqing2.jpg and so on, in gallery
				// order.
				map.addBinaryPart("pics", info.getXiangce().get(i).getData(),
						"xinqing" + (i + 1) + ".jpg");
			}
		}

		if (StringUtils.isNotBlank(info.getTxt())) {
			// The text from getTxt is sent under the key content, and only when
			// StringUtils.isNotBlank accepts it.
			map.addStringPart("content", info.getTxt());
		}
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/dll/sendShuoShuo", Rquestlisten, map);

	}

	/**
	 * 标记分享数加一
	 * 
	 * @param activity
	 * @param biz
	 * @param entity
	 * @param listen
	 */
	public void plusSharenum(Activity activity, String biz, String entity,
			final SwRequestListen listen) {
		// Sends biz and entity to /share/plusSharenum and passes the reply to the listener
		// unparsed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("biz", biz);
		map.put("entity", entity);
		BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {

			@Override
			public void success(long index, final JSONObject data) {

				if (listen != null) {
					listen.success(data);
				}
			}

			@Override
			public void error(String data) {

				if (listen != null) {
					try {
						listen.error(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(RequestErrInfo info) {
				if (listen != null) {
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void complete() {
				if (listen != null) {
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if (listen != null) {
					listen.errorFinal();
				}
			}

		};

		BaseRequest.Request(activity, "/share/plusSharenum", Rquestlisten, map);
	}

	/**
	 * Listener for a single parsed match; this success overload is added to the error, noWeb,
	 * complete and errorFinal callbacks inherited from BaseRequestListen.
	 */
	public interface MacthInfoRequestListen extends BaseRequestListen {
		void success(MacthEntity info);
	}

	public interface XuanShouRequestListen extends BaseRequestListen {
		void success(XuanShouInfo info);
	}

	/**
	 * json carries the raw reply text alongside the parsed list.
	 */
	public interface MacthListRequestListen extends BaseRequestListen {
		void success(List<MacthEntity> list, String json);
	}

	/**
	 * Shared by both gallery calls and getshouye, which differ only in the parser used for the
	 * entries.
	 */
	public interface XiangceListRequestListen extends BaseRequestListen {
		void success(List<ImageEntity> list, String json);
	}

	public interface XuanShouListRequestListen extends BaseRequestListen {
		void success(List<XuanShouInfo> list, String json);
	}

	/**
	 * Used by getInfoedit, whose success may arrive on a worker thread while its content error
	 * arrives on the UI thread.
	 */
	public interface ApplyRequestListen extends BaseRequestListen {
		void success(MacthApplyinfo info);
	}

	public interface MacthPageRequestListen extends BaseRequestListen {
		void success(PageRequestData result);
	}

	/**
	 * Non-static inner class, so each instance belongs to a MatchService object; the adapters
	 * create these through the instance whose method was called.
	 */
	public class PageRequestData {

		List<MacthEntity> data;
		/**
		 * Set to false when the reply has no lastPage or it is null.
		 */
		boolean isLastpage;
		/**
		 * Holds the reply's totalElements value, or 0 when it is missing, rather than a page
		 * count.
		 */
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

		public List<MacthEntity> getData() {
			return data;
		}

		public void setData(List<MacthEntity> data) {
			this.data = data;
		}

	}

	public interface FensiPageRequestListen extends BaseRequestListen {
		void success(FengsiPageRequestData result);
	}

	/**
	 * Page holder for getFengsi with the same three fields as PageRequestData, with FengSiInfo
	 * entries.
	 */
	public class FengsiPageRequestData {

		List<FengSiInfo> data;
		boolean isLastpage;
		/**
		 * Like PageRequestData.totalpage, it holds totalElements, or 0.
		 */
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

		public List<FengSiInfo> getData() {
			return data;
		}

		public void setData(List<FengSiInfo> data) {
			this.data = data;
		}

	}

	public interface XuanshouPageRequestListen extends BaseRequestListen {
		void success(XuanshouPageRequestData result);
	}

	/**
	 * Page holder filled by getXuanShou, gettongji, the paged getRenQi and getRenQis.
	 */
	public class XuanshouPageRequestData {
		List<XuanShouInfo> data;
		boolean isLastpage;
		/**
		 * Holds totalElements, or 0 when the reply lacks it.
		 */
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

		public List<XuanShouInfo> getData() {
			return data;
		}

		public void setData(List<XuanShouInfo> data) {
			this.data = data;
		}

	}

	/**
	 * Carries the same payload as XuanshouPageRequestListen; only getRenQis uses it.
	 */
	public interface XuanShowListRequestListen extends BaseRequestListen {
		void success(XuanshouPageRequestData result);
	}

	/**
	 * Receives the sign-up field definitions that apply sends back as named parts.
	 */
	public interface ApplyListRequestListen extends BaseRequestListen {
		void success(List<ApplyXingxi> list);
	}

	/**
	 * Called synchronously by getshare and addfriend with the locally built link.
	 */
	public interface ShareRequestListen extends BaseRequestListen {
		void success(ShareEntity info);
	}

	public interface AudioListRequestListen extends BaseRequestListen {
		void success(AudioPageRequestData result);
	}

	/**
	 * Page holder for getAudio, whose requests always ask for up to 100 entries.
	 */
	public class AudioPageRequestData {

		List<AudioEntity> data;
		boolean isLastpage;
		/**
		 * Holds totalElements, or 0 when the reply lacks it.
		 */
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

		public List<AudioEntity> getData() {
			return data;
		}

		public void setData(List<AudioEntity> data) {
			this.data = data;
		}

	}

	/**
	 * Receives the list that TongjiEntity.getList builds from the whole getTongji reply.
	 */
	public interface TJRequestListen extends BaseRequestListen {
		void success(List<TongjiEntity> list);
	}
}
