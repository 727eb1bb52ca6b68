/*
 * Tests saving an activity being published as a draft, reusing the EventsTest helpers for filling
 * the form and talking to the server. One draft is saved at the type step, the details step and
 * the fields step, and a second draft is saved from a separate start. The second draft is deleted
 * through the list's swipe menu. The first draft is reopened, every restored field is checked, and
 * the draft is published. Finally the published activity is read back from /activity/mySponsor and
 * /activity/getActInfo. The class runs under Robolectric's native graphics mode.
 */
package com.midato.client.activity.caogao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midato.client.R;
import com.midato.client.activity.huodong.EventsTest;
import com.midato.client.activity.huodong.ReleaeHuodongApply;
import com.midato.client.activity.huodong.ReleaeHuodongxiangxiActivity;
import com.midato.client.activity.huodong.ReleaseHuodongTypeActivity;
import com.midato.client.activity.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftsTest extends EventsTest {

    /** 发布活动 on 我的 */
    private static ReleaseHuodongTypeActivity types() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the tab click posted, before btn_release is looked
        // up and clicked.
        main.findViewById(R.id.area_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_release).performClick();
        return follow(main, ReleaseHuodongTypeActivity.class);
    }

    private static CaogaoActivity drafts() {
        // Each call builds a fresh draft list, so the rows it shows come from what was saved, not
        // from an earlier screen's memory.
        CaogaoActivity list = Robolectric.buildActivity(CaogaoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A finger drawn from right to left across the row, then a tap on the menu item it uncovered. */
    private static void swipeAndTapMenu(ListView list, View inRow) {
        // Climbs from the given view up to the list's direct child, which is the row, so the row's
        // top and height give the touch's vertical centre.
        View row = inRow;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 5 px inside the right edge. Ten moves of 20 px, 10 ms apart, end with UP
        // at x - 200 at t + 120. With a width of 480, for example, the finger travels from 475 to
        // 275.
        float x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The menu tap is a separate gesture with its own down time, half a second later and 20 px
        // from the right edge, where the uncovered menu item lies.
        float menu = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, menu, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 550, MotionEvent.ACTION_UP, menu, y, 0));
        // Idling runs whatever the menu tap posted before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDraftSavedAtEachStepComesBackWholeAndPublishes() throws Exception {
        logIn("13800000001");
        ReleaseHuodongTypeActivity types = types();
        // The types screen stays open after the type is chosen, and its own draft button saves the
        // first draft.
        ReleaeHuodongxiangxiActivity form = chooseType(types, "ACT02");
        types.findViewById(R.id.btn_caogao).performClick();
        assertEquals("草稿箱收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(drafts().findViewById(R.id.list_data)));
        fillDetails(form);
        cover(form, 1);
        // A draft is saved here and again from the fields screen, yet only two drafts are counted
        // later. Repeated saves of one draft therefore have to update it rather than add rows.
        form.findViewById(R.id.btn_caogao).performClick();
        form.findViewById(R.id.btn_down).performClick();
        ReleaeHuodongApply fields = follow(form, ReleaeHuodongApply.class);
        chooseFields(fields);
        fields.findViewById(R.id.btn_caogao).performClick();

        // The second draft starts from a new types screen with type ACT01 and a subject of its
        // own.
        ReleaeHuodongxiangxiActivity second = chooseType(types(), "ACT01");
        type(second, R.id.ed_zhuti, "冬日草稿");
        second.findViewById(R.id.btn_caogao).performClick();

        CaogaoActivity list = drafts();
        ListView shown = list.findViewById(R.id.list_data);
        assertNotNull(withText(shown, "夏日合唱节"));
        // Two rows in all: the draft saved three times, plus 冬日草稿.
        assertEquals(2, rows(shown));
        swipeAndTapMenu(shown, withText(shown, "冬日草稿"));
        // The open list drops the row in place, and a freshly built list also lacks it, so the
        // deletion has to be persisted.
        assertEquals(1, rows(shown));
        assertNull(row(drafts().findViewById(R.id.list_data), "冬日草稿"));

        withText(shown, "夏日合唱节").performClick();
        // Tapping the draft reopens the types screen. Choosing the same type ACT02 leads to a form
        // filled from the draft.
        ReleaeHuodongxiangxiActivity again = chooseType(follow(list, ReleaseHuodongTypeActivity.class), "ACT02");
        assertEquals("夏日合唱节", text(again, R.id.ed_zhuti));
        assertEquals("广东省珠海市", text(again, R.id.ed_dizi));
        assertEquals("香洲区情侣路8号", text(again, R.id.ed_dizixiangxi));
        assertEquals("13800000001", text(again, R.id.txt_phone));
        assertEquals("20", text(again, R.id.txt_shangxian));
        assertEquals("30.0", text(again, R.id.ed_money));
        assertEquals(View.VISIBLE, again.findViewById(R.id.lin_feiyong).getVisibility());
        // Minutes are shown unpadded, so 18:00 reads as 18:0.
        assertEquals("2030-5-3 9:30至2030-5-4 18:0", text(again, R.id.txt_baomingtime));
        assertEquals("2030-5-10 9:30至2030-5-11 18:0", text(again, R.id.txt_huodongtime));
        // Each of the five section markers must be visible again after the draft is restored.
        for (int section : new int[] {R.id.im_hdzt, R.id.im_hdxq, R.id.im_hddx, R.id.im_hdyq, R.id.im_zdy}) {
            assertEquals(View.VISIBLE, again.findViewById(section).getVisibility());
        }
        // Non-null tags on the album and cover images show that the chosen pictures came back with
        // the draft.
        assertNotNull(again.findViewById(R.id.im_xiangce2).getTag());
        assertNotNull(again.findViewById(R.id.im_fengmian).getTag());
        again.findViewById(R.id.btn_down).performClick();
        ReleaeHuodongApply againFields = follow(again, ReleaeHuodongApply.class);
        assertNotNull(withText(againFields.findViewById(R.id.lin_content), "声部"));
        againFields.findViewById(R.id.btn_ok).performClick();
        // Publishing runs asynchronously, so the test waits until the fields screen is finishing.
        waitFor("publish", againFields::isFinishing);

        JSONObject mine = call(app().getToken(), "/activity/mySponsor").getJSONArray("content").getJSONObject(0);
        assertEquals("夏日合唱节", mine.getString("desc"));
        assertEquals("ACT02", mine.getString("typ"));
        assertEquals("广东省", mine.getString("areabdesc"));
        // The server returns "+" for a true flag, here for needcost and below for notnull.
        assertEquals("+", mine.getString("needcost"));
        assertEquals(30.0, mine.getDouble("price"), 0);
        assertEquals("以歌会友", mine.getString("typetheme"));
        JSONObject edit = call(app().getToken(), "/activity/getActInfo", "code", mine.getString("code")).getJSONObject("content");
        // Three posters are expected on the published activity.
        assertEquals(3, edit.getJSONArray("posterList").length());
        assertEquals("兴趣", edit.getJSONArray("propertyList").getJSONObject(0).getString("property"));
        assertEquals("+", edit.getJSONArray("propertyList").getJSONObject(0).getString("notnull"));
    }
}
