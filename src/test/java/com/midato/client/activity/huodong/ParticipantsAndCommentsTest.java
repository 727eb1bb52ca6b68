/*
 * Exercises the participant list and the comments of an event through the detail screen. The first
 * test has one user join act101 first and ten newly registered accounts join after her, so the
 * detail's strip shows ten people and the full list pages ten, then eleven, with the earliest
 * joiner only on the second page. A search narrows the list to her, her profile is opened, and
 * clearing the search restores the first page. The second test posts a first comment from the
 * header row and reopens the list after a second user comments through the server. It then replies
 * to that comment and checks the reloaded list.
 */
package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.R;

import org.junit.Test;

public class ParticipantsAndCommentsTest extends EventsTest {

    @Test
    public void participantsArePagedAndSearchedAndOneIsShown() throws Exception {
        join(token("13800000003"), "act101", "李红");
        for (int i = 1; i <= 10; i++) {
            // Phones run from 13900000111 to 13900000120, giving ten new accounts that join after
            // 李红.
            join(register("139000001" + (10 + i)), "act101", "歌友" + i);
        }
        HuodongDetailActivity detail = openDetail("act101").get();
        // Eleven people have joined by now, yet the strip is waited on for ten children.
        waitFor("strip", () -> ((ViewGroup) detail.findViewById(R.id.view_xuanshou)).getChildCount() == 10);
        detail.findViewById(R.id.btn_more).performClick();
        CanJiaActivity all = follow(detail, CanJiaActivity.class);
        assertEquals("参加人员", text(all, R.id.txt_title));
        ListView list = all.findViewById(R.id.list_data);
        waitFor("first page", () -> rows(list) == 10);
        // 李红 joined first, so she is expected only after the second page loads.
        assertNull(row(list, "李红"));
        loadMore(list);
        waitFor("second page", () -> rows(list) == 11);
        assertNotNull(row(list, "李红"));

        type(all, R.id.ed_data, "李");
        waitFor("search", () -> rows(list) == 1);
        row(list, "李红").findViewById(R.id.view_content).performClick();
        CanJiaInfoActivity person = follow(all, CanJiaInfoActivity.class);
        assertEquals("李红", text(person, R.id.txt_name));
        assertEquals("唱歌是我的快乐", text(person, R.id.txt_qianming));
        // btn_x clears the search, and the list is expected back at its first page of ten.
        all.findViewById(R.id.btn_x).performClick();
        waitFor("all again", () -> rows(list) == 10);
    }

    @Test
    public void theFirstCommentIsPostedAndShownThenTheList() throws Exception {
        logIn("13800000004");
        HuodongDetailActivity detail = openDetail("act102").get();
        waitFor("detail", () -> "声乐公开课".equals(text(detail, R.id.txt_matname)));
        detail.findViewById(R.id.btn_pinglun).performClick();
        HDPinglunActivity comments = follow(detail, HDPinglunActivity.class);
        ListView list = comments.findViewById(R.id.list_data);
        // With no comments yet, the only row is the header that announces the event.
        waitFor("header", () -> rows(list) == 1);
        View header = row(list, "发布了《声乐公开课》比赛，共同关注");
        header.findViewById(R.id.btn_taolun).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.lin_pinlun).getVisibility());
        ((EditText) header.findViewById(R.id.ed_content)).setText("期待这堂课");
        header.findViewById(R.id.btn_ok).performClick();
        waitFor("posted", () -> row(list, "期待这堂课") != null);
        // The posted comment's row also carries the poster's name.
        assertNotNull(row(list, "阿杰"));

        // A second user comments straight through the server; entity ACT marks the comment as
        // belonging to an event.
        call(token("13800000003"), "/dynamiccomment/save", "biz", "act102", "entity", "ACT", "content", "我也去");
        detail.findViewById(R.id.btn_pinglun).performClick();
        HDPinglunActivity again = follow(detail, HDPinglunActivity.class);
        ListView second = again.findViewById(R.id.list_data);
        // Three rows: the header, the first comment and this new one.
        waitFor("list", () -> rows(second) == 3);
        assertEquals("我也去", ((TextView) row(second, "小红").findViewById(R.id.txt_data)).getText().toString());

        // 回复 opens the comment's reply box; the reply sent shows in the reloaded list
        View hers = row(second, "小红");
        hers.findViewById(R.id.btn_huifuz).performClick();
        assertEquals(View.VISIBLE, hers.findViewById(R.id.lin_huifu).getVisibility());
        ((EditText) hers.findViewById(R.id.ed_huifu)).setText("一起去");
        hers.findViewById(R.id.btn_zok).performClick();
        // The reply arrives as a row of its own, taking the count from three to four.
        waitFor("reply shown", () -> rows(second) == 4 && row(second, "一起去") != null);
        assertEquals(View.GONE, hers.findViewById(R.id.lin_huifu).getVisibility());
    }
}
