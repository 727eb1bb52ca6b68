/*
 * Checks that a refused request is written to the app's log: a password change with a wrong old
 * password fails on the server, and `LogActivity` then lists exactly one "err" row with the
 * server's message and the request path.
 */
package com.midato.client.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LogActivityTest extends AppTest {

    @Test
    public void aFailedRequestIsListed() {
        logIn("13800000001");
        // A bare activity is enough as the context for the service call; the last argument is
        // null.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserService.getInstance().modifyPassword(from, "wrong", "abc123", null);
        // Waiting for the refusal toast ensures the failure has been handled before the log screen
        // reads the entries.
        waitFor("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        LogActivity screen = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, so the list does not need to be laid out.
        View row = list.getAdapter().getView(0, null, list);
        String content = ((TextView) row.findViewById(R.id.txt_content)).getText().toString();
        assertTrue(content, content.contains("原密码错误") && content.contains("/account/modifyPassword"));
        assertEquals("err", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
    }
}
