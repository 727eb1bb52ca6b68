/*
 * Drives the match sign-up flow end to end under Robolectric. From a match detail screen it opens
 * the form and fills the fields the server builds into it. It answers each screen the form starts
 * (album, crop, option list, binding, work list) by building that activity from its started intent
 * and handing its result back with receiveResult, then reads what the server stored. The three
 * tests cover a free match, a paid match whose payment is declined, and the edit of an existing
 * sign-up from the user's own list. Storage permission is granted before each test and the wallet
 * stub's static state is reset after each.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.TestWallet;
import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.ApplyXingxi;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode is used so the JPEG files written by pickImage decode into real bitmaps
 * rather than empty shadow ones.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest extends MatchAppTest {

    /**
     * Picked pictures, cropped pictures and the audio file are all written under external storage,
     * so the write permission is granted before every test.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * TestWallet holds static state (the answer it gives and the asked list the paid test reads),
     * so it is reset after each test to keep one test's payment requests out of the next.
     */
    @After
    public void resetWallet() {
        TestWallet.reset();
    }

    /** the sign-up form the detail opens once the server allows the user to sign up */
    static ApplyMatchActivity openForm(MacthDetailActivity detail) {
        // The form must be started for a result with request code 1; it is built from that exact
        // intent so the intent's extras reach it.
        detail.findViewById(R.id.btn_baoming).performClick();
        IntentForResult open = nextStartedForResult(detail, ApplyMatchActivity.class);
        assertEquals(1, open.requestCode);
        ApplyMatchActivity form = Robolectric.buildActivity(ApplyMatchActivity.class, open.intent).setup().get();
        // The fields are added to lin_content only after setup, so this waits for at least one
        // child before any caller looks a field up.
        waitFor("fields", () -> ((ViewGroup) form.findViewById(R.id.lin_content)).getChildCount() > 0);
        return form;
    }

    /** the input of the form's own field with that name */
    static EditText field(ApplyMatchActivity form, String name) {
        // The search covers the whole content tree; the field name is the failure message, so a
        // missing field is named in the test report.
        EditText found = find(form.findViewById(R.id.lin_content), name);
        assertNotNull(name, found);
        return found;
    }

    /**
     * Depth-first search in child order that returns the first EditText tagged with an ApplyXingxi
     * of exactly that name, or null if there is none; a matching tag on a view that is not an
     * EditText does not count.
     */
    private static EditText find(View view, String name) {
        if (view instanceof EditText && view.getTag() instanceof ApplyXingxi && name.equals(((ApplyXingxi) view.getTag()).getName())) {
            return (EditText) view;
        }
        // Only ViewGroups are descended, so a leaf that does not match ends its branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** picks an option of a choice field on the option screen */
    static void choose(ApplyMatchActivity form, String name, String option) {
        // A choice field takes no typed text: clicking it opens the option screen for request code
        // 999.
        field(form, name).performClick();
        IntentForResult open = nextStartedForResult(form, MatchProperSelectActivity.class);
        assertEquals(999, open.requestCode);
        MatchProperSelectActivity options = Robolectric.buildActivity(MatchProperSelectActivity.class, open.intent).setup().get();
        ListView list = options.findViewById(R.id.list_data);
        // Rows are matched by containment rather than equality, and every matching row is clicked;
        // after the click the option screen must be finishing with its result set.
        for (int i = 0; i < adapterOf(list).getCount(); i++) {
            if (row(list, i).contains(option)) rowView(list, i).performClick();
        }
        assertTrue(options.isFinishing());
        // The option screen's result code and intent reach the form as if the system had delivered
        // them.
        shadowOf(form).receiveResult(open.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    /** answers the album and the crop as a device would, with real JPEGs */
    static void pickImage(Activity form, View button) throws Exception {
        button.performClick();
        // The image button first shows a dialog whose negative button is the album choice, which
        // leads to an ACTION_PICK request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        IntentForResult pick = nextStartedForResult(form, Intent.ACTION_PICK);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // A real 600×800 JPEG is written so the form can open the file Uri returned as the pick
        // result.
        writeJpeg(picked, 600, 800);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning the pick makes the form start a crop request. The crop answers with an empty
        // intent, so the form has to read the picture from the EXTRA_OUTPUT Uri it chose itself,
        // which is why a 360×480 JPEG is written there first.
        IntentForResult crop = nextStartedForResult(form, "com.android.camera.action.CROP");
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 360, 480);
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** the tile that adds a photo */
    static View addPhotoTile(ApplyMatchActivity form) {
        // Reaches two levels into lin_data, the first child of its first child, so the add tile
        // must stay first in the first row.
        return ((ViewGroup) ((ViewGroup) form.findViewById(R.id.lin_data)).getChildAt(0)).getChildAt(0);
    }

    static void submit(ApplyMatchActivity form) {
        form.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void aFreeMatchTakesTheFormWithItsFieldsPhotosAndAChangbaWork() throws Exception {
        logIn("13800000001");
        MacthDetailActivity detail = openDetail("mat201");
        ApplyMatchActivity form = openForm(detail);
        assertEquals("王明", shown(form, R.id.txt_name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_yinping).getVisibility());
        // For mat201 the audio section is shown and the video section hidden.
        assertEquals(View.GONE, form.findViewById(R.id.lin_shipin).getVisibility());

        type(form, R.id.txt_kouhao, "唱响青春");
        // Choosing the group option is what makes the member-name row visible.
        choose(form, "参赛形式", "组合");
        View members = (View) field(form, "组合成员姓名").getParent();
        assertEquals(View.VISIBLE, members.getVisibility());
        field(form, "组合成员姓名").setText("王明、李华");
        EditText age = field(form, "年龄");
        assertEquals(InputType.TYPE_CLASS_NUMBER, age.getInputType());
        age.setText("20");
        field(form, "出生日期").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 4 is May, so the field is expected to read
        // 2006-05-20.
        date.updateDate(2006, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are dispatched through the main looper, so it is idled before the
        // date field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2006-05-20", field(form, "出生日期").getText().toString());
        choose(form, "擅长曲风", "通俗");
        pickImage(form, form.findViewById(R.id.btn_fenmian));
        // The second picture goes through the add-photo tile rather than the cover button.
        pickImage(form, addPhotoTile(form));

        // no Changba account bound yet: bind one, then pick a work of it
        form.findViewById(R.id.btn_yin).performClick();
        // With no account bound, the work button opens the binding screen first; only after that
        // result comes back does the form open the work list under request code 995.
        IntentForResult bind = nextStartedForResult(form, bangdingActivity.class);
        bangdingActivity binding = Robolectric.buildActivity(bangdingActivity.class, bind.intent).setup().get();
        type(binding, R.id.ed_wangzi, "http://changba.example/u/5001");
        binding.findViewById(R.id.btn_banding).performClick();
        waitFor("bound", binding::isFinishing);
        // The binding is checked in the server store before its result is passed back to the form.
        assertEquals("http://changba.example/u/5001", server.store().userByPhone("13800000001").changbaIdUrl);
        shadowOf(form).receiveResult(bind.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        IntentForResult works = nextStartedForResult(form, AudioListActivity.class);
        assertEquals(995, works.requestCode);
        AudioListActivity audio = Robolectric.buildActivity(AudioListActivity.class, works.intent).setup().get();
        ListView list = audio.findViewById(R.id.list_data);
        waitFor("works", () -> adapterOf(list).getCount() == 3);
        assertEquals(Arrays.asList("月亮代表我的心", "茉莉花", "送别"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0), row(list, 2).get(0)));
        // Index 1 picks the second work, whose id must come back as w3002 in the stored sign-up.
        rowView(list, 1).findViewById(R.id.btn_xuan).performClick();
        audio.findViewById(R.id.btn_ok).performClick();
        shadowOf(form).receiveResult(works.intent, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_music).getVisibility());

        submit(form);
        waitFor("signed up", form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The newest matjoins row is taken to be this sign-up.
        JsonObject join = stored("matjoins").get(stored("matjoins").size() - 1);
        assertEquals(user("13800000001"), join.get("lin").getAsString());
        assertEquals("唱响青春", join.get("slogan").getAsString());
        JsonObject values = join.getAsJsonObject("values");
        // mf01 to mf05 hold the answers in the order they were filled: group form, member names,
        // age, birth date and style.
        assertEquals("组合|王明、李华|20|2006-05-20|通俗", String.join("|", values.get("mf01").getAsString(), values.get("mf02").getAsString(),
                values.get("mf03").getAsString(), values.get("mf04").getAsString(), values.get("mf05").getAsString()));
        assertEquals("w3002", join.getAsJsonObject("changba").get("workid").getAsString());
        assertEquals(1, join.getAsJsonArray("posters").size());

        // back on the detail: the new contestant is among the match's contestants
        shadowOf(detail).receiveResult(new Intent(detail, ApplyMatchActivity.class), Activity.RESULT_OK, new Intent());
        // The detail's share text carries the match code in its /r/MAT! path.
        assertTrue(shared(detail).getStringExtra(Intent.EXTRA_TEXT).contains("/r/MAT!mat201"));
        Intent all = new Intent().putExtra("biz", "mat201");
        MacthXuanshouList contestants = Robolectric.buildActivity(MacthXuanshouList.class, all).setup().get();
        ListView rows = contestants.findViewById(R.id.list_data);
        // The contestants screen is opened for the match through its biz extra.
        waitFor("contestants", () -> rows(rows).contains("王明"));
    }

    @Test
    public void aPaidMatchAsksToPayAndUnpaidStoresNothing() throws Exception {
        // The wallet is set to answer that the payment did not succeed.
        TestWallet.answer(false);
        logIn("13800000001");
        ApplyMatchActivity form = openForm(openDetail("mat202"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_shipin).getVisibility());
        type(form, R.id.txt_kouhao, "指尖的旋律");
        field(form, "学琴年限").setText("6");
        field(form, "演奏曲目").setText("致爱丽丝");
        pickImage(form, form.findViewById(R.id.btn_fenmian));
        submit(form);
        // The first submit, without a video link, is refused with a toast; the second submit gets
        // past that check.
        assertEquals("视频不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_sp, "http://video.example/v/1");
        submit(form);

        // The second submit shows a payment dialog, and view_zhifubao picks the wallet payment
        // from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_zhifubao).performClick();
        waitFor("asked to pay", () -> !TestWallet.asked.isEmpty());
        // Of the values passed to the wallet, the first is checked as the fee title and the third
        // as the amount, 30.0 for this match.
        String[] asked = TestWallet.asked.get(0);
        assertEquals("比赛报名费", asked[0]);
        assertEquals("30.0", asked[2]);
        // Idling runs the declined payment's callback; afterwards the form must still be open and
        // no matjoins row may name mat202.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        for (JsonObject join : stored("matjoins")) assertFalse(join.get("mat").getAsString().equals("mat202"));
    }

    @Test
    public void aSignUpIsEditedFromMyMatchesWithALocalAudioFile() throws Exception {
        logIn("13800000004");
        MyMacthActivity mine = Robolectric.buildActivity(MyMacthActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.list_data);
        // This user has exactly one sign-up in the list.
        waitFor("my matches", () -> adapterOf(list).getCount() == 1);
        rowView(list, 0).findViewById(R.id.txt_edit).performClick();
        Intent open = nextStarted(mine, ApplyMatchActivity.class);
        // Tapping edit puts the sign-up into the static BaseConfig.macthApplyinfo before the form
        // starts, and the prefilled slogan and field values below are checked with it in place.
        assertNotNull(BaseConfig.macthApplyinfo);
        ApplyMatchActivity form = Robolectric.buildActivity(ApplyMatchActivity.class, open).setup().get();
        assertEquals("唱出自己的故事", shown(form, R.id.txt_kouhao));
        // The slogan is filled at once, but the fields arrive later, so this waits for the age
        // field itself rather than for any child.
        waitFor("fields", () -> find(form.findViewById(R.id.lin_content), "年龄") != null);
        assertEquals("23", field(form, "年龄").getText().toString());
        assertEquals("民族", field(form, "擅长曲风").getText().toString());

        type(form, R.id.txt_kouhao, "新的口号");
        form.findViewById(R.id.btn_ypdb).performClick();
        IntentForResult chooser = nextStartedForResult(form, Intent.ACTION_CHOOSER);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("audio/*", get.getType());
        File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        // Four bytes are enough because only the path and where the file ends up are checked, not
        // its content.
        Files.write(song.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals(song.getPath(), shown(form, R.id.ed_ypbd));

        submit(form);
        waitFor("saved", form::isFinishing);
        // maj302 is updated in place: the matjoins count stays at 4 after the save.
        JsonObject join = storedJoin("maj302");
        assertEquals("新的口号", join.get("slogan").getAsString());
        assertEquals("23", join.getAsJsonObject("values").get("mf03").getAsString());
        // musicType 1 together with a bendiMusic value under /upload/ shows that the local file
        // was stored on the server, not as its device path.
        assertEquals(1, join.get("musicType").getAsInt());
        assertTrue(join.get("bendiMusic").getAsString().startsWith("/upload/"));
        assertEquals(4, stored("matjoins").size());
        // The edit state in BaseConfig is cleared once the form has saved.
        assertNull(BaseConfig.macthApplyinfo);
    }
}
