/*
 * Sign-up tests run from an event's detail screen into the sign-up form. A free event is joined at
 * once, then edited and cancelled from the joined-events list. For a paid event, the form hands
 * the fee to `TestWallet`, and a refused payment leaves the form open with nothing stored. After
 * each step the tests read the event's sign-ups through the server's `joinList`. `TestWallet`
 * keeps static state, so it is reset after every test.
 */
package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.TestWallet;
import com.midato.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends EventsTest {

    @After
    public void unpaidAgain() {
        // `TestWallet` keeps its scripted answer and the requests it has recorded across tests;
        // resetting it stops one test's payment from showing up in the next.
        TestWallet.reset();
    }

    /** The detail's 报名: the server allows it, the form opens for a result and draws the event's own fields. */
    private static ApplyHuodongActivity signUpForm(HuodongDetailActivity detail, int fields) {
        detail.findViewById(R.id.btn_baoming).performClick();
        IntentForResult asked = nextStartedForResult(detail, ApplyHuodongActivity.class);
        // The detail screen must start the form for a result with request code 1.
        assertEquals(1, asked.requestCode);
        ApplyHuodongActivity form = Robolectric.buildActivity(ApplyHuodongActivity.class, asked.intent).setup().get();
        ViewGroup rows = form.findViewById(R.id.lin_content);
        // The event's own fields are added to `lin_content` asynchronously; the wait ends when the
        // row count equals the number of fields that event asks for.
        waitFor("fields", () -> rows.getChildCount() == fields);
        return form;
    }

    /** the input of the form's own field whose label is `label` */
    private static EditText field(ApplyHuodongActivity form, String label) {
        // Each field row holds its label and then its input at index 1. The helper climbs from the
        // label to its row and takes child 1, so it relies on that layout.
        return (EditText) ((ViewGroup) withText(form.findViewById(R.id.lin_content), label).getParent()).getChildAt(1);
    }

    private static JSONObject joins(String act) throws Exception {
        // The sign-up list is read without a token (null), independent of who is logged in.
        return call(null, "/actjoin/joinList", "act", act);
    }

    @Test
    public void aFreeEventIsJoinedAtOnceThenTheSignUpIsEditedAndCancelled() throws Exception {
        logIn("13800000004");
        HuodongDetailActivity detail = openDetail("act101").get();
        waitFor("detail", () -> "新年合唱音乐会".equals(text(detail, R.id.txt_matname)));
        ApplyHuodongActivity form = signUpForm(detail, 2);
        // Name and phone are prefilled from the logged-in user.
        assertEquals("张杰", text(form, R.id.ed_name));
        assertEquals("13800000004", text(form, R.id.ed_phone));
        assertTrue(withText(form.findViewById(R.id.lin_content), "兴趣") != null);
        form.findViewById(R.id.btn_ok).performClick();
        // An empty required field is reported before the phone number is checked.
        assertEquals("声部不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_phone, "12345");
        // In the new form the required field's label reads "*声部"; the edit form below is looked up
        // by "声部".
        field(form, "*声部").setText("男高音");
        form.findViewById(R.id.btn_ok).performClick();
        // A malformed phone number is refused on the device, and the count confirms that nothing
        // reached the server.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, joins("act101").getInt("totalElements"));
        type(form, R.id.ed_phone, "13800000004");
        form.findViewById(R.id.btn_ok).performClick();
        waitFor("sign-up", form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The form hands RESULT_OK back to the detail screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject joined = joins("act101").getJSONArray("content").getJSONObject(0);
        assertEquals("张杰", joined.getString("name"));
        // Sex is stored as "1" by default. Pressing `txt_nv` in the edit form changes it to "2".
        assertEquals("1", joined.getString("sex"));

        MyActiviesActivity mine = Robolectric.buildActivity(MyActiviesActivity.class).setup().get();
        // `btn_canjia` switches the list to the events the user has joined.
        mine.findViewById(R.id.btn_canjia).performClick();
        waitFor("joined events", () -> row(mine.findViewById(R.id.list_data), "新年合唱音乐会") != null);
        View row = row(mine.findViewById(R.id.list_data), "新年合唱音乐会");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
        row.findViewById(R.id.txt_edit).performClick();
        ApplyHuodongActivity edit = follow(mine, ApplyHuodongActivity.class);
        assertEquals("男高音", field(edit, "声部").getText().toString());
        field(edit, "声部").setText("男中音");
        edit.findViewById(R.id.txt_nv).performClick();
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor("edit", edit::isFinishing);
        JSONObject changed = call(app().getToken(), "/actjoin/getAcjInfo", "code", "act101").getJSONObject("content");
        assertEquals("2", changed.getJSONObject("actjoin").getString("sex"));
        assertEquals("男中音", changed.getJSONArray("propertyList").getJSONObject(0).getString("val"));
        // Saving an edit updates the existing sign-up, so the count stays at 1.
        assertEquals(1, joins("act101").getInt("totalElements"));

        row.findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's confirm handler run before waiting for the
        // cancel toast.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("cancel", () -> "报名取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, joins("act101").getInt("totalElements"));
    }

    @Test
    public void aPaidEventAsksToPayAndAnUnpaidFeeStoresNoSignUp() throws Exception {
        // The wallet is told to refuse, so the payment fails.
        TestWallet.answer(false);
        logIn("13800000003");
        HuodongDetailActivity detail = openDetail("act102").get();
        waitFor("detail", () -> "声乐公开课".equals(text(detail, R.id.txt_matname)));
        ApplyHuodongActivity form = signUpForm(detail, 1);
        form.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_zhifubao).performClick();
        // Wait until the wallet has recorded a request, then idle the main looper so its failed
        // answer reaches the form.
        waitFor("wallet", () -> !TestWallet.asked.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动报名费", TestWallet.asked.get(0)[0]);
        // Each recorded request is an array whose index 0 holds the subject and index 2 the
        // amount, here "50.0".
        assertEquals("50.0", TestWallet.asked.get(0)[2]);
        assertFalse(form.isFinishing());
        // A failed payment leaves the form open and stores no sign-up.
        assertEquals(0, joins("act102").getInt("totalElements"));
    }
}
