/*
 * Checks the profile-editing screen and the password-change screen against the server's stored
 * user. Profile edits are refused locally for an empty nickname or an over-long age, with focus
 * moved to the field at fault. A valid edit is saved to the server and kept in the app's user. The
 * password change shows local and server refusals as toasts. After success, the result handed back
 * to settings logs the user out and opens login.
 */
package com.midato.client.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.setting.SettingActivity;
import com.midato.client.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.User;

public class ProfileAndPasswordTest extends AppTest {



    @Test
    public void theProfileIsSavedOnTheServerAndKept() {
        logIn("13800000001");
        ChangeNameActivity screen = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        // The fields open filled from the logged-in seed user.
        assertEquals("小明", ((EditText) screen.findViewById(R.id.txt_nickname)).getText().toString());
        assertEquals("王明", ((EditText) screen.findViewById(R.id.txt_name)).getText().toString());

        type(screen, R.id.txt_nickname, "");
        screen.findViewById(R.id.btn_finish).performClick();
        waitFor("nothing", () -> true);
        // An empty nickname keeps the screen open and moves focus to that field.
        assertTrue(screen.findViewById(R.id.txt_nickname).isFocused());
        assertFalse(screen.isFinishing());

        type(screen, R.id.txt_nickname, "明明");
        // An 11-digit age is refused the same way, with focus on the age field.
        type(screen, R.id.txt_age, "99999999999");
        screen.findViewById(R.id.btn_finish).performClick();
        assertTrue(screen.findViewById(R.id.txt_age).isFocused());
        assertFalse(screen.isFinishing());

        type(screen, R.id.txt_name, "王小明");
        type(screen, R.id.txt_age, "30");
        type(screen, R.id.txt_qianming, "爱唱歌");
        // Choosing this option is stored as sex 2 on the server and shown as 女 in the kept user.
        screen.findViewById(R.id.txt_nv).performClick();
        screen.findViewById(R.id.btn_finish).performClick();
        waitFor("saved", screen::isFinishing);

        User stored = server.store().userByPhone("13800000001");
        // The nickname is stored in the server's desc field.
        assertEquals("明明", stored.desc);
        assertEquals("王小明", stored.name);
        assertEquals(30, stored.age);
        assertEquals(2, stored.sex);
        assertEquals("爱唱歌", stored.signature);
        UserInfo kept = app().getUserInfo();
        assertEquals("明明", kept.getNickName());
        assertEquals("女", kept.getXingbie());

        // a blank age leaves the stored one as it is
        ChangeNameActivity again = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        type(again, R.id.txt_age, "");
        again.findViewById(R.id.btn_finish).performClick();
        waitFor("saved again", again::isFinishing);
        // The age of 30 saved above survives a save with the age field blank.
        assertEquals(30, server.store().userByPhone("13800000001").age);
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOneAndThenLoginIsAskedAgain() {
        logIn("13800000002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.view_xiupwd).performClick();
        Intent open = nextStartedForResult(setting, SettingPassWordActivity.class).intent;
        SettingPassWordActivity screen = Robolectric.buildActivity(SettingPassWordActivity.class, open).setup().get();

        type(screen, R.id.ed_password, "123456");
        type(screen, R.id.ed_pass, "abc123");
        type(screen, R.id.ed_pass2, "abc124");
        screen.findViewById(R.id.btn_ok).performClick();
        // A mismatched confirmation is refused by a local toast, which is checked without waiting.
        assertEquals("二次输入的密码不一样！", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ed_password, "654321");
        type(screen, R.id.ed_pass2, "abc123");
        screen.findViewById(R.id.btn_ok).performClick();
        // A wrong old password reaches the server, and its refusal comes back as the toast text.
        // The stored password stays 123456.
        waitFor("server's message", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("123456", server.store().userByPhone("13800000002").pwd);

        type(screen, R.id.ed_password, "123456");
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("changed", screen::isFinishing);
        assertEquals("abc123", server.store().userByPhone("13800000002").pwd);

        // Settings only sees the password screen's result when it is handed back here. That result
        // clears the user and starts login.
        shadowOf(setting).receiveResult(open, shadowOf(screen).getResultCode(), null);
        assertNull(app().getUserInfo());
        nextStarted(setting, LoginActivity.class);
    }
}
