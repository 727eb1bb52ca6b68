/*
 * Tests MyMacthActivity for a personal account and a sponsor account. The first test adds ten
 * stored entries so the joined list spans two pages, then cancels one sign-up through the confirm
 * dialog. The second switches to the sponsored tab, closes a match and opens another's detail.
 * Each result is checked on the list's adapter and in the server's stored data.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.data.MacthEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyMatchesTest extends MatchAppTest {

    static List<String> matchNames(ListView list) {
        List<String> names = new ArrayList<>();
        // getDesc is read as the match name that each adapter item shows.
        for (int i = 0; i < adapterOf(list).getCount(); i++) names.add(((MacthEntity) adapterOf(list).getItem(i)).getDesc());
        return names;
    }

    @Test
    public void theJoinedMatchesPageAndASignUpIsCancelled() {
        // ten more entries of 13800000003 in the running lyrics match, newer than the seed's
        for (int i = 0; i < 10; i++) {
            JsonObject j = storedJoin("maj304");
            // The codes run maj810 to maj819. Each storedJoin call returns a new copy, so the ten
            // stored objects are distinct.
            j.addProperty("code", "maj8" + (10 + i));
            addStored("matjoins", j);
        }
        logIn("13800000003");
        MyMacthActivity screen = Robolectric.buildActivity(MyMacthActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        waitFor("first page", () -> matchNames(list).size() == 10);
        View running = rowView(list, 0);
        assertEquals("原创歌词征集赛", shown(running, R.id.txt_name));
        assertEquals("比赛进行中", shown(running, R.id.txt_state));
        assertEquals(View.GONE, running.findViewById(R.id.btn_cancel).getVisibility());
        ContestantListTest.loadMore(list);
        // 12 = the ten added entries + maj304 + maj301, the user's entry in mat201, which pages in
        // last as the oldest.
        waitFor("second page", () -> matchNames(list).size() == 12);
        assertEquals("星光杯青年歌手大赛", matchNames(list).get(11));

        // a personal account has no sponsored tab
        screen.findViewById(R.id.btn_faqi).performClick();
        assertEquals(12, matchNames(list).size());

        View open = rowView(list, 11);
        assertEquals("报名中", shown(open, R.id.txt_state));
        open.findViewById(R.id.btn_cancel).performClick();
        // Cancelling asks for confirmation first, so the positive button must be clicked before
        // anything is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancel", () -> "报名取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(storedJoin("maj301"));
        // The cancelled row leaves the adapter, bringing the count from 12 to 11.
        waitFor("row gone", () -> matchNames(list).size() == 11 && !matchNames(list).contains("星光杯青年歌手大赛"));
    }

    @Test
    public void theSponsorClosesAMatchAndOpensItsDetail() {
        logIn("13800000002");
        MyMacthActivity screen = Robolectric.buildActivity(MyMacthActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        // This account has joined nothing, so the empty view shows until the sponsored tab is
        // chosen.
        waitFor("no entries", () -> screen.findViewById(R.id.area_nodata).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_faqi).performClick();
        waitFor("sponsored", () -> matchNames(list).size() == 3);
        assertEquals("钢琴新秀视频大赛", matchNames(list).get(0));

        View row = rowView(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_close).getVisibility());
        row.findViewById(R.id.btn_close).performClick();
        // The tapped row is updated in place. The fresh row drawn below confirms that the
        // adapter's data changed too.
        waitFor("closed", () -> "已关闭".equals(shown(row, R.id.txt_state)));
        assertTrue(storedMatch("mat202").get("closed").getAsBoolean());
        View again = rowView(list, 0);
        assertEquals("已关闭", shown(again, R.id.txt_state));
        assertEquals(View.GONE, again.findViewById(R.id.btn_close).getVisibility());

        // Row 1 of the sponsored list is mat201, whose "查看" link opens its detail.
        rowView(list, 1).findViewById(R.id.txt_chakan).performClick();
        Intent detail = nextStarted(screen, MacthDetailActivity.class);
        assertEquals("mat201", ((MacthEntity) detail.getSerializableExtra("info")).getCode());
    }
}
