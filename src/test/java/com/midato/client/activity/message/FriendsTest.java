/*
 * Tests of the friends list (MyhaoyouActivity), the user search (ShuoshouhaiyActivity) and the
 * request inbox (NewMessageActivity). They switch accounts by clearing the stored user with
 * saveUser("") and calling logIn. One test follows a friend request from one user's search to
 * another user's accepting and rejecting, then checks both users' friend lists.
 */
package com.midato.client.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.core.BaseClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends AppTest {

    /**
     * Builds a fresh list for the user logged in now, waits for its first row, and returns each
     * row as index letter and name.
     */
    static List<String> friends() {
        MyhaoyouActivity screen = Robolectric.buildActivity(MyhaoyouActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.country_lvcountry);
        waitFor("friends", () -> Rows.count(list) > 0);
        return Rows.texts(list);
    }

    /**
     * Looked up again on each call, so every check reads the list the screen shows at that moment.
     */
    static ListView requests(NewMessageActivity screen) {
        return screen.findViewById(R.id.list_data);
    }

    @Test
    public void theIndexBarDoesNothingBeforeTheFriendsHaveCome() throws Exception {
        logIn("13800000001");
        // With the app pointed at a closed port, the friends never arrive, so the index bar is
        // touched on an empty list.
        pointAppAtClosedPort();
        MyhaoyouActivity screen = Robolectric.buildActivity(MyhaoyouActivity.class).setup().get();
        View bar = screen.findViewById(R.id.sidrbar);
        long now = SystemClock.uptimeMillis();
        // A touch at the middle of the bar would select a letter's section; with no rows it must
        // leave the list empty without throwing.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertEquals(0, Rows.count(screen.findViewById(R.id.country_lvcountry)));
    }

    @Test
    public void aRequestIsFoundSentSeenAndAnswered() {
        logIn("13800000003");
        MyhaoyouActivity mine = Robolectric.buildActivity(MyhaoyouActivity.class).setup().get();
        // txt_ok opens the search screen.
        mine.findViewById(R.id.txt_ok).performClick();
        Intent open = nextStarted(mine, ShuoshouhaiyActivity.class);
        ShuoshouhaiyActivity search = Robolectric.buildActivity(ShuoshouhaiyActivity.class, open).setup().get();
        // The spaces around the name are typed too, and the search still finds 小明.
        type(search, R.id.ed_data, " 小明 ");
        search.findViewById(R.id.btn_search).performClick();
        ListView found = search.findViewById(R.id.list_data);
        waitFor("search", () -> found.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("小明 加好友"), Rows.texts(found));
        Rows.row(found, 0).findViewById(R.id.btn_friend).performClick();
        waitFor("request", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        app().saveUser("");
        logIn("13800000001");
        MyhaoyouActivity his = Robolectric.buildActivity(MyhaoyouActivity.class).setup().get();
        // view_haoyou is visible, and tapping it opens the inbox.
        assertEquals(View.VISIBLE, his.findViewById(R.id.view_haoyou).getVisibility());
        his.findViewById(R.id.view_haoyou).performClick();
        NewMessageActivity inbox = Robolectric.buildActivity(NewMessageActivity.class, nextStarted(his, NewMessageActivity.class)).setup().get();
        // Two requests are waiting, from 小红 and 阿杰.
        waitFor("requests", () -> Rows.count(requests(inbox)) == 2);
        assertEquals(Arrays.asList("小红 我是小红 接受 拒绝", "阿杰 我是阿杰 接受 拒绝"), Rows.texts(requests(inbox)));

        // Accepting the first row turns its buttons into 已通过.
        Rows.row(requests(inbox), 0).findViewById(R.id.view_yes).performClick();
        waitFor("accepted", () -> Rows.texts(requests(inbox)).get(0).equals("小红 我是小红 已通过"));
        // Rejecting first asks for confirmation, and only the positive button turns the row to
        // 已驳回.
        Rows.row(requests(inbox), 1).findViewById(R.id.view_no).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否驳回该好友申请？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("rejected", () -> Rows.texts(requests(inbox)).get(1).equals("阿杰 我是阿杰 已驳回"));
        // The accepted sender, 小红, now appears in 小明's friends, and on the other side 小明 appears
        // under X.
        assertEquals(Arrays.asList("X 星光文化", "小红"), friends());

        app().saveUser("");
        logIn("13800000003");
        assertEquals(Arrays.asList("X 小明"), friends());
    }

    @Test
    public void anEmptySearchSendsNothing() {
        logIn("13800000003");
        ShuoshouhaiyActivity search = Robolectric.buildActivity(ShuoshouhaiyActivity.class).setup().get();
        List<String> sent = new ArrayList<>();
        // The listener records the URL on every event, so an empty list means not even a queued
        // request. It stays attached to the shared queue.
        BaseClass.mRequestQueue.addRequestEventListener((request, event) -> sent.add(request.getUrl()));
        type(search, R.id.ed_data, "   ");
        search.findViewById(R.id.btn_search).performClick();
        waitFor("a moment", () -> true);
        assertTrue(sent.toString(), sent.isEmpty());
        // The results list stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.list_data).getVisibility());
    }
}
