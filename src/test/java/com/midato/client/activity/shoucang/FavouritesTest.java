/*
 * Checks the favourites screen with its two tabs, matches and events. A match favourite is made
 * through the detail screen's button. An event favourite is written straight into the stored
 * favorites with entity ACT, the event code and the user. Each tab must list its item, open the
 * right detail screen on a name tap, and lose the item when its row is swiped away. favourite()
 * scans the stored records by entity type, so removal is checked on the store as well as on the
 * list.
 */
package com.midato.client.activity.shoucang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.activity.huodong.HuodongDetailActivity;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.activity.macth.MatchAppTest;
import com.midato.client.data.MacthEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends MatchAppTest {

    static List<String> favourites(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the name text of every adapter row, in adapter order.
        for (int i = 0; i < adapterOf(list).getCount(); i++) names.add(shown(rowView(list, i), R.id.txt_name));
        return names;
    }

    /** a finger swipes the list's row leftwards until its menu shows, then taps the menu's button */
    static void swipeOff(ListView list, int position) {
        // The list has no window to size it, so it is measured and laid out at 1080×1920. Without
        // that, getChildAt finds no rows to touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter position is turned into a child index: header views count as children, and
        // scrolled-off rows do not.
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 900, then five moves of 100 px each to x 400, then up: a 500 px leftward swipe
        // through the row's middle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, y, 0));
        t += 100;
        // 100 ms later, a tap at x 1060 near the right edge, where the revealed menu button sits.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1060, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1060, y, 0));
        // Runs work posted to the main looper, so the removal request is sent before the test
        // waits on the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean favourite(String entity) {
        for (JsonObject f : stored("favorites")) {
            // Matches on the entity type only, so any favourite of that type counts.
            if (f.get("entity").getAsString().equals(entity)) return true;
        }
        return false;
    }

    @Test
    public void theFavouriteMatchesAndEventsOpenAndSwipeOff() {
        logIn("13800000001");
        MacthDetailActivity detail = openDetail("mat201");
        detail.findViewById(R.id.btn_shoucang).performClick();
        waitFor("favourite match", () -> favourite("MAT"));
        JsonObject event = new JsonObject();
        event.addProperty("entity", "ACT");
        event.addProperty("biz", "act101");
        event.addProperty("lin", user("13800000001"));
        event.addProperty("date", "2026-12-16 09:00");
        addStored("favorites", event);

        ShuoChangActivity screen = Robolectric.buildActivity(ShuoChangActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        waitFor("matches", () -> favourites(list).equals(Arrays.asList("星光杯青年歌手大赛")));
        assertTrue(texts(rowView(list, 0)).contains("来自：比赛广场"));
        rowView(list, 0).findViewById(R.id.txt_name).performClick();
        Intent open = nextStarted(screen, MacthDetailActivity.class);
        // The opened detail receives the favourite match as the serializable "info" extra.
        assertEquals("mat201", ((MacthEntity) open.getSerializableExtra("info")).getCode());

        screen.findViewById(R.id.btn_huodong).performClick();
        waitFor("events", () -> favourites(list).equals(Arrays.asList("新年合唱音乐会")));
        rowView(list, 0).findViewById(R.id.txt_name).performClick();
        nextStarted(screen, HuodongDetailActivity.class);
        // The event's detail screen was opened above, but the swipe still acts on the list behind
        // it.
        swipeOff(list, 0);
        waitFor("event gone", () -> !favourite("ACT"));
        assertTrue(favourites(list).isEmpty());

        screen.findViewById(R.id.btn_macth).performClick();
        // Switching back reloads the match tab, so the size check waits for the new load.
        waitFor("matches again", () -> favourites(list).size() == 1);
        swipeOff(list, 0);
        waitFor("match gone", () -> !favourite("MAT"));
        assertTrue(favourites(list).isEmpty());
    }
}
