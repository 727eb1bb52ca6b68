/*
 * Robolectric tests that publish an event through its three screens: type, details with cover, and
 * sign-up fields. They then check the event on the server, in the user's own list and on its
 * detail page. Each step is reached by clicking the previous screen's button and following the
 * activity it starts, through the inherited helpers. Server checks go through `call` with the
 * token that `logIn` leaves on the app. The last two tests check photo slots and row grouping on
 * their own.
 */
package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midato.client.R;
import com.midato.client.data.TypeEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishEventTest extends EventsTest {

    @Test
    public void anEventGoesThroughTheThreeStepsToTheServerAndMyEvents() throws Exception {
        logIn("13800000001");
        ReleaseHuodongTypeActivity types = Robolectric.buildActivity(ReleaseHuodongTypeActivity.class).setup().get();
        ReleaeHuodongxiangxiActivity form = chooseType(types, "ACT03");
        form.findViewById(R.id.btn_down).performClick();
        // Pressing next on an untouched form is refused locally with the empty-topic toast, so the
        // topic check comes before any other field check.
        assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
        fillDetails(form);
        assertEquals("广东省珠海市", text(form, R.id.ed_dizi));
        // The screen shows times unpadded, as "9:30" and "18:0", while the server later returns
        // the padded form, for example "2030-05-03 09:30".
        assertEquals("2030-5-3 9:30至2030-5-4 18:0", text(form, R.id.txt_baomingtime));
        form.findViewById(R.id.btn_down).performClick();
        // Details alone are not enough: without a cover, next is refused with the empty-cover
        // toast.
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        cover(form, 2);
        form.findViewById(R.id.btn_down).performClick();
        ReleaeHuodongApply fields = follow(form, ReleaeHuodongApply.class);
        chooseFields(fields);

        // Preview opens the detail screen from the field list without publishing. It shows the
        // cover block and hides the sign-up bar.
        fields.findViewById(R.id.btn_yulan).performClick();
        HuodongDetailActivity preview = follow(fields, HuodongDetailActivity.class);
        assertEquals("夏日合唱节", text(preview, R.id.txt_matname));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.li_feng).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.lin_baoming).getVisibility());

        fields.findViewById(R.id.btn_ok).performClick();
        // Publishing answers asynchronously. Once the field screen finishes, the form and the type
        // screen must have finished too, so the whole chain closes.
        waitFor("publish", fields::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing() && types.isFinishing());

        // The newest sponsored event is taken as the one just published, at index 0 of the list's
        // content.
        JSONObject mine = call(app().getToken(), "/activity/mySponsor").getJSONArray("content").getJSONObject(0);
        assertEquals("夏日合唱节", mine.getString("desc"));
        assertEquals("ACT03", mine.getString("typ"));
        assertEquals("广东省", mine.getString("areabdesc"));
        assertEquals("珠海市", mine.getString("areacdesc"));
        assertEquals(440400, mine.getInt("areac"));
        assertEquals("2030-05-03 09:30", mine.getString("applystart"));
        assertEquals("2030-05-11 18:00", mine.getString("stop"));
        assertEquals("+", mine.getString("needcost"));
        // The price is compared as a double with zero tolerance, so 30 must come back exactly.
        assertEquals(30.0, mine.getDouble("price"), 0);
        assertEquals(20, mine.getInt("limitnum"));
        assertEquals("海边合唱", mine.getString("typecontent"));
        assertEquals("雨天顺延", mine.getString("typecustom"));
        JSONObject edit = call(app().getToken(), "/activity/getActInfo", "code", mine.getString("code")).getJSONObject("content");
        assertEquals(3, edit.getJSONArray("posterList").length());
        JSONArray asked = edit.getJSONArray("propertyList");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < asked.length(); i++) {
            // Each field name is followed by its notnull flag, so the expected string records both
            // the order of the four chosen fields and each one's '+' or '-' flag.
            names.append(asked.getJSONObject(i).getString("property")).append(asked.getJSONObject(i).getString("notnull"));
        }
        assertEquals("兴趣+学历-邮箱-声部-", names.toString());

        MyActiviesActivity myEvents = Robolectric.buildActivity(MyActiviesActivity.class).setup().get();
        // The list loads asynchronously; `row` keeps returning null until a row titled with the
        // event's topic is drawn.
        waitFor("my events", () -> row(myEvents.findViewById(R.id.list_data), "夏日合唱节") != null);

        HuodongDetailActivity detail = openDetail(mine.getString("code")).get();
        waitFor("detail", () -> "夏日合唱节".equals(text(detail, R.id.txt_matname)));
        assertEquals("已有0人报名", text(detail, R.id.txt_baomingsu));
        detail.findViewById(R.id.btn_baoming).performClick();
        // The sign-up start lies in 2030, so a fresh event shows zero sign-ups and its sign-up
        // button answers that sign-up has not begun.
        assertEquals("报名尚未开始！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShotReachesItsSlotThroughAddressesTheCameraAndCropAppMayWrite() throws Exception {
        ReleaeHuodongxiangxiActivity form = Robolectric.buildActivity(ReleaeHuodongxiangxiActivity.class).setup().get();
        // The same slot is filled twice: first with a crop that writes no output, then with one
        // that writes it.
        for (boolean cropWrites : new boolean[] {false, true}) {
            form.findViewById(R.id.im_xiangce1).performClick();
            // a crop that comes back without its output leaves the slot empty
            shootAndCrop(form, cropWrites);
            // The slot's tag is set only when the crop left a file, so the tag is null after the
            // first round and set after the second.
            assertEquals(cropWrites, form.findViewById(R.id.im_xiangce1).getTag() != null);
        }
    }

    @Test
    public void twoTypesFillOneRowOfThree() {
        // The activity is built without `setup()`, because only the grouping method is called.
        ReleaseHuodongTypeActivity types = Robolectric.buildActivity(ReleaseHuodongTypeActivity.class).get();
        List<List<TypeEntity>> rows = types.GetTypeList(Arrays.asList(new TypeEntity(), new TypeEntity()));
        assertEquals(1, rows.size());
        // Two types still make a row of size three, so a short last row is padded to three
        // entries.
        assertEquals(3, rows.get(0).size());
    }
}
