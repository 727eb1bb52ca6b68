/*
 * Shows the distribution-management web pages in a WebView and turns some page navigations into
 * app actions. init loads the index page with the user's token and installs MyWebViewClient, which
 * handles each link in one of these ways: opens another app, runs an app-exc: JSON command, starts
 * LoginActivity, finishes, or keeps browsing. That client sets isback, which the back button reads
 * to choose between WebView history and finishing. Logins use request code 998 and are resolved in
 * onActivityResult.
 */
package com.midato.client.activity.fenxiao;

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
import com.norrotec.json.JsonMapper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenXiaoActivity extends BaseActivity {
	WebView view_web;
	JsonMapper mapper = new JsonMapper();
	Activity self;
	BaseClass baseClass;
	ShareEntity shareEntity;
	boolean isback = false;
	View btn_back;
	TextView txt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		shareEntity = new ShareEntity();
		self = this;
		baseClass = (BaseClass) this.getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			shareEntity = (ShareEntity) bundle.getSerializable("info");
		}
		initview();
		init();
	}

	void initview() {
		view_web = (WebView) self.findViewById(R.id.view_web);
		btn_back = self.findViewById(R.id.btn_back);
		txt_title = (TextView) self.findViewById(R.id.txt_title);
		txt_title.setText("分销管理");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a sub-page is open, back walks WebView history and finishes only once there
				// is none left; on the index page it always closes the screen.
				if(isback){
					if (view_web.canGoBack()) {
						view_web.goBack();
					} else {
						self.finish();
					}
				}else{
					self.finish();
				}
			}
		});
	}

	void init() {
		view_web.getSettings().setJavaScriptEnabled(true);
		Map<String, String> map = new HashMap<String, String>();
		// The token is read from the application object at load time and sent as a query parameter
		// along with type=android; the extra header map is empty.
		view_web.loadUrl(BaseConfig.url + "/userbank/index.html?token=" + baseClass.getToken() + "&type=android", map);
		WebSettings webSettings = view_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Appends an app marker and BaseConfig.version to the WebView's default user agent, so
        // requests identify this client.
        String newUA = webSettings.getUserAgentString() + " gosoftapp/android-"+BaseConfig.version;
        webSettings.setUserAgentString(newUA);
        
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("GBK");
        
		view_web.setWebViewClient(new MyWebViewClient());

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String urlInfo = URLDecoder.decode(url);
			// URLs that don't start with http (this also covers https) and aren't app-exc:
			// commands go to whatever app handles them. A failure to start one is only logged, and
			// returning true stops the WebView from loading the URL itself.
			if (!url.startsWith("http") && !urlInfo.startsWith("app-exc:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					self.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			if (urlInfo.startsWith("app-exc:")) {
				// The rest of the decoded URL must be a JSON object whose method field picks the
				// action. A method other than back or login, or no method at all, also finishes
				// the screen.
				String resultdata = urlInfo.replace("app-exc:", "");
				try {
					JSONObject rs = new JSONObject(resultdata);
					if (rs.has("method") && !rs.isNull("method")) {
						if (rs.get("method").equals("back")) {
							self.finish();
							return true;
						}else if (rs.get("method").equals("login")) {
							Intent intent = new Intent(self, LoginActivity.class);
							startActivityForResult(intent, 998);
							return true;
						} else {
							self.finish();
							return true;
						}
					} else {
						self.finish();
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return true;
				}
			} else {
				if (urlInfo.contains("/login.html")) {
					Intent intent = new Intent(self, LoginActivity.class);
					startActivityForResult(intent, 998);
					return true;
				}else if (urlInfo.contains("/web/account_index.html")) {
					self.finish();
					return true;
				}else if (urlInfo.contains("/userbank/index.html")) {
					txt_title.setText("分销管理");
					isback = false;
					view.loadUrl(url);
				} else {
					txt_title.setText("分销管理");
					isback = true;
					view.loadUrl(url);
				}
			}
			return false;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 998 matches both login requests above. A login that does not return RESULT_OK closes the
		// screen; on success the index page is reloaded, reading the token again.
		if (requestCode == 998) {
			if (resultCode == Activity.RESULT_OK) {
				Map<String, String> map = new HashMap<String, String>();
				view_web.loadUrl(BaseConfig.url + "/userbank/index.html?token=" + baseClass.getToken() + "&type=android", map);
			} else {
				self.finish();
			}
		}
	}

}
