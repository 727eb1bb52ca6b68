/*
 * Tests of the one-to-one chat screen, opened with a friend's entry as the address book passes it.
 * `messages` reads the drawn rows back as "me:" or "them:" lines, deciding the side from each
 * row's first text gravity. A second user, driven through `OtherUser`, sends and reads over the
 * same server, so messages can arrive from outside the screen. Reopening a chat is checked against
 * a private static session list read by reflection.
 */
package com.midato.client.activity.liaotian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.OtherUser;
import com.midato.client.core.StalePolls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends AppTest {

    @Before
    public void quietEarlierPolls() throws Exception {
        // Runs before every test, on the application that all tests share.
        StalePolls.quiet(app());
    }

    /** A chat with a friend, opened as the address book opens it. */
    static ActivityController<ChatActivity> openChat(String code, String name) {
        SortModel friend = new SortModel();
        friend.setId(code);
        friend.setName(name);
        // The friend gets an empty picture URL and only the code and name the chat needs.
        friend.setUrl("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(BaseConfig.TongxunluInfoKey, friend);
        // The controller is returned rather than the activity, so a test can pause, stop and
        // destroy the screen itself.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The messages on the screen, in order: "me:" for the right side, "them:" for the left. */
    static List<String> messages(ChatActivity chat) {
        List<String> list = new ArrayList<>();
        LinearLayout rows = chat.findViewById(R.id.view_chat);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only `ViewGroup` children count as message rows; any other view among them is
            // skipped.
            if (rows.getChildAt(i) instanceof ViewGroup) {
                TextView text = firstText((ViewGroup) rows.getChildAt(i));
                // Masking keeps only the horizontal bits, so for example RIGHT combined with
                // CENTER_VERTICAL still counts as my side.
                boolean right = (text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
                list.add((right ? "me:" : "them:") + text.getText());
            }
        }
        return list;
    }

    private static TextView firstText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return (TextView) child;
            // Depth-first search: a nested group is entered only when it contains a TextView, so
            // the first one found in layout order is returned, and null when there is none.
            if (child instanceof ViewGroup && firstText((ViewGroup) child) != null) return firstText((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void aChatShowsItsHistorySendsAndReceives() throws Exception {
        logIn("13800000001");
        ChatActivity chat = openChat("u1002", "星光文化").get();
        List<String> history = Arrays.asList("me:您好，星光杯还能报名吗？", "them:可以的，报名到2030年底截止。", "me:好的，谢谢！");
        // History loads asynchronously. The wait ends at three rows, and the equality check then
        // also rules out extra rows.
        waitFor("history", () -> messages(chat).size() >= 3);
        assertEquals(history, messages(chat));

        type(chat, R.id.txt_chat, "明天见");
        chat.findViewById(R.id.btn_submit).performClick();
        // The input is cleared right after sending, before the message comes back and is drawn.
        assertEquals("", ((EditText) chat.findViewById(R.id.txt_chat)).getText().toString());
        waitFor("my message", () -> messages(chat).size() >= 4);

        // The friend sends to u1001, the logged-in user, through the server, so the fifth row can
        // only come from the screen receiving messages.
        new OtherUser(server.url(), "13800000002").post("/chat/send", "userCode", "u1001", "content", "不见不散");
        waitFor("their message", () -> messages(chat).size() >= 5);
        List<String> all = new ArrayList<>(history);
        all.add("me:明天见");
        all.add("them:不见不散");
        assertEquals(all, messages(chat));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        logIn("13800000001");
        OtherUser friend = new OtherUser(server.url(), "13800000002");
        // Counts the session's stored messages, read from id 0 by the friend, before the screen
        // opens.
        int before = friend.post("/chat/read", "id", "0", "sessionId", "msg-u1002-u1001").getJSONArray("content").length();
        ChatActivity chat = openChat("u1002", "星光文化").get();
        type(chat, R.id.txt_chat, "   ");
        chat.findViewById(R.id.btn_submit).performClick();
        // A blank message is not sent: the text stays in the box, and both the screen and the
        // server keep the earlier count.
        waitFor("history", () -> messages(chat).size() >= before);
        assertEquals("   ", ((EditText) chat.findViewById(R.id.txt_chat)).getText().toString());
        assertEquals(before, messages(chat).size());
        assertEquals(before, friend.post("/chat/read", "id", "0", "sessionId", "msg-u1002-u1001").getJSONArray("content").length());
    }

    @Test
    public void reopeningAChatShowsItsHistoryAgainUnderOneSession() throws Exception {
        logIn("13800000001");
        ActivityController<ChatActivity> first = openChat("u1002", "星光文化");
        waitFor("history", () -> messages(first.get()).size() >= 3);
        // The first screen is taken through its full teardown before the same chat is opened
        // again.
        first.pause().stop().destroy();
        ChatActivity again = openChat("u1002", "星光文化").get();
        // The destroyed activity still holds its drawn rows, so its list serves as the expected
        // history.
        waitFor("history again", () -> messages(again).size() >= messages(first.get()).size());
        assertEquals(messages(first.get()), messages(again));

        Field sessions = BaseClass.class.getDeclaredField("list_liaotian");
        sessions.setAccessible(true);
        // Reopening must reuse the one entry in the private static session list `list_liaotian`,
        // not add a second.
        assertEquals(1, ((List<?>) sessions.get(null)).size());
    }
}
