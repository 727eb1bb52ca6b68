/*
 * Tests the my-events screen with two accounts. The sponsor publishes ten events that are open for
 * sign-up and one whose sign-up starts later, and a second user joins all ten plus act101, so each
 * tab holds eleven events. Each tab is expected to page as ten, then eleven after a load-more tap.
 * On the sponsor's tab an open event is closed and checked on the server. The later event is
 * edited through the type, details and fields screens, and the stored record must keep its city,
 * posters and required field while the title changes. After the user is switched, the joiner's own
 * tab is empty and the joined tab pages the same way.
 */
package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets the Bitmap compression used for the published cover and poster images
 * run for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEventsTest extends EventsTest {

    /**
     * Counts the list's items without its pull header and load-more footer.
     */
    private static int rows(MyActiviesActivity screen) {
        return rows((ListView) screen.findViewById(R.id.list_data));
    }

    @Test
    public void bothTabsPageAndASponsoredEventIsEditedAndClosed() throws Exception {
        String mine = token("13800000001");
        String joiner = token("13800000003");
        String[] open = new String[10];
        for (int i = 0; i < 10; i++) {
            open[i] = publish(mine, "活动" + i, "2026-12-01 09:00");
            join(joiner, open[i], "李红");
        }
        join(joiner, "act101", "李红");
        // Its sign-up start lies later, unlike the ten above; on this row the test expects an edit
        // link, while an open event hides it.
        String later = publish(mine, "待定活动", "2030-05-01 09:00");

        logIn("13800000001");
        MyActiviesActivity screen = Robolectric.buildActivity(MyActiviesActivity.class).setup().get();
        waitFor("first page", () -> rows(screen) == 10);
        loadMore(screen.findViewById(R.id.list_data));
        waitFor("second page", () -> rows(screen) == 11);

        // row draws the item afresh, so after the close the row is fetched again to see the state
        // the list now draws.
        View row = row(screen.findViewById(R.id.list_data), "活动9");
        assertEquals("报名中", ((TextView) row.findViewById(R.id.txt_state)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.txt_edit).getVisibility());
        row.findViewById(R.id.btn_close).performClick();
        waitFor("closed", () -> "已关闭".equals(((TextView) row.findViewById(R.id.txt_state)).getText().toString()));
        assertEquals("ACTYGB", call(null, "/activity/getInfo", "act", open[9]).getString("status"));
        View again = row(screen.findViewById(R.id.list_data), "活动9");
        assertEquals("已关闭", ((TextView) again.findViewById(R.id.txt_state)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_close).getVisibility());

        row(screen.findViewById(R.id.list_data), "待定活动").findViewById(R.id.txt_edit).performClick();
        // Editing goes back through the type screen; after ACT01 is chosen, the details form is
        // expected to come up filled with the saved event.
        ReleaeHuodongxiangxiActivity form = chooseType(follow(screen, ReleaseHuodongTypeActivity.class), "ACT01");
        assertEquals("待定活动", text(form, R.id.ed_zhuti));
        assertEquals(View.GONE, form.findViewById(R.id.btn_caogao).getVisibility());
        // A tag on the first album slot shows that the event's stored picture was loaded into it.
        assertNotNull(form.findViewById(R.id.im_xiangce1).getTag());
        type(form, R.id.ed_zhuti, "改过的活动");
        form.findViewById(R.id.btn_down).performClick();
        ReleaeHuodongApply fields = follow(form, ReleaeHuodongApply.class);
        // Only the title was changed, so the checks below confirm that the rest of the published
        // fields survive the save, including the property published with "+".
        fields.findViewById(R.id.btn_ok).performClick();
        waitFor("saved", fields::isFinishing);

        JSONObject edited = call(mine, "/activity/getActInfo", "code", later).getJSONObject("content");
        JSONObject event = edited.getJSONObject("activiy");
        assertEquals("改过的活动", event.getString("desc"));
        assertEquals("广东省", event.getString("areabdesc"));
        assertEquals("珠海市", event.getString("areacdesc"));
        assertEquals(2, edited.getJSONArray("posterList").length());
        assertEquals("+", edited.getJSONArray("propertyList").getJSONObject(0).getString("notnull"));
        // Still eleven, so the edit updated the event rather than adding one.
        assertEquals(11, call(mine, "/activity/mySponsor").getInt("totalElements"));

        // The stored user is cleared before logging in as the joiner.
        app().saveUser("");
        logIn("13800000003");
        MyActiviesActivity joined = Robolectric.buildActivity(MyActiviesActivity.class).setup().get();
        waitFor("no events of my own", () -> joined.findViewById(R.id.area_nodata).getVisibility() == View.VISIBLE);
        // The joined tab holds the ten events above plus act101, hence ten rows and then eleven.
        joined.findViewById(R.id.btn_canjia).performClick();
        waitFor("first page", () -> rows(joined) == 10);
        loadMore(joined.findViewById(R.id.list_data));
        waitFor("second page", () -> rows(joined) == 11);
    }
}
