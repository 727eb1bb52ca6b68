/*
 * Shows a report page in a WebView and keeps navigation within the report pages. The page is built
 * from the ReportEntity passed under the "info" extra plus the session token. onCreate reads the
 * extra, binds the view and then calls init, which loads the page and installs the link handler. A
 * tapped login link opens LoginActivity; after a successful login the page reloads with the
 * current token, and otherwise the activity closes. Report links load in place, and any other link
 * closes the screen.
 */
package com.midato.client.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.data.ReportEntity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReportWebActivity extends BaseActivity {

    /**
     * Supplies the entity and biz query parameters; it is set only when the launching intent
     * carries extras.
     */
    ReportEntity reportEntity;

    /**
     * Alias for this, so the inner client class can start activities and finish.
     */
    Activity self;

    BaseClass baseClass;
    /**
     * 声明WebView
     */
    WebView view_web;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportweb);
        self = this;
        // The application object is the BaseClass that supplies the session token for the page
        // URL.
        baseClass = (BaseClass) this.getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reportEntity = (ReportEntity)bundle.getSerializable("info");
        }
        // initview must run first because init uses view_web.
        initview();
        init();
    }

    void initview(){
        view_web = (WebView)self.findViewById(R.id.view_web);
    }

    void init() {
        view_web.getSettings().setJavaScriptEnabled(true);
        Map<String, String> map = new HashMap<String, String>();
        // For example, entity "a", biz "b" and token "t" give BaseConfig.url +
        // "/jubao/reportTypeView.html?entity=a&biz=b&token=t"; the map is empty, so no extra
        // headers are sent.
        view_web.loadUrl(BaseConfig.url+"/jubao/reportTypeView.html?entity="+reportEntity.getEntity()+"&biz="+reportEntity.getBiz()+"&token="+baseClass.getToken(), map);
        WebSettings webSettings = view_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Appends " gosoftapp/android-" plus BaseConfig.version to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " gosoftapp/android-" + BaseConfig.version);
        webSettings.setDefaultTextEncodingName("GBK");
        view_web.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself.
            boolean uri = true;
            // The decoded copy is used only for matching; the original url is what gets loaded.
            String urlInfo = URLDecoder.decode(url);
            if (urlInfo.contains("/login.html")) {
                Intent intent = new Intent(self, LoginActivity.class);
                startActivityForResult(intent, 998);
            } else if(urlInfo.contains("/jubao/jubaoView.html")||urlInfo.contains("/jubao/reportTypeView.html")){
                view.loadUrl((url));
                uri = false;
            }else {
                // Any other link closes the screen, and uri stays true so the WebView does not
                // navigate.
                self.finish();
            }
            return uri;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 998 is the request code that MyWebViewClient uses for the login screen.
        if (requestCode == 998) {
            if (resultCode == Activity.RESULT_OK) {
                WebView webView = this.view_web;
                Map<String, String> map = new HashMap<String, String>();
                // Rebuilds the same URL with the token read again, so the token set by the login
                // is sent.
                webView.loadUrl(BaseConfig.url+"/jubao/reportTypeView.html?entity="+reportEntity.getEntity()+"&biz="+reportEntity.getBiz()+"&token="+baseClass.getToken(), map);
            } else {
                self.finish();
            }

        }

    }
}
