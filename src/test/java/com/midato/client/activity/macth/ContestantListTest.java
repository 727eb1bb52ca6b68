/*
 * Tests of contestant lists built from rows of two. A class-wide setup adds eleven contestants to
 * the stored joins of match mat201 so that paging has more than a page to show. The tests sort by
 * newest or by votes, search, page through a footer, and open a contestant. The lists are read
 * back by flattening each row's pair, so the order checks count contestants, not rows.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.data.XuanShouInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContestantListTest extends MatchAppTest {

    /** eleven more contestants of mat201, 歌手0..歌手10, newer than the seed's, with 0..10 votes */
    @BeforeClass
    public static void moreContestants() {
        // Runs once for the class; each entry copies maj302's stored join under codes maj910 to
        // maj920.
        for (int i = 0; i <= 10; i++) {
            JsonObject j = storedJoin("maj302");
            j.addProperty("code", "maj9" + (10 + i));
            j.addProperty("name", "歌手" + i);
            j.addProperty("votenum", i);
            // Creation minutes 10:00 to 10:10 make 歌手10 the newest and 歌手0 the oldest of the
            // eleven.
            j.addProperty("created", String.format("2026-12-05 10:%02d", i));
            addStored("matjoins", j);
        }
    }

    /** the contestants a list of rows of two holds, in order */
    @SuppressWarnings("unchecked")
    static List<XuanShouInfo> shownContestants(ListView list) {
        List<XuanShouInfo> shown = new ArrayList<>();
        for (int i = 0; i < adapterOf(list).getCount(); i++) {
            // Each adapter item is a row, itself a list of contestants, and is flattened in row
            // order.
            shown.addAll((List<XuanShouInfo>) adapterOf(list).getItem(i));
        }
        return shown;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (XuanShouInfo info : shownContestants(list)) names.add(info.getName());
        return names;
    }

    /** what the list widget does when the list is scrolled to its end: the footer loads more */
    static void loadMore(ListView list) {
        // The last adapter position is the footer; clicking its view stands in for scrolling to
        // the end.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void aMatchsContestantsAreSortedSearchedAndPaged() {
        MacthXuanshouList screen = Robolectric.buildActivity(MacthXuanshouList.class, new Intent().putExtra("biz", "mat201")).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        // The first page holds ten contestants. With the two older contestants, the second page
        // brings the total to 13, and those two come last.
        waitFor("newest", () -> names(list).size() == 10);
        assertEquals(Arrays.asList("歌手10", "歌手9"), names(list).subList(0, 2));
        loadMore(list);
        waitFor("next page", () -> names(list).size() == 13);
        assertEquals(Arrays.asList("张杰", "李红"), names(list).subList(11, 13));

        screen.findViewById(R.id.btn_renqi).performClick();
        // Sorting by votes puts the contestants with more than 10 votes above 歌手10, and the wait
        // also checks that the new order has arrived.
        waitFor("most votes", () -> names(list).size() == 10 && names(list).get(0).equals("李红"));
        assertEquals(Arrays.asList("李红", "张杰", "歌手10"), names(list).subList(0, 3));
        // `row` gives the first row's names, and 李红 sits on its left.
        assertEquals(Arrays.asList("李红"), row(list, 0).subList(0, 1));

        type(screen, R.id.ed_data, "张");
        waitFor("found", () -> names(list).equals(Arrays.asList("张杰")));
        screen.findViewById(R.id.btn_x).performClick();
        // Clearing the search brings back a full first page of ten.
        waitFor("all again", () -> names(list).size() == 10);

        rowView(list, 0).findViewById(R.id.im_touxiangl).performClick();
        Intent open = nextStarted(screen, XuanShouActivity.class);
        // The first row's left picture opens 李红's page with id maj301.
        assertEquals("maj301", ((XuanShouInfo) open.getSerializableExtra("info")).getId());
    }

    @Test
    public void theDailyStarsListTheOpenMatchesContestantsByVotesOrNewest() {
        XuanShouListActivity screen = Robolectric.buildActivity(XuanShouListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        waitFor("stars", () -> names(list).size() == 10);
        // today's votes come first; there are none yet, so the most votes overall
        List<String> votes = new ArrayList<>();
        for (XuanShouInfo info : shownContestants(list)) votes.add(info.getPiao());
        // Votes arrive as strings. After the two values above ten, 10 and 9 belong to 歌手10 and
        // 歌手9.
        assertEquals(Arrays.asList("128", "96", "60", "45", "10", "9"), votes.subList(0, 6));
        loadMore(list);
        // The second page adds five, bringing the list to fifteen.
        waitFor("next page", () -> names(list).size() == 15);
        assertTrue(names(list).contains("王明"));

        screen.findViewById(R.id.btn_xin).performClick();
        // The newest button re-sorts, and 歌手10 comes first as the most recently created.
        waitFor("newest", () -> names(list).size() == 10 && names(list).get(0).equals("歌手10"));
    }
}
