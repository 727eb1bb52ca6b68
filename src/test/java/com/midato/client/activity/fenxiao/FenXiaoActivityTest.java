/*
 * Tests FenXiaoActivity, a WebView screen that loads the server's /userbank page with the user's
 * token and the android type. The page calls the app through URLs made of "app-exc:" and a
 * URL-encoded JSON object holding a method and data. The test feeds such URLs straight to the
 * WebViewClient, as the page would. "login" opens LoginActivity for result and reloads the page on
 * return; "back" finishes the screen.
 */
package com.midato.client.activity.fenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FenXiaoActivityTest extends AppTest {

    /** a call the page makes, as app.js's app(method) sends it */
    private static void call(FenXiaoActivity screen, String method) throws Exception {
        WebView web = screen.findViewById(R.id.view_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // For "back", the URL becomes
        // app-exc:%7B%22method%22%3A%22back%22%2C%22data%22%3A%7B%7D%7D.
        client.shouldOverrideUrlLoading(web, "app-exc:" + URLEncoder.encode("{\"method\":\"" + method + "\",\"data\":{}}", "UTF-8"));
    }

    @Test
    public void thePageLoadsWithTheTokenAndItsBackAndLoginCallsAct() throws Exception {
        logIn("13800000002");

        FenXiaoActivity screen = Robolectric.buildActivity(FenXiaoActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.view_web);
        String page = server.url() + "/userbank/index.html?token=" + app().getToken() + "&type=android";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page is fetched directly to check that the server serves the title and the link that
        // calls app('back').
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        String html = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("分销管理") && html.contains("href=\"javascript:app('back')\""));

        call(screen, "login");
        Intent toLogin = nextStartedForResult(screen, LoginActivity.class).intent;
        // Blanking the page first means the next assertion proves that the login result reloaded
        // the page URL.
        web.loadUrl("about:blank");
        shadowOf(screen).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        call(screen, "back");
        assertTrue(screen.isFinishing());
    }
}
