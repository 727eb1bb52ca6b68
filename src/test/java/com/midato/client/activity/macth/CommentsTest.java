/*
 * Tests of two comment screens: a match's comments and a contestant's messages. Both show a header
 * at position 0 and comments below it, newest first, so one helper posts, answers and deletes on
 * either. Other users' comments are put straight into the server's stored "comments", and results
 * are read back from that store oldest first. The helpers are static and package-visible for other
 * tests in the package.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midato.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommentsTest extends MatchAppTest {

    /** the stored comments on biz, oldest first */
    static List<String> storedComments(String entity, String biz) {
        List<String> contents = new ArrayList<>();
        // Keeps only comments whose entity and biz both match, in the order the store holds them.
        for (JsonObject m : stored("comments")) {
            if (m.get("entity").getAsString().equals(entity) && m.get("biz").getAsString().equals(biz)) {
                contents.add(m.get("content").getAsString());
            }
        }
        return contents;
    }

    /** a comment of another user, as the server keeps it */
    static void commentOf(String phone, String entity, String biz, String content) {
        JsonObject m = new JsonObject();
        // The code comes from the content's hash, so two comments with the same content get the
        // same code.
        m.addProperty("code", "dyc-" + content.hashCode());
        m.addProperty("entity", entity);
        m.addProperty("biz", biz);
        m.addProperty("lin", user(phone));
        m.addProperty("content", content);
        m.addProperty("created", "2026-12-10 10:00");
        addStored("comments", m);
    }

    /** the comments a comment list shows under its header, newest first */
    static List<String> shownComments(ListView list) {
        List<String> shown = new ArrayList<>();
        // Starts at 1 to skip the header at position 0.
        for (int i = 1; i < adapterOf(list).getCount(); i++) {
            shown.add(shown(rowView(list, i), R.id.txt_data));
        }
        return shown;
    }

    /** posts from the header's box, answers the newest comment, then deletes the user's own first comment */
    static void postReplyAndDelete(ListView list, String entity, String biz) {
        waitFor("others' comment", () -> shownComments(list).equals(Arrays.asList("加油")));
        View other = rowView(list, 1);
        assertEquals("阿杰", texts(other).get(0));
        // Another user's comment shows no delete button.
        assertEquals(View.GONE, other.findViewById(R.id.btn_shanchu).getVisibility());

        View header = rowView(list, 0);
        // The header's button opens the hidden comment box before text can be entered.
        header.findViewById(R.id.btn_taolun).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.lin_pinlun).getVisibility());
        ((EditText) header.findViewById(R.id.ed_content)).setText("期待精彩表现");
        header.findViewById(R.id.btn_ok).performClick();
        waitFor("posted", () -> shownComments(list).equals(Arrays.asList("期待精彩表现", "加油")));
        // The same two comments appear in opposite orders: newest first on screen, oldest first in
        // the store.
        assertEquals(Arrays.asList("加油", "期待精彩表现"), storedComments(entity, biz));

        // After posting, row 1 holds the new comment and row 2 holds "加油", so the answer goes to
        // the other user's comment.
        View row = rowView(list, 2);
        row.findViewById(R.id.btn_huifuz).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_huifu).getVisibility());
        ((EditText) row.findViewById(R.id.ed_huifu)).setText("一起加油");
        row.findViewById(R.id.btn_zok).performClick();
        // The answer is shown as a comment of its own and comes first as the newest.
        waitFor("answered", () -> shownComments(list).equals(Arrays.asList("一起加油", "期待精彩表现", "加油")));

        // Row 2 now holds the user's own first post, which shows a delete button.
        View mine = rowView(list, 2);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_shanchu).getVisibility());
        mine.findViewById(R.id.btn_shanchu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirm handler run before waiting for the list to redraw.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("deleted", () -> shownComments(list).equals(Arrays.asList("一起加油", "加油")));
        // In the store the answer remains after "加油"; only the deleted post is gone.
        assertEquals(Arrays.asList("加油", "一起加油"), storedComments(entity, biz));
    }

    @Test
    public void aMatchsCommentsArePostedAnsweredAndDeleted() {
        commentOf("13800000004", "MAT", "mat201", "加油");
        logIn("13800000001");
        MacthDetailActivity detail = openDetail("mat201");
        detail.findViewById(R.id.btn_pinglun).performClick();
        // The intent the detail screen started is used to build the comment screen, so the screen
        // gets the extras the app passed.
        PingLunActivity screen = Robolectric.buildActivity(PingLunActivity.class, nextStarted(detail, PingLunActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        waitFor("header", () -> adapterOf(list).getCount() > 0);
        assertTrue(texts(rowView(list, 0)).contains("发布了《星光杯青年歌手大赛》比赛，共同关注"));
        postReplyAndDelete(list, "MAT", "mat201");
    }

    @Test
    public void aContestantsMessagesArePostedAnsweredAndDeleted() {
        commentOf("13800000004", "MAJ", "maj301", "加油");
        logIn("13800000001");
        XuanShouActivity page = ContestantPageTest.openContestant("mat201", "maj301");
        page.findViewById(R.id.btn_liuyan).performClick();
        Intent open = nextStarted(page, XuanshouliuyanActivity.class);
        XuanshouliuyanActivity screen = Robolectric.buildActivity(XuanshouliuyanActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.list_data);
        waitFor("header", () -> adapterOf(list).getCount() > 0);
        // The contestant's header shows the contestant's name instead of a match line.
        assertEquals("李红", shown(rowView(list, 0), R.id.txt_name));
        postReplyAndDelete(list, "MAJ", "maj301");
    }
}
