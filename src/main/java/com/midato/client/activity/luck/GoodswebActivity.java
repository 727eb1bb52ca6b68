/*
 * Hosts a web shop page in a WebView and passes page actions on to the app. onCreate reads an
 * optional "info" extra into tiao, which chooses the start page; both start pages are loaded with
 * the cached token and an android type parameter. init then enables JavaScript, zoom, storage and
 * an extended user agent, and installs MyWebViewClient. That client routes link taps: app-exc:
 * links carry JSON commands for share, back or login, login pages open LoginActivity for result,
 * and links that are not http go to other apps. Share outcomes reach the page through an
 * appCallBack script, and a successful login reloads the menu list page.
 */
package com.midato.client.activity.luck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.data.ShareEntity;
import com.norrotec.json.JsonData;
import com.norrotec.json.JsonMapper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodswebActivity extends BaseActivity {
	Activity self;
	WebView view_web;
	View btn_back;
	boolean isback = false;
	TextView txt_title;
	BaseClass baseClass;
	ShareEntity shareEntity;
	JsonMapper mapper = new JsonMapper();
	/**
	 * Stays empty unless the launching intent has an info extra; only the exact value shupu
	 * changes the start page.
	 */
	String tiao = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goodsweb_aciviity);
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tiao = bundle.getString("info");
		}
		initview();
		init();

	}

	void initview() {
		view_web = (WebView) self.findViewById(R.id.view_web);
		btn_back = self.findViewById(R.id.btn_back);
		txt_title = (TextView) self.findViewById(R.id.txt_title);
		txt_title.setText("商品购买");

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back steps through the web history first and closes the screen only when there
				// is no earlier page.
				if (view_web.canGoBack()) {
					view_web.goBack();
				} else {
					self.finish();
				}

			}
		});
	}

	void init() {
		view_web.getSettings().setJavaScriptEnabled(true);

		Map<String, String> map = new HashMap<String, String>();
		// Calling equals on the constant also copes with tiao being null, which getString returns
		// when extras exist without that key.
		if ("shupu".equals(tiao)) {
			// The empty map adds no headers; the token travels only in the query string.
			view_web.loadUrl(
					BaseConfig.url + "/goods/4/detail.html?token="
							+ baseClass.getToken() + "&type=android", map);
		} else {
			view_web.loadUrl(BaseConfig.url
					+ "/web/h5/goods/menulist.html?token="
					+ baseClass.getToken() + "&type=android", map);
		}

		WebSettings webseting = view_web.getSettings();
		webseting.setJavaScriptEnabled(true);
		// Appends an app marker and BaseConfig.version to the default agent rather than replacing
		// it.
		webseting.setUserAgentString(webseting.getUserAgentString()
				+ " gosoftapp/android-" + BaseConfig.version);
		webseting.setSupportZoom(true);
		webseting.setBuiltInZoomControls(true);
		webseting.setDomStorageEnabled(true);
		webseting.setAppCacheEnabled(true);
		webseting.setAllowContentAccess(true);
		webseting.setAllowFileAccess(false);
		view_web.setWebViewClient(new MyWebViewClient());

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the URL itself; true means the app has dealt
			// with it.
			boolean result = false;

			// Decoding lets an app-exc: prefix and its JSON be recognised even when
			// percent-encoded; the raw url is still used for the http test and for loading.
			String urlInfo = URLDecoder.decode(url);

			if (url.startsWith("http") || urlInfo.startsWith("app-exc:")) {
				if (urlInfo.startsWith("app-exc:")) {
					String resultdata = urlInfo.replace("app-exc:", "");
					try {
						JSONObject rs = new JSONObject(resultdata);
						// A command with no method, or a null one, closes the screen.
						if (!rs.has("method") || rs.isNull("method")) {
							self.finish();
							return true;
						}
						// Example: app-exc:{"method":"share","data":{"title":"T","url":"U"}} gives
						// title T and url1 U, and leaves picpath and remark empty.
						if (rs.get("method").equals("share")) {
							String title = "";
							String picpath = "";
							String url1 = "";
							String remark = "";
							// A share command with no data object throws here and ends in the
							// catch below.
							JSONObject rt = rs.getJSONObject("data");

							if (rt.has("title") && !rt.isNull("title")) {
								title = rt.getString("title");
							}

							if (rt.has("pic") && !rt.isNull("pic")) {
								picpath = rt.getString("pic");
							}

							if (rt.has("url") && !rt.isNull("url")) {
								url1 = rt.getString("url");
							}

							if (rt.has("description")
									&& !rt.isNull("description")) {
								remark = rt.getString("description");
							}

							// The result is set before the share UI opens, whatever the share's
							// outcome.
							self.setResult(Activity.RESULT_OK);

							baseClass.showShare(self, title, url1, remark,
									new BaseClass.ShareListener() {

										@Override
										public void success() {
											JsonData jd = JsonData
													.createSuccessData(null);
											jd.setMessage("分享成功");
											// The try/catch inside the script stops a page without
											// an appCallBack function from raising a script error.
											String jsStr = "javascript:try{appCallBack("
													+ mapper.toJson(jd)
													+ ")}catch(e){}";

											view_web.loadUrl(jsStr);
										}

										@Override
										public void fail() {

											JsonData jd = JsonData
													.createFailureData("分享失败");
											JsonMapper mapper = new JsonMapper();
											String jsStr = "javascript:try{appCallBack("
													+ mapper.toJson(jd)
													+ ")}catch(e){}";

											view_web.loadUrl(jsStr);
										}

										@Override
										public void cancle() {
											JsonData jd = JsonData
													.createFailureData("取消分享");
											JsonMapper mapper = new JsonMapper();
											String jsStr = "javascript:try{appCallBack("
													+ mapper.toJson(jd)
													+ ")}catch(e){}";

											view_web.loadUrl(jsStr);
										}

										@Override
										public void choujiang() {

										}

									}, picpath, false);
							result = true;
						} else if (rs.get("method").equals("back")) {
							self.finish();
							result = true;
						} else if (rs.get("method").equals("login")) {
							Intent intent = new Intent(self,
									LoginActivity.class);
							self.startActivityForResult(intent, 998);
							result = true;
						} else {
							self.finish();
							result = true;
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged and the load is cancelled.
						e.printStackTrace();
						result = true;
					}
				} else if (urlInfo.contains("/login.html")) {
					Intent intent = new Intent(self, LoginActivity.class);
					self.startActivityForResult(intent, 998);
					result = true;
				} else if (urlInfo.contains("goods")) {
					result = false;
				} else {
					view.loadUrl(url);
					result = false;
				}

			} else {
				// 非 http 链接交给系统处理
				try {
					// Links that are not http go to an external app. Component and selector are
					// cleared so that only browsable handlers receive it. Returning true cancels
					// the load in this view, whether or not starting it throws.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					self.startActivity(intent);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					result = true;
				}
			}

			return result;
		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used when this screen starts LoginActivity.
		if (requestCode == 998) {
			if (resultCode == RESULT_OK) {

				Map<String, String> map = new HashMap<String, String>();

				// After a login the menu list page is loaded with the new token, whichever page
				// was open before.
				view_web.loadUrl(
						BaseConfig.url + "/web/h5/goods/menulist.html?token="
								+ baseClass.getToken() + "&type=android", map);

			} else {
				// A cancelled login closes this screen as well.
				self.finish();
			}
		}
	}
}
