/*
 * Tests of screens that show pages in a WebView. The page calls back into the app through links of
 * the form "app-exc:" followed by a JSON object naming a method. The tests feed those links to the
 * screen's WebViewClient directly. Each page's address is checked and the page itself is fetched
 * from the test server. Answers to the page are read back as the last "javascript:" URL loaded.
 * Reporting goes through `BaseConfig.repout`, which asks for login first and then opens the report
 * page.
 */
package com.midato.client.activity.luck;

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
import com.midato.client.activity.report.ReportWebActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.ReportEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends AppTest {

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until `read` returns -1, then decodes the whole body as
            // UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static WebViewClient client(Activity screen) {
        // The shadow exposes the client the screen installed, so its URL handling can be driven
        // without a page.
        return shadowOf((WebView) screen.findViewById(R.id.view_web)).getWebViewClient();
    }

    private static String lastUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.view_web)).getLastLoadedUrl();
    }

    /** the page hears of a finished share as a success */
    private static void assertSharedAnswer(Activity screen) {
        // The answer reaches the page asynchronously as a "javascript:" URL carrying a JSON result
        // and the share message.
        waitFor("the share's answer", () -> lastUrl(screen).startsWith("javascript:"));
        assertTrue(lastUrl(screen), lastUrl(screen).contains("\"result\":true") && lastUrl(screen).contains("分享成功"));
    }

    @Test
    public void theLotteryPageLoadsWithTheTokenAndItsCallsAct() throws Exception {
        logIn("13800000001");
        LuckWebActivity screen = Robolectric.buildActivity(LuckWebActivity.class).setup().get();
        String page = lastUrl(screen);
        // The page address is the server URL plus the lottery path, the user's token and
        // "&type=android".
        assertEquals(server.url() + "/web/lottery.html?token=" + app().getToken() + "&type=android", page);
        assertTrue(fetch(page).contains("抽奖"));

        WebView web = screen.findViewById(R.id.view_web);
        client(screen).shouldOverrideUrlLoading(web, "app-exc:{\"method\":\"login\"}");
        // The login method starts `LoginActivity` for a result.
        Intent login = nextStartedForResult(screen, LoginActivity.class).intent;
        // Loading a blank page first makes the reload visible: once login returns OK, the last URL
        // must be the lottery page again.
        web.loadUrl("about:blank");
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(page, lastUrl(screen));
        assertFalse(screen.isFinishing());

        client(screen).shouldOverrideUrlLoading(web, "app-exc:{\"method\":\"share\"}");
        // Share opens a system chooser, and the page is then told that sharing succeeded.
        nextStarted(screen, Intent.ACTION_CHOOSER);
        assertSharedAnswer(screen);

        client(screen).shouldOverrideUrlLoading(web, "app-exc:{\"method\":\"back\"}");
        // The back method finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShopPageSharesAndGoesBack() throws Exception {
        logIn("13800000001");
        GoodswebActivity screen = Robolectric.buildActivity(GoodswebActivity.class).setup().get();
        String page = lastUrl(screen);
        assertEquals(server.url() + "/web/h5/goods/menulist.html?token=" + app().getToken() + "&type=android", page);
        fetch(page);

        WebView web = screen.findViewById(R.id.view_web);
        client(screen).shouldOverrideUrlLoading(web, "app-exc:{\"method\":\"share\",\"data\":{\"title\":\"好书\",\"url\":\""
                + server.url() + "/goods/4/detail.html\",\"description\":\"曲谱\"}}");
        // The chooser wraps the send intent in `EXTRA_INTENT`; the shared title becomes the
        // subject, and the shared URL appears in the text.
        Intent send = nextStarted(screen, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好书", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/goods/4/detail.html"));
        assertSharedAnswer(screen);

        client(screen).shouldOverrideUrlLoading(web, "app-exc:{\"method\":\"back\"}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportChecksWithTheServerThenOpensTheReportPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConfig.repout(from, "MAT", "m1");
        // Without a logged-in user, reporting sends the user to login instead.
        nextStarted(from, LoginActivity.class);

        logIn("13800000001");
        BaseConfig.repout(from, "MAT", "m1");
        Intent report = nextStarted(from, ReportWebActivity.class);
        // The report target travels as a serializable `ReportEntity` under "info", holding entity
        // "MAT" and biz "m1".
        ReportEntity info = (ReportEntity) report.getSerializableExtra("info");
        assertEquals("MAT", info.getEntity());
        assertEquals("m1", info.getBiz());

        ReportWebActivity screen = Robolectric.buildActivity(ReportWebActivity.class, report).setup().get();
        String page = lastUrl(screen);
        // Only the start of the report URL is fixed, from the path through the token.
        assertTrue(page, page.startsWith(server.url() + "/jubao/reportTypeView.html?entity=MAT&biz=m1&token=" + app().getToken()));
        assertTrue(fetch(page).contains("举报"));
    }
}
