/*
 * Tests the event tab. It first publishes eleven events of type ACT03 through HuodongService's
 * release request, then checks the first page of ten rows and the rows added by the footer, and
 * that a type chip starts paging over. It also checks that search, sort and date buttons change
 * the rows or the /activity/findAll parameters, that a row's cover loads from the server, and that
 * the cover opens the event screen. The row helpers come from BiSaiFragmentTest.
 */
package com.midato.client.activity.main;

import static com.midato.client.activity.main.BiSaiFragmentTest.chip;
import static com.midato.client.activity.main.BiSaiFragmentTest.expect;
import static com.midato.client.activity.main.BiSaiFragmentTest.footer;
import static com.midato.client.activity.main.BiSaiFragmentTest.names;
import static com.midato.client.activity.main.BiSaiFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.huodong.HuodongDetailActivity;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.service.HuodongService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

public class HuoDongFragmentTest extends AppTest {

    /** publishes 11 outdoor events (ACT03) through the app's own release request */
    private static void publishEleven(Activity screen) {
        // The counter is an AtomicInteger so both the callbacks and the waitFor lambda can use it,
        // since lambdas and anonymous classes may only capture effectively final references.
        AtomicInteger saved = new AtomicInteger();
        for (int i = 1; i <= 11; i++) {
            HuodongEntity event = new HuodongEntity();
            ImageEntity cover = new ImageEntity();
            cover.setData(new byte[] {1, 2, 3});
            event.setCoverpicurl(cover);
            event.setXaingce(new ArrayList<ImageEntity>());
            event.setDesc("采风一日" + i);
            event.setTyp("ACT03");
            event.setStartbaomingtime("2032-01-01 09:00");
            event.setEndbaomingtime("2032-01-10 18:00");
            event.setShowstarthuodongtime("2032-02-01 09:00");
            event.setShowendbhuodongtime("2032-02-01 17:00");
            HuodongService.getInstance().getRelease(screen, event, new SwRequestListen() {
                public void success(JSONObject data) { saved.incrementAndGet(); }
                public void error(JSONObject data) { }
                // Only a RequestErrInfo error fails the test at once; the other failure callbacks
                // stay silent, so those failures show only as the count never reaching 11.
                public void error(RequestErrInfo info) { throw new AssertionError(info.getMessage()); }
                public void noWeb() { }
                public void complete() { }
                public void errorFinal() { }
            });
        }
        waitFor("11 events", () -> saved.get() == 11);
    }

    private static void more(Sent sent, ListView list, int rows) {
        // The footer is clicked only when no page load is pending, so it acts on a settled list.
        waitFor("requests", () -> sent.open.isEmpty());
        footer(list).performClick();
        waitFor(rows + " rows", () -> rows(list).size() == rows);
    }

    @Test
    public void theEventsFilterAndPageAndARowOpensItsEvent() {
        logIn("13800000002");
        Sent sent = Sent.record();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        publishEleven(screen);
        View tab = BiSaiFragmentTest.tab(screen, R.id.area_3);
        ListView list = tab.findViewById(R.id.list_data);
        waitFor("first page", () -> rows(list).size() == 10);
        // Ten rows on the first page plus three from the next page make 13.
        more(sent, list, 13);
        assertTrue(BiSaiFragmentTest.names(list).contains("新年合唱音乐会"));

        // a new filter starts again from the first page, so "more" asks for the second
        chip(tab, "户外采风").performClick();
        // Both conditions are needed: ten rows alone could still be the unfiltered list.
        waitFor("first outdoor page", () -> rows(list).size() == 10 && names(list).stream().allMatch(n -> n.startsWith("采风一日")));
        more(sent, list, 11);
        // The next page after the filter is requested as page 1; after 10 filtered rows, one more
        // row makes 11.
        assertEquals("1", sent.last("/activity/findAll").get("page"));

        tab.findViewById(R.id.txt_quanbu).performClick();
        tab.findViewById(R.id.btn_search).performClick();
        ((EditText) tab.findViewById(R.id.ed_where)).setText("公开课");
        expect(list, "声乐公开课");
        tab.findViewById(R.id.txt_new).performClick();
        // Sorting by new is sent as orderby created.
        assertEquals("created", sent.last("/activity/findAll").get("orderby"));
        tab.findViewById(R.id.txt_jt).performClick();
        // No event falls on today, so the empty view is shown.
        waitFor("nothing today", () -> tab.findViewById(R.id.area_nodata).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.txt_qbsj).performClick();
        expect(list, "声乐公开课");
        // the cover is fetched from the server's full address: its 320×180 picture, not the 96×96 placeholder
        ImageView cover = rows(list).get(0).findViewById(R.id.im_fengmian);
        waitFor("cover shown", () -> {
            // Each check moves the clock 250 ms so the image loader's delayed work can run before
            // the bitmap is read.
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            return cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 320;
        });

        // The cover of a freshly drawn row starts the detail screen with the event as its info
        // extra.
        rows(list).get(0).findViewById(R.id.im_fengmian).performClick();
        Intent open = nextStarted(screen, HuodongDetailActivity.class);
        assertEquals("act102", ((HuodongEntity) open.getSerializableExtra("info")).getCode());
    }
}
