/*
 * Shows the lottery web page in a WebView and acts on its commands. onCreate takes a ShareEntity
 * from the info extra, which supplies the share title, link, text and image. init enables
 * JavaScript, extends the user agent, sets GBK as the default encoding and loads the page with the
 * cached token. MyWebViewClient keeps the lottery, rule and address pages inside the view, sends
 * login to LoginActivity for result, and closes the screen for other links.
 */
package com.midato.client.activity.luck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.data.ShareEntity;
import com.norrotec.json.JsonData;
import com.norrotec.json.JsonMapper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖WEB页面
 * 
 */
public class LuckWebActivity extends Activity {

	Activity self; // 当前activity 代理
	WebView view_web; // 在线页面
	BaseClass baseClass; // 缓存类
	ShareEntity shareEntity;
	JsonMapper mapper = new JsonMapper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.luckweb);
		// Default entity for when no extras exist; if extras exist without an info entry,
		// getSerializable yields null and a share command then does nothing.
		shareEntity = new ShareEntity();
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			shareEntity = (ShareEntity) bundle.getSerializable("info");
		}
		initview();
		init();
	}

	/*
	 * 初始化 comp
	 */
	void initview() {

		view_web = (WebView) self.findViewById(R.id.view_web);

	}

	/**
	 * 初始化
	 */
	void init() {

		// 启用Javascript脚本执行
		view_web.getSettings().setJavaScriptEnabled(true);

		Map<String, String> map = new HashMap<String, String>();

		view_web.loadUrl(
				BaseConfig.url + "/web/lottery.html?token="
						+ baseClass.getToken() + "&type=android", map);

		WebSettings webseting = view_web.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setUserAgentString(webseting.getUserAgentString()
				+ " gosoftapp/android-" + BaseConfig.version);
		webseting.setDefaultTextEncodingName("GBK");
		view_web.setWebViewClient(new MyWebViewClient());

	}

	/**
	 * url 过滤
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {

		/**
		 * @see 地址链接加载改写
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Starts as true, so a share command or a JSON error, which reach the end of the
			// method, cancel the load.
			boolean result = true;

			String urlInfo = URLDecoder.decode(url);
			// There is no http check here: each link is judged only by its decoded text.
			if (urlInfo.startsWith("app-exc:")) {
				String resultdata = urlInfo.replace("app-exc:", "");
				try {
					JSONObject rs = new JSONObject(resultdata);
					if (!rs.has("method") || rs.isNull("method")) {
						self.finish();
						return true;
					}
					if (rs.get("method").equals("share")) {

						// Share content comes from the launching intent, not from the page's
						// command.
						if (shareEntity != null) {

							self.setResult(Activity.RESULT_OK);

							baseClass.showShare(self, shareEntity.getName(),
									shareEntity.getUrl(), shareEntity.getData(),
									new BaseClass.ShareListener() {

										@Override
										public void success() {
											JsonData jd = JsonData
													.createSuccessData(null);
											jd.setMessage("分享成功");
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

									}, shareEntity.getImage(), false);

						}
					} else if (rs.get("method").equals("login")) {
						Intent intent = new Intent(self, LoginActivity.class);
						self.startActivityForResult(intent, 998);
						return true;
					} else {
						self.finish();
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (urlInfo.contains("/login.html")) {
				Intent intent = new Intent(self, LoginActivity.class);
				self.startActivityForResult(intent, 998);
				return true;
			} else if (urlInfo.contains("/address/shouhuodizhiView.html")
					|| urlInfo.contains("lottery_rule.html")) {
				view.loadUrl(url);
				return false;
			} else {
				if (urlInfo.contains("/web/lottery.html")) {
					view.loadUrl(url);
					return false;
				}
				self.finish();
				return true;
			}

			return result;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login reloads the lottery page with the new token; any other result closes
		// the screen.
		if (requestCode == 998) {
			if (resultCode == RESULT_OK) {

				Map<String, String> map = new HashMap<String, String>();

				view_web.loadUrl(
						BaseConfig.url + "/web/lottery.html?token="
								+ baseClass.getToken() + "&type=android", map);

			} else {
				self.finish();
			}
		}
	}
}
