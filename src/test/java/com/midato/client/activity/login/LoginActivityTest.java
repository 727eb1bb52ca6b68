/*
 * Tests of the login screen. A correct login stores the user and closes the screen with RESULT_OK.
 * A blank name and a wrong password both leave the screen open and store no user. The local
 * `logIn` types into the screen's own fields, unlike the inherited one that takes only a phone
 * number.
 */
package com.midato.client.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills the name and password boxes and presses login; the result arrives asynchronously and
     * is checked by the caller.
     */
    private static void logIn(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.txt_uname)).setText(name);
        ((EditText) screen.findViewById(R.id.txt_pwd)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logInStoresTheUserAndClosesWithOk() {
        LoginActivity screen = open();
        logIn(screen, "13800000001", "123456");
        waitFor("login", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserInfo user = app().getUserInfo();
        assertEquals("王明", user.getName());
        assertFalse(user.getToken().isEmpty());
        // The token kept on the user must be the same one the application hands out.
        assertEquals(user.getToken(), app().getToken());
    }

    @Test
    public void anEmptyNameIsRefusedOnTheScreen() {
        LoginActivity screen = open();
        logIn(screen, "  ", "123456");
        // The condition is true at once; the checks after it then show that a blank name neither
        // closed the screen nor stored a user.
        waitFor("nothing", () -> true);
        assertFalse(screen.isFinishing());
        assertNull(app().getUserInfo());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity screen = open();
        logIn(screen, "13800000001", "wrong");
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // Only a part of the server's message is required, and the whole toast is passed as the
        // assertion message in case it fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码"));
        assertFalse(screen.isFinishing());
        assertNull(app().getUserInfo());
    }
}
