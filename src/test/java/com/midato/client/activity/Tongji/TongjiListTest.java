/*
 * Tests the contestant statistics list that opens from a match's detail screen. Eleven extra joins
 * are seeded into the server store from a stored join, each with its own code, name, vote count
 * and creation minute. The test opens match mat201, taps the first grid button, and follows the
 * started intent into TongjiListActivity. It then checks newest-first order, the next page, the
 * order by votes, name search, and that a portrait opens the contestant screen.
 */
package com.midato.client.activity.Tongji;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.activity.macth.MatchAppTest;
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.data.XuanShouInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TongjiListTest extends MatchAppTest {

    /**
     * Each adapter item is a list of several contestants, because a row shows more than one. The
     * names are flattened in order, so the index of a name counts contestants, not rows.
     */
    @SuppressWarnings("unchecked")
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapterOf(list).getCount(); i++) {
            for (XuanShouInfo info : (List<XuanShouInfo>) adapterOf(list).getItem(i)) names.add(info.getName());
        }
        return names;
    }

    @Test
    public void theStatsGridOpensTheMatchsContestantsByNewestOrVotesSearchedAndPaged() {
        // i runs from 0 to 10, giving eleven joins: names 歌手0 to 歌手10, codes maj910 to maj920,
        // votes 0 to 10, and times 10:00 to 10:10. A higher i is therefore both newer and better
        // voted.
        for (int i = 0; i <= 10; i++) {
            JsonObject j = storedJoin("maj302");
            j.addProperty("code", "maj9" + (10 + i));
            j.addProperty("name", "歌手" + i);
            j.addProperty("votenum", i);
            j.addProperty("created", String.format("2026-12-05 10:%02d", i));
            addStored("matjoins", j);
        }
        MacthDetailActivity detail = openDetail("mat201");
        ListView stats = detail.findViewById(R.id.lin_list);
        waitFor("stats", () -> stats.getAdapter() != null);
        stats.getAdapter().getView(0, null, stats).findViewById(R.id.btn_1).performClick();
        TongjiListActivity screen = Robolectric.buildActivity(TongjiListActivity.class, nextStarted(detail, TongjiListActivity.class)).setup().get();

        ListView list = screen.findViewById(R.id.list_data);
        // The first page holds ten names. 歌手10, created at 10:10, comes first.
        waitFor("newest", () -> names(list).size() == 10);
        assertEquals(Arrays.asList("歌手10", "歌手9"), names(list).subList(0, 2));
        // The last adapter row is the load-more row. Clicking it brings the total from 10 to 13.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("next page", () -> names(list).size() == 13);

        screen.findViewById(R.id.btn_renqi).performClick();
        // After switching to the votes order, 李红 with 128 votes leads, ahead of every seeded name,
        // which have at most 10 votes.
        waitFor("most votes", () -> names(list).size() == 10 && names(list).get(0).equals("李红"));
        // The first row shows two contestants, left and right, each with a vote count.
        View top = rowView(list, 0);
        assertEquals(Arrays.asList("李红", "128", "张杰", "96"), Arrays.asList(shown(top, R.id.txt_namel), shown(top, R.id.txt_piaol),
                shown(top, R.id.txt_namer), shown(top, R.id.txt_piaor)));
        // Both 歌手1 and 歌手10 contain the search text, and 歌手10 is expected first.
        type(screen, R.id.ed_data, "歌手1");
        waitFor("found", () -> names(list).equals(Arrays.asList("歌手10", "歌手1")));

        // The left portrait of the first row is expected to start XuanShouActivity.
        rowView(list, 0).findViewById(R.id.im_touxiangl).performClick();
        nextStarted(screen, XuanShouActivity.class);
    }
}
