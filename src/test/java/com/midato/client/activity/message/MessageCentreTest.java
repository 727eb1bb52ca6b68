/*
 * One test sets up server state through OtherUser clients acting from other devices: 13800000003
 * writes to u1001, and 13800000001 accepts the first waiting request. It then logs in as
 * 13800000001 and checks the conversations in MainActivity and MyXiaoxiActivity, the friends tab
 * with its index bar, and the feed shortcut. Each screen is checked only after the rows it waits
 * for have arrived.
 */
package com.midato.client.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.activity.liaotian.ChatActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.OtherUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCentreTest extends AppTest {

    @Test
    public void theCentreListsConversationsAndFriendsAndOpensChatsAndTheFeed() throws Exception {
        // 小红 writes to 小明, and 小明 takes 阿杰's waiting request, from their own devices
        new OtherUser(server.url(), "13800000003").post("/chat/send", "userCode", "u1001", "content", "你好，我是小红");
        OtherUser me = new OtherUser(server.url(), "13800000001");
        // The first waiting request is 阿杰's, and it is accepted with status PASS.
        JSONArray requests = me.post("/friend/requestList").getJSONArray("content");
        me.post("/friend/response", "code", requests.getJSONObject(0).getString("id"), "status", "PASS");
        logIn("13800000001");

        MainActivity centre = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView conversations = centre.findViewById(R.id.list_View);
        waitFor("conversations", () -> Rows.count(conversations) == 2);
        // Both conversation screens must show these same two rows in this order.
        List<String> shown = Arrays.asList("小红 你好，我是小红", "星光文化 好的，谢谢！");
        assertEquals(shown, Rows.texts(conversations));
        // item_left of row 1 opens the chat with 星光文化, passed as a SortModel with id u1002.
        Rows.row(conversations, 1).findViewById(R.id.item_left).performClick();
        Intent chat = nextStarted(centre, ChatActivity.class);
        SortModel friend = (SortModel) chat.getSerializableExtra(BaseConfig.TongxunluInfoKey);
        assertEquals("u1002 星光文化", friend.getId() + " " + friend.getName());

        MyXiaoxiActivity list = Robolectric.buildActivity(MyXiaoxiActivity.class).setup().get();
        ListView listed = list.findViewById(R.id.list_View);
        waitFor("message list", () -> Rows.count(listed) == 2);
        assertEquals(shown, Rows.texts(listed));

        // The friends list exists only after area_2 switches tabs, hence the null check in the
        // wait.
        centre.findViewById(R.id.area_2).performClick();
        waitFor("friends", () -> centre.findViewById(R.id.country_lvcountry) != null
                && Rows.count(centre.findViewById(R.id.country_lvcountry)) == 2);
        ListView friends = centre.findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("A 阿杰", "X 星光文化"), Rows.texts(friends));
        View bar = centre.findViewById(R.id.sidrbar);
        float x = bar.getWidth() / 2f;
        // The bar is treated as 27 equal slots, and 23.5/27 of its height is the middle of slot
        // 23, where the test expects the letter X.
        float y = bar.getHeight() * 23.5f / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals("X", ((TextView) centre.findViewById(R.id.dialog)).getText().toString());
        // X's section starts at position 1, 星光文化, and the selection jumps there.
        assertEquals(1, friends.getSelectedItemPosition());
        // Moving to 0.5/27, the middle of the first slot, selects position 0, 阿杰.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bar.getHeight() * 0.5f / 27, 0));
        assertEquals(0, friends.getSelectedItemPosition());
        friends.performItemClick(Rows.row(friends, 0), 0, 0);
        chat = nextStarted(centre, ChatActivity.class);
        // Tapping row 0 opens the chat with u1004.
        assertEquals("u1004", ((SortModel) chat.getSerializableExtra(BaseConfig.TongxunluInfoKey)).getId());

        centre.findViewById(R.id.area_3).performClick();
        Intent feed = nextStarted(centre, DLLActivity.class);
        // area_3 opens the feed with DongtaiType 1.
        assertEquals(1, feed.getIntExtra(BaseConfig.DongtaiType, 0));
    }
}
