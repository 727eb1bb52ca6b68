/*
 * Checks two failure paths of user requests. A saved user whose token the server rejects is
 * cleared, and the login screen opens. A login sent to a port with nothing listening shows the
 * no-network toast and leaves one log row naming the login URL.
 */
package com.midato.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.midato.client.AppTest;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.LogInfo;
import com.midato.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestFailuresTest extends AppTest {

    @Test
    public void aStaleTokenClearsTheUserAndOpensLogin() {
        // The saved user carries a token the server won't accept, so the next request is rejected.
        app().saveUser("{\"code\":\"u1001\",\"name\":\"王明\",\"token\":\"expired\"}");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserService.getInstance().loadInfo(screen, null);
        nextStarted(screen, LoginActivity.class);
        assertNull(app().getUserInfo());
        // After the rejection, the token reads as an empty string.
        assertEquals("", app().getToken());
    }

    @Test
    public void aServerThatDoesNotAnswerTakesTheNoNetworkPathAndIsLogged() throws Exception {
        // Points the app's requests at a port where nothing listens, so the connection fails.
        pointAppAtClosedPort();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setUname("13800000001");
        user.setPwd("123456");
        UserService.getInstance().Login(screen, user, null);
        waitFor("no network", () -> "当前没有网络正在尝试重连！".equals(ShadowToast.getTextOfLatestToast()));

        List<LogInfo> rows = LogUtil.GetLogList(screen, null, new ArrayList<LogInfo>());
        // Exactly one row: the failed login is logged once, and the row's URL holds its path.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getErrurl(), rows.get(0).getErrurl().contains("/login"));
    }
}
