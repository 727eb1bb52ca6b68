/*
 * Central Android Application object that builds the Volley request queues, image loader, location
 * client, crash handler and push handler when the process starts. It lazily caches the service
 * singletons. It stores the logged-in user's JSON and token in SharedPreferences, and it binds the
 * push client ids to the server whenever a stored user exists. A background thread polls every
 * chat session registered through addList every four seconds and hands new messages to that
 * session's handlers. Static helpers download a share image into the cache directory before
 * opening the one-key share dialog, and offer the lottery prompt.
 */
package com.midato.client.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midato.client.activity.luck.LuckWebActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.tool.LruImageCache;
import com.midato.client.core.tool.SwMultiPartRequest;
import com.midato.client.core.tool.SwRequest;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwDialogLoading;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.midato.client.data.ChatInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.LiaotianStatusInfo;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.service.AutoUpdateService;
import com.midato.client.service.ChatService;
import com.midato.client.service.CityService;
import com.midato.client.service.FavoriteService;
import com.midato.client.service.FriendService;
import com.midato.client.service.GoodService;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MainService;
import com.midato.client.service.MatchService;
import com.midato.client.service.PayService;
import com.midato.client.service.PlingLunService;
import com.midato.client.service.UserService;
import com.midato.client.utils.CrashHandler;
import com.midato.client.utils.XiaoMiPushReceiver;
import com.norrotec.android.AndroidUtils;
import com.norrotec.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseClass extends Application {

	/**
	 * Request code passed to requestPermissions; the user's answer comes back asynchronously in
	 * the activity's onRequestPermissionsResult with this code.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private static final BaseClass instance = new BaseClass();

	/**
	 * Only the write permission is checked, but when it is missing both read and write are
	 * requested together. The call returns at once and does not wait for the user's choice.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE);
		}
	}

	public static SwDialogLoading dialogLoading;

	public BaseClass getBaseclass() {
		return this;
	}

	public ImageLoader getImageLoader() {
		// init normally sets this static loader over mImageRequestQueue. The fallback below runs
		// only if init has not, and then builds the loader over the general mRequestQueue instead.
		if (imageLoader != null) {
			return imageLoader;
		}
		lruImageCache = LruImageCache.instance();
		imageLoader = new com.android.volley.toolbox.ImageLoader(mRequestQueue, lruImageCache);
		return imageLoader;
	}

	public static void setRequestIndex(long nextRequestIndex) {
		requestIndex = nextRequestIndex;
	}

	/**
	 * Nothing here advances the counter: with requestIndex 5, this returns 6 on every call until a
	 * caller stores it with setRequestIndex(6).
	 */
	public static long getNextRequestIndex() {
		return requestIndex + 1;
	}

	public static long getRequestIndex() {
		return requestIndex;
	}

	Application app;
	/**
	 * Location mode and coordinate type that InitLocation copies into the LocationClientOption.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	// mLocationClient为定位SDK的类
	public LocationClient mLocationClient;
	public Vibrator mVibrator;

	public static RequestInfo currentRequest;

	public static RequestQueue mRequestQueue;

	public static ImageLoader imageLoader;
	public static RequestQueue mImageRequestQueue;

	public static LruImageCache lruImageCache;
	private static long requestIndex = 0;
	private static List<LiaotianStatusInfo> list_liaotian;

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public PlingLunService getPlingLunService() {
		// Each service getter below follows the same pattern: the first call stores the result of
		// getInstance in a static field, and later calls return that stored reference.
		if (plingLunService == null) {
			plingLunService = PlingLunService.getInstance();
		}
		return plingLunService;
	}

	public GoodService getGoodService() {
		if (goodService == null) {
			goodService = GoodService.getInstance();
		}
		return goodService;
	}

	public PayService getPayService() {
		if (payService == null) {
			payService = PayService.getInstance();
		}
		return payService;
	}

	public FavoriteService getFavoriteService() {
		if (favoriteService == null) {
			favoriteService = FavoriteService.getInstance();
		}
		return favoriteService;
	}

	public UserService getUserService() {
		if (userService == null) {
			userService = UserService.getInstance();
		}
		return userService;
	}

	public HuodongService getHuodongService() {
		if (huodongService == null) {
			huodongService = HuodongService.getInstance();
		}
		return huodongService;
	}

	public CityService getCityService() {
		if (cityService == null) {
			cityService = CityService.getInstance();
		}
		return cityService;
	}

	public FriendService getFriendService() {
		if (friendService == null) {
			friendService = FriendService.getInstance();
		}
		return friendService;
	}


	public MatchService getMacthService() {
		if (matchService == null) {
			matchService = MatchService.getInstance();
		}
		return matchService;
	}

	/**
	 * Static, unlike the other getters, so it can be reached without the Application object; it
	 * shares the same lazy static cache.
	 */
	public static MainService getMainService() {
		if (mainService == null) {
			mainService = MainService.getInstance();
		}
		return mainService;
	}

	public HuodongService getHuoDongService() {
		// Uses its own field, separate from huodongService, but fills it from the same
		// HuodongService.getInstance call.
		if (huoDongService == null) {
			huoDongService = HuodongService.getInstance();
		}
		return huoDongService;
	}

	public ChatService getChatService() {
		if (chatService == null) {
			chatService = ChatService.getInstance();
		}
		return chatService;
	}

	public AutoUpdateService getAutoUpdateService() {
		if (autoUpdateService == null) {
			autoUpdateService = AutoUpdateService.getInstance();
		}

		return autoUpdateService;
	}

	private static PlingLunService plingLunService;
	private static PayService payService;
	private static GoodService goodService;
	private static FavoriteService favoriteService;
	private static UserService userService;
	private static HuodongService huodongService;
	private static CityService cityService;
	private static FriendService friendService;

	private static MatchService matchService;

	private static MainService mainService;
	private static HuodongService huoDongService;
	private static ChatService chatService;
	private static AutoUpdateService autoUpdateService;

	/**
	 * Starts as an empty entity, so getHuodongEntity returns a non-null value until a caller
	 * stores null.
	 */
	private static HuodongEntity huodongEntitys = new HuodongEntity();

	public static HuodongEntity getHuodongEntity() {
		return huodongEntitys;
	}

	public static void setHuodongEntity(HuodongEntity huodongEntity) {
		huodongEntitys = huodongEntity;
	}

	private static String token = "";
	private static String deviceId = "";// 个推
	private static String XiaoMiClientId = "";// 小米
	private MacthEntity macthEntity = new MacthEntity();

	public MacthEntity getMacthEntity() {
		return macthEntity;
	}

	public void setMacthEntity(MacthEntity macthEntity) {
		this.macthEntity = macthEntity;
	}

	public String getToken() {
		// Reads the preference on every call and overwrites the static copy, so the result
		// reflects the latest setToken; it returns an empty string when no token was saved.
		Context ctx = getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(BaseConfig.AppName, Context.MODE_PRIVATE);
		String vtoken = sp.getString(BaseConfig.TokenKey, "");
		token = vtoken;
		return token;
	}

	public void setToken(String strtoken) {
		Context ctx = getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(BaseConfig.AppName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BaseConfig.TokenKey, strtoken);
		// commit writes synchronously on the calling thread before the static copy is updated; its
		// boolean result is not checked.
		editor.commit();

		token = strtoken;
	}

	public String getDeviceId_2() {
		return deviceId;
	}

	public String getXiaoMiClientId() {
		return XiaoMiClientId;
	}

	/**
	 * Returns the versionCode, or 0 if the package lookup throws.
	 */
	public int getAppInfo() {
		String pkName = this.getPackageName();
		String versionName = null;
		int versioncode = 0;
		try {
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			versioncode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {

		}
		return versioncode;
	}

	public String getAppVersionName() {
		String pkName = this.getPackageName();
		// Default returned when the package lookup throws.
		String versionName = "1.1";
		int versioncode = 0;
		try {
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			versioncode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {

		}
		return versionName;
	}

	public void setDeviceId(String deviceIdStr) {
		// Blank ids are ignored. When a user is stored, only the bind(true) branch is triggered
		// here. getUserInfo also rewrites the saved token as a side effect.
		if (StringUtils.isNotBlank(deviceIdStr)) {
			Log.e("更改", deviceIdStr + "成功");
			deviceId = deviceIdStr;
			UserInfo info = getUserInfo();
			if (info != null) {
				bind(true);
			}
		}
	}

	public void setXiaoMiClientId(String deviceIdStr) {
		// bind(false) sends nothing unless deviceId is also non-blank. setDeviceId triggers only
		// bind(true), so this id is next sent when saveUser runs or when this method is called
		// again.
		if (StringUtils.isNotBlank(deviceIdStr)) {
			Log.e("更改小米", deviceIdStr + "成功");
			XiaoMiClientId = deviceIdStr;
			UserInfo info = getUserInfo();
			if (info != null) {
				bind(false);
			}
		}
	}

	/**
	 * True only when an entry has this process's pid and a process name equal to the package name,
	 * which separates the main process from other processes of the same app.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private static ConnectivityManager manage;

	// 检测网络是否连接wifi
	public boolean CheckWifiConnected() {
		// Reports only whether the Wi-Fi network is connected; mobile data is not considered.
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 设置一个NetworkInfo对象获取当前的网络状态
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 判断是否联网
		return wifiNetworkInfo.isConnected();
	}

	// 检测网络是否连接
	public boolean CheckNetWorkState() {
		boolean flag = false;
		// Stored in the static field that isNetworkAvailable reads, so this method must have run
		// before isNetworkAvailable is called.
		manage = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// With no active network the flag stays false.
		if (manage.getActiveNetworkInfo() != null) {
			flag = manage.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			setNetwork();
		}

		return flag;
	}

	private void setNetwork() {
	}

	private void isNetworkAvailable() {
		// Depends on manage having been set by CheckNetWorkState first; otherwise manage is still
		// null.
		NetworkInfo.State gprs = manage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = manage.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			Toast.makeText(this, "wifi is open! gprs", Toast.LENGTH_SHORT).show();
		}

		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			Toast.makeText(this, "wifi is open! wifi", Toast.LENGTH_SHORT).show();
		}
	}

	private void InitLocation() {
		// mLocationClient must already exist, which init ensures by creating it first. The options
		// are only set here; the location client is not started.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Stores the raw user JSON string. A blank string also clears the token. The string is then
	 * parsed again through getUserInfo, and if it yields a user, both push ids are rebound.
	 */
	public void saveUser(String vtoken) {
		Context ctx = getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(BaseConfig.AppName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BaseConfig.UserInfoKey, vtoken);
		editor.commit();
		if (StringUtils.isBlank(vtoken)) {
			setToken("");
		}
		UserInfo info = getUserInfo();
		if (info != null) {
			bind(true);
			bind(false);
		}
	}

	/**
	 * The true branch needs only deviceId; the false branch needs both the XiaoMi id and deviceId.
	 * The callbacks only print the outcome, and no retry is made.
	 */
	public void bind(boolean isgetui) {
		System.out.println("deviceId>>>>" + deviceId);
		if (isgetui) {// 个推
			if (StringUtils.isNotBlank(deviceId) ) {
				getUserService().bind(isgetui, this.getBaseContext(), new UserService.UserRequestListen() {

					@Override
					public void success(UserInfo data) {
						System.out.println("绑定成功！");
					}

					@Override
					public void noWeb() {

					}

					@Override
					public void error(String err) {
						System.out.println("绑定失败！");
					}

					@Override
					public void errorFinal() {

					}

					@Override
					public void error(RequestErrInfo info) {
						System.out.println("绑定失败！");
					}

					@Override
					public void complete() {

					}
				});
			}
		} else {// 小米
			if (StringUtils.isNotBlank(XiaoMiClientId)&&StringUtils.isNotBlank(deviceId) ) {
				
				getUserService().bind(isgetui, this.getBaseContext(), new UserService.UserRequestListen() {

					@Override
					public void success(UserInfo data) {
						System.out.println("绑定小米成功！");
					}

					@Override
					public void noWeb() {

					}

					@Override
					public void error(String err) {
						System.out.println("绑定小米失败！");
					}

					@Override
					public void errorFinal() {

					}

					@Override
					public void error(RequestErrInfo info) {
						System.out.println("绑定小米失败！");
					}

					@Override
					public void complete() {

					}
				});
			}
		}
	}

	/**
	 * Parses the stored JSON on every call. When parsing gives null, the token is cleared.
	 * Otherwise the user's token, with null turned into an empty string, is written back to
	 * preferences, so each call also does a synchronous preference commit.
	 */
	public UserInfo getUserInfo() {

		Context ctx = this.getApplicationContext();
		SharedPreferences sp = ctx.getSharedPreferences(BaseConfig.AppName, Context.MODE_PRIVATE);
		String vtoken = sp.getString(BaseConfig.UserInfoKey, "");
		UserInfo info = UserInfo.getInfoByJson(vtoken);
		if (info == null) {
			setToken("");
			info = null;
		} else {
			if (info != null) {
				token = info.getToken() == null ? "" : info.getToken();
			}
			setToken(token);
		}
		return info;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 24) {
			builder.detectFileUriExposure();
		}
		this.init();

	}

	/**
	 * The order matters. The crash handler is set up first so later failures are caught. SwRequest
	 * and SwMultiPartRequest get the application before any request is made. The queues exist
	 * before the image loader that uses them. The location client is created before InitLocation
	 * configures it. The session list exists before the polling thread starts.
	 */
	public void init() {
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(this.getApplicationContext());
		SwRequest.application = this;
		SwMultiPartRequest.application = this;
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		mImageRequestQueue = Volley.newRequestQueue(getApplicationContext());
		lruImageCache = LruImageCache.instance();
		if (imageLoader == null) {
			imageLoader = new com.android.volley.toolbox.ImageLoader(mImageRequestQueue, lruImageCache);
		}

		/***
		 * 初始化定位sdk
		 */
		mLocationClient = new LocationClient(getApplicationContext());
		app = this;
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		InitLocation();
		// A copy-on-write list lets the polling thread iterate over a snapshot while addList and
		// clearShuaXinListen change entries from other threads, without
		// ConcurrentModificationException.
		list_liaotian = new CopyOnWriteArrayList<LiaotianStatusInfo>();
		loadMess();// 初始化线程加载
		
		//小米消息处理
		if (handler==null) {
			// The handler is static and created only once per process, even if init runs again.
			handler= new XiaoMiPushReceiver.XiaoMiPushHandler(this.getApplicationContext());
		}
	}

    private	static XiaoMiPushReceiver.XiaoMiPushHandler handler=null;


	public static XiaoMiPushReceiver.XiaoMiPushHandler getHandler() {
		return handler;
	}
	/**
	 * An entry for an already listed session replaces the stored one when its id is higher, or when
	 * it starts over at id 0 (a chat screen opening, which shows no message yet); a non-null
	 * new-message handler is moved onto the kept entry either way.
	 */
	public void addList(LiaotianStatusInfo info) {
		// Example: stored id 5 and new id 7 gives a replacement; new id 3 keeps the id-5 entry but
		// still moves its handler over; new id 0 always replaces.
		if (list_liaotian == null) {
			list_liaotian = new CopyOnWriteArrayList<LiaotianStatusInfo>();
		}
		int index = ContinInfo(info);
		if (index > -1) {
			if (list_liaotian.get(index).getId() < info.getId() || info.getId() == 0) {
				list_liaotian.set(index, info);
			}

			if (info.getNewMessEventHandler() != null) {
				list_liaotian.get(index).setNewMessEventHandler(info.getNewMessEventHandler());
			}
		} else {
			list_liaotian.add(info);
		}
	}

	/**
	 * Only the new-message handlers are removed. Entries that still have a change-count handler
	 * keep being polled by loadMess.
	 */
	public void clearShuaXinListen() {
		if (list_liaotian != null) {
			for (LiaotianStatusInfo info : list_liaotian) {
				info.setNewMessEventHandler(null);
			}
		}
	}

	/**
	 * 判断列表是否已经包含指定Session会话
	 * 
	 * @param info
	 */
	public int ContinInfo(LiaotianStatusInfo info) {
		// Returns the index of the first entry whose session id equals the given one, or -1 when
		// the list is null, empty or has no match.
		int r = -1;
		if (list_liaotian == null || list_liaotian.size() == 0) {
			return r;
		}
		for (LiaotianStatusInfo item : list_liaotian) {
			if (item.getSessionid().equals(info.getSessionid())) {
				r = list_liaotian.indexOf(item);
				break;
			}
		}
		return r;
	}

	/**
	 * Volatile because the polling thread and the request callbacks set it from different threads.
	 * While it is false, polling passes are skipped until a complete callback resets it.
	 */
	volatile boolean isrun = true;

	/**
	 * Each call starts one more endless thread; init calls it once. In a pass, every entry with at
	 * least one handler gets a getChatInfo request. isrun is cleared on the first of them but not
	 * checked again inside the loop. Example: two sessions with handlers send two requests in one
	 * pass, and the next pass waits until a complete arrives.
	 */
	public void loadMess() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (isrun && list_liaotian != null && list_liaotian.size() != 0) {
						final ChatService chatService = getChatService();

						for (final LiaotianStatusInfo info : list_liaotian) {

							if (info.getChangeNumEventHandler() != null || info.getNewMessEventHandler() != null) {
								isrun = false;
								chatService.getChatInfo(getBaseclass(), info, new ChatService.ListRequestListen() {

									@Override
									public void success(List<ChatInfo> data) {
										// Handlers are read when the response arrives, so a
										// handler cleared by clearShuaXinListen in the meantime is
										// not called. When both exist, both receive the same list.
										if (info.getNewMessEventHandler() != null) {
											info.getNewMessEventHandler().newMessage(data);
										}
										if (info.getChangeNumEventHandler() != null) {
											info.getChangeNumEventHandler().newMessage(data);
										}
									}

									@Override
									public void noWeb() {

									}

									@Override
									public void error(String err) {

									}

									@Override
									public void errorFinal() {

									}

									@Override
									public void complete() {
										// The only place polling is re-enabled; a request that
										// never reports complete leaves later passes skipped.
										isrun = true;
									}

									@Override
									public void error(RequestErrInfo info) {

									}
								});
							}
						}

					}

					try {
						// The four-second sleep runs on every loop, whether or not a pass ran. An
						// interrupt is printed and the loop keeps going, so interruption does not
						// end the thread.
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	public static void showShare(final Activity self, final String title, final String url, final String text,
			final ShareListener listener, final String image, final boolean ischou) {

		// The image download blocks on the network, so it and the share setup run on a new thread
		// instead of the caller's. An empty image path is passed on when the download fails.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String imgpath= getImage(image);
				getImageName(image);
				ShareSDK.initSDK(self);
				OnekeyShare oks = new OnekeyShare();
				oks.setIschou(ischou);
				oks.setListener(listener);
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// title标题
				oks.setTitle(title);
				// titleUrl跳转链接
				oks.setTitleUrl(url);
				// text是分享文本
				oks.setText(text);

				// imagePath是图片的本地路径
				oks.setImagePath(imgpath);

				// url分享链接
				oks.setUrl(url);

				// 启动分享GUI
				oks.show(self);

			}
		}).start();

	}

	/**
	 * 下载图片到本地，并返回图片路径
	 * 
	 * @param ImageUrl
	 * @return
	 */
	public static String getImage(String ImageUrl) {
		// readImage returns an empty array on failure, so a failed download gives an empty result.
		// The file is written as JPEG at quality 80 whatever the source format. An empty string is
		// also returned if the bytes do not decode to a bitmap.
		String result = "";
		try {
			byte[] res = readImage(ImageUrl);

			if (res.length > 0) {
				Bitmap bm = BitmapFactory.decodeByteArray(res, 0, res.length);
				// 获取保存目录
				File dirFile = AndroidUtils.getApplicationContext().getCacheDir();
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File dirFile2 = new File(dirFile.getPath() + BaseConfig.ShareName);
				System.out.println("存储位置" + dirFile2.getPath() + BaseConfig.ShareName);
				if (!dirFile2.exists()) {
					dirFile2.mkdirs();
				}
				// The target path is the share directory's path, with the last URL segment from
				// getImageName appended by plain string concatenation; an existing file with that
				// name is overwritten.
				String imagePath = dirFile2.getPath() + getImageName(ImageUrl);
				File myCaptureFile = new File(imagePath);
				if (bm != null) {
					myCaptureFile.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

						bos.flush();
					} finally {
						bos.close();
					}
					result = imagePath;
				}

			}
		} catch (Exception e) {
			System.out.println("图片生成错误??" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	public static String getImageName(String path) {
		String filename = "";
		if (StringUtils.isNotBlank(path)) {
			int index = path.lastIndexOf("/");
			filename = path.substring(index + 1);
		}

		return filename;
	}

	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * 获取网络图片
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static byte[] readImage(String path) throws Exception {
		// A malformed URL throws from this line, outside the try. Any failure while connecting or
		// reading is printed and turned into an empty array. Only a 5-second connect timeout is
		// set.
		URL url = new URL(path);
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			InputStream inStream = conn.getInputStream();
			try {
				return readStream(inStream);
			} finally {
				inStream.close();
				conn.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return new byte[0];

	}

	/**
	 * 读取输入流的全部内容
	 * 
	 * @return
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes the input
		// stream as well as the buffer.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	public static void choujiang(final Activity activity) {
		// Does nothing unless BaseConfig.ischoujiang is set. It must run on the UI thread with a
		// live activity, because it builds and shows an AlertDialog; confirming opens
		// LuckWebActivity.
		if (BaseConfig.ischoujiang) {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage("你已获取了一次抽奖机会，是否抽奖？").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(activity, LuckWebActivity.class);
					activity.startActivity(intent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	/**
	 * Callback handed to OnekeyShare through setListener in showShare.
	 */
	public static interface ShareListener {
		public void success();

		public void cancle();

		public void fail();

		public void choujiang();// 抽奖
	}

}
