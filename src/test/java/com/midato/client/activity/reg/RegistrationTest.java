/*
 * Drives the registration, profile-completion and password-reset screens end to end under
 * Robolectric, against the server field inherited from AppTest. Each step types into views,
 * clicks, then uses waitFor to poll until a visibility change, a finishing activity or a stored
 * record shows the reply has arrived. The server's store serves two purposes: it supplies the
 * captcha and SMS codes a user would receive, and it shows what was saved. The intent one screen
 * starts is used to build the next screen, so each screen sees the extras its predecessor
 * attached.
 */
package com.midato.client.activity.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.data.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.User;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest extends AppTest {


    /** The first step: image captcha, then the SMS code; returns the second step's intent. */
    private Intent askForSmsCode(String phone) {
        RegTypeActivity first = Robolectric.buildActivity(RegTypeActivity.class).setup().get();
        type(first, R.id.txt_phone, phone);
        first.findViewById(R.id.btn_tupian).performClick();
        // The captcha request is asynchronous, so the confirm button appears only after the reply
        // arrives. The code typed next must be the one the store issued for this phone.
        waitFor("captcha", () -> first.findViewById(R.id.btn_yanzheng).getVisibility() == View.VISIBLE);
        type(first, R.id.ed_yanzheng, server.store().captcha(phone));
        first.findViewById(R.id.btn_yanzheng).performClick();
        // The second step is started for a result, so it is taken from the for-result queue rather
        // than the plain started intents.
        Intent next = nextStartedForResult(first, RegStepActivity.class).intent;
        return next;
    }

    @Test
    public void registerFillTheProfileThenLogIn() throws Exception {
        String phone = "13912345678";
        Intent stepIntent = askForSmsCode(phone);
        RegStepActivity step = Robolectric.buildActivity(RegStepActivity.class, stepIntent).setup().get();
        // The SMS code comes from the store, standing in for the message on the user's phone.
        type(step, R.id.ed_yz, server.store().lastSmsCode(phone));
        type(step, R.id.ed_password, "secret9");
        step.findViewById(R.id.btn_ok).performClick();
        // A finishing step activity is the only sign of success here, since the test reads no
        // toast or text.
        waitFor("registration", step::isFinishing);
        Intent profileIntent = nextStarted(step, RegSuccessActivity.class);
        // Registration alone leaves the app holding a user, before any profile is filled in.
        assertNotNull(app().getUserInfo());

        RegSuccessActivity profile = Robolectric.buildActivity(RegSuccessActivity.class, profileIntent).setup().get();
        // the picked picture, as the crop screen leaves it
        File face = new File(profile.getCacheDir(), "face/face.jpg");
        // A 40×40 JPEG is written under cache/face, where the existing comment says the crop
        // screen leaves the picture. The upload waited on below needs a file there.
        face.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        profile.findViewById(R.id.btn_face).performClick();
        // The negative button of the chooser leads to the gallery route, which is why an
        // ACTION_PICK intent is expected next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent pick = nextStartedForResult(profile, Intent.ACTION_PICK).intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        Intent crop = nextStartedForResult(profile, "com.android.camera.action.CROP").intent;
        // The crop result carries no data, so the upload that follows depends on the face file
        // written above.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("avatar upload", () -> server.store().userByPhone(phone).tpicurl != null);

        type(profile, R.id.txt_nickname, "新人");
        type(profile, R.id.txt_name, "张三");
        profile.findViewById(R.id.btn_finish).performClick();
        waitFor("profile", profile::isFinishing);
        User stored = server.store().userByPhone(phone);
        // The nickname field is stored in the user's desc, not a field named for it.
        assertEquals("新人", stored.desc);
        assertEquals("张三", stored.name);

        // The saved user is cleared first, so the name checked after login comes from the login
        // reply rather than what registration left behind.
        app().saveUser("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_uname, phone);
        type(login, R.id.txt_pwd, "secret9");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        UserInfo user = app().getUserInfo();
        assertEquals("张三", user.getName());
    }

    @Test
    public void aShotBecomesTheAvatarThroughAddressesTheCameraAndCropAppMayWrite() throws Exception {
        logIn("13800000002");
        RegSuccessActivity profile = Robolectric.buildActivity(RegSuccessActivity.class).setup().get();
        new File(profile.getCacheDir(), "face").mkdirs(); // as the launcher leaves it
        // Order matters: the crop that writes nothing runs first, while no avatar is set yet, so
        // the false case checks that nothing was picked up.
        for (boolean cropWrites : new boolean[] {false, true}) {
            profile.findViewById(R.id.btn_face).performClick();
            // a crop that comes back without its output keeps the avatar
            shootAndCrop(profile, cropWrites);
            // facedata is set only on the pass where the crop app wrote its output, so the check
            // is false, then true.
            assertEquals(cropWrites, profile.facedata != null);
        }
        // Only the second pass produced an image, so this upload proves the written crop reached
        // the server.
        waitFor("avatar upload", () -> server.store().userByPhone("13800000002").tpicurl != null);
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String phone = "13912340000";
        RegStepActivity step = Robolectric.buildActivity(RegStepActivity.class, askForSmsCode(phone)).setup().get();
        // The typed code always differs from the one sent: if the real code is 000000 it types
        // 111111, otherwise 000000.
        type(step, R.id.ed_yz, "000000".equals(server.store().lastSmsCode(phone)) ? "111111" : "000000");
        type(step, R.id.ed_password, "secret9");
        step.findViewById(R.id.btn_ok).performClick();
        // The refusal is checked right after the click, without waitFor, in the hint text under
        // the form.
        assertEquals("验证码错误", ((TextView) step.findViewById(R.id.txt_ts)).getText().toString());
        assertFalse(step.isFinishing());
        // A refused code must leave no user record behind for the phone.
        assertNull(server.store().userByPhone(phone));
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        ForgetPassActivity screen = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        String phone = "13800000002";
        type(screen, R.id.ed_phone, phone);
        screen.findViewById(R.id.btn_tupian).performClick();
        waitFor("captcha", () -> screen.findViewById(R.id.lin_tu).getVisibility() == View.VISIBLE);
        type(screen, R.id.ed_yanzheng, server.store().captcha(phone));
        // Once the captcha is typed, this view asks for the SMS code. The OK button only shows
        // when that step opens.
        screen.findViewById(R.id.view_chongxing).performClick();
        waitFor("sms code", () -> screen.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);

        type(screen, R.id.ed_vcode, server.store().lastSmsCode(phone));
        type(screen, R.id.ed_pass, "newpass1");
        type(screen, R.id.ed_pass2, "newpass2");
        screen.findViewById(R.id.btn_ok).performClick();
        // Mismatched new passwords are refused with a toast, and the screen stays open for the
        // retry below.
        assertEquals("两次输入的密码不一样!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ed_pass2, "newpass1");
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("reset", screen::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
        // The server now holds the new password for this phone.
        assertEquals("newpass1", server.store().userByPhone(phone).pwd);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_uname, phone);
        // 123456 is the password that seed users log in with elsewhere. After the reset it must be
        // refused.
        type(login, R.id.txt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Two toasts were already shown: the mismatch and the success. A third is the login
        // refusal.
        waitFor("refusal", () -> ShadowToast.shownToastCount() > 2);
        assertFalse(login.isFinishing());
        assertTrue(app().getUserInfo() == null);
    }
}
