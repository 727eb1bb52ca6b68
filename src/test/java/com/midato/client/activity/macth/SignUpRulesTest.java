/*
 * Checks ApplyMatchActivity's rules by submitting the form over and over, using the SignUpTest
 * helpers. Each submit shows the toast of the first rule that fails, so the test fixes one field
 * at a time. It also checks that choosing a group entry shows the member-name row and hides
 * lin_name, and that switching back clears the names. Nothing may reach the server.
 */
package com.midato.client.activity.macth;

import static com.midato.client.activity.macth.SignUpTest.choose;
import static com.midato.client.activity.macth.SignUpTest.field;
import static com.midato.client.activity.macth.SignUpTest.openForm;
import static com.midato.client.activity.macth.SignUpTest.pickImage;
import static com.midato.client.activity.macth.SignUpTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.midato.client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The sign-up form's checks; a class of its own, as the one sign-up the seed allows is used up by SignUpTest. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpRulesTest extends MatchAppTest {

    @Test
    public void theFormChecksItsRulesBeforeSending() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("13800000001");
        ApplyMatchActivity form = openForm(openDetail("mat201"));
        submit(form);
        assertEquals("口号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txt_kouhao, "唱响青春");
        // A 7-digit phone number fails the phone check once the slogan is filled.
        type(form, R.id.ed_phone, "1380000");
        submit(form);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_phone, "13800000001");
        submit(form);
        assertEquals("参赛形式不能为空", ShadowToast.getTextOfLatestToast());

        // a member list is asked for only while the entry is a group, and then it names the entrants
        View members = (View) field(form, "组合成员姓名").getParent();
        assertEquals(View.GONE, members.getVisibility());
        choose(form, "参赛形式", "组合");
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.lin_name).getVisibility());
        field(form, "年龄").setText("20");
        submit(form);
        assertEquals("组合成员姓名不能为空", ShadowToast.getTextOfLatestToast());
        field(form, "组合成员姓名").setText("王明、李华");
        choose(form, "参赛形式", "个人");
        assertEquals(View.GONE, members.getVisibility());
        // Switching back to an individual entry empties the member names already typed.
        assertEquals("", field(form, "组合成员姓名").getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_name).getVisibility());

        submit(form);
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        pickImage(form, form.findViewById(R.id.btn_fenmian));
        submit(form);
        assertEquals("音频不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The stored joins are still 4, so none of the refused submits was sent.
        assertEquals(4, stored("matjoins").size());
    }

}
