/*
 * Checks the match list tab on the launcher: how its type chips, date buttons, sort buttons and
 * search box change the rows or the /match/findAll parameters, then paging, opening a row,
 * favouriting and picking a city. Its static helpers read rows straight from the list's adapter
 * instead of the views on screen, and HuoDongFragmentTest reuses them for the event tab. Sent
 * records the requests, so a test can read the last parameters sent to a path or count the calls.
 */
package com.midato.client.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.city.ChooseShenActivity;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.CityInfo;
import com.midato.client.data.MacthEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BiSaiFragmentTest extends AppTest {

    /** the list tab on area, opened on the launcher */
    static View tab(Activity screen, int area) {
        screen.findViewById(area).performClick();
        // The tab is the fragment visible after the click; MainActivityTest.shown idles the main
        // looper first so the switch has finished.
        return MainActivityTest.shown(screen).getView();
    }

    /** a list's rows as the adapter draws them (the pull header and the footer left out) */
    static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Positions run from after the headers to before the footers. For example, with one
        // header, three matches and one footer the count is 5, and positions 1 to 3 are drawn.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built fresh with a null convertView: it carries the listeners getView
            // sets, but it is not the view on screen.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Every row is expected to have a txt_name TextView.
        for (View row : rows(list)) names.add(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        return names;
    }

    /** the footer that loads the next page */
    static View footer(ListView list) {
        // Takes the last adapter position, so the list must have a footer there.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static void expect(ListView list, String... names) {
        // Order matters: the names must equal the given ones in sequence, not just contain them.
        waitFor(Arrays.toString(names), () -> names(list).equals(Arrays.asList(names)));
    }

    static View chip(View tab, String text) {
        ViewGroup chips = tab.findViewById(R.id.lin_type);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Chips are compared by their full text, and every child of lin_type is cast to
            // TextView.
            if (text.equals(((TextView) chips.getChildAt(i)).getText().toString())) return chips.getChildAt(i);
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void theMatchesNarrowByTypeDateAndTextAndSortByHotOrNew() {
        Sent sent = Sent.record();
        View tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.area_2);
        ListView list = tab.findViewById(R.id.list_data);
        expect(list, "星光杯青年歌手大赛", "原创歌词征集赛", "钢琴新秀视频大赛");
        // Two type chips are expected once the types have loaded.
        waitFor("types", () -> ((ViewGroup) tab.findViewById(R.id.lin_type)).getChildCount() == 2);

        chip(tab, "器乐").performClick();
        expect(list, "钢琴新秀视频大赛");
        tab.findViewById(R.id.txt_quanbu).performClick();
        expect(list, "星光杯青年歌手大赛", "原创歌词征集赛", "钢琴新秀视频大赛");

        // The today filter changes the rows to one match; the weekend and month filters are
        // checked only through the searchDate they send.
        tab.findViewById(R.id.txt_jt).performClick();
        expect(list, "原创歌词征集赛");
        tab.findViewById(R.id.txt_zm).performClick();
        assertEquals("weekend", sent.last("/match/findAll").get("searchDate"));
        tab.findViewById(R.id.txt_yyn).performClick();
        assertEquals("month", sent.last("/match/findAll").get("searchDate"));
        tab.findViewById(R.id.txt_qbsj).performClick();
        expect(list, "星光杯青年歌手大赛", "原创歌词征集赛", "钢琴新秀视频大赛");

        tab.findViewById(R.id.txt_new).performClick();
        // Sorting by new reverses the default order, and hot brings it back.
        expect(list, "钢琴新秀视频大赛", "星光杯青年歌手大赛", "原创歌词征集赛");
        tab.findViewById(R.id.txt_hot).performClick();
        expect(list, "星光杯青年歌手大赛", "原创歌词征集赛", "钢琴新秀视频大赛");

        tab.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lin_where).getVisibility());
        ((EditText) tab.findViewById(R.id.ed_where)).setText(" 钢琴 ");
        expect(list, "钢琴新秀视频大赛");
        // The search text is sent trimmed of its surrounding spaces.
        assertEquals("钢琴", sent.last("/match/findAll").get("searchText"));
    }

    @Test
    public void theLastPageAsksNoMoreARowOpensAndFavouritesItsMatchAndACityIsPicked() {
        logIn("13800000001");
        Sent sent = Sent.record();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(screen, R.id.area_2);
        ListView list = tab.findViewById(R.id.list_data);
        expect(list, "星光杯青年歌手大赛", "原创歌词征集赛", "钢琴新秀视频大赛");
        // Outstanding requests must finish first, so the count taken below is stable.
        waitFor("requests", () -> sent.open.isEmpty());

        // all three fit the first page: "more" asks for nothing
        View footer = footer(list);
        assertTrue(ShouYeFragmentTest.texts(footer).contains("没有更多了"));
        int asked = sent.count("/match/findAll");
        footer.performClick();
        // The request count is the same after the footer click as before it.
        assertEquals(asked, sent.count("/match/findAll"));

        // The third row is expected to carry mat202 in the info extra its cover click starts with.
        View row = rows(list).get(2);
        row.findViewById(R.id.im_fengmian).performClick();
        Intent open = nextStarted(screen, MacthDetailActivity.class);
        assertEquals("mat202", ((MacthEntity) open.getSerializableExtra("info")).getCode());
        row.findViewById(R.id.btn_shoucang).performClick();
        waitFor("favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second click on the same button cancels the favourite.
        row.findViewById(R.id.btn_shoucang).performClick();
        waitFor("no longer a favourite", () -> "收藏取消".equals(ShadowToast.getTextOfLatestToast()));

        tab.findViewById(R.id.btn_diqu).performClick();
        ShadowActivity.IntentForResult choose = nextStartedForResult(screen, ChooseShenActivity.class);
        CityInfo city = new CityInfo();
        city.setName("杭州市");
        // The city comes back as a CityInfo extra under BaseConfig.CityInfoKey, and its name
        // becomes the button's text.
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra(BaseConfig.CityInfoKey, city));
        assertEquals("杭州市", ((TextView) tab.findViewById(R.id.btn_diqu)).getText().toString());
    }
}
