/*
 * Tests the feed screen DLLActivity for type 0 (own) and type 1 (friends). Helpers render rows
 * straight from the screen's adapter and flatten each one into a comparable string of its visible
 * texts, minus times and the reply label, plus a picture count. Post rows are told apart from the
 * like and comment rows beneath them by whether view_content is visible. The tests cover paging, a
 * like being toggled and kept, and a comment and a reply alongside a second user's comment posted
 * through OtherUser. Each change is checked again on a freshly opened feed to prove the server
 * stored it.
 */
package com.midato.client.activity.dongtai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.OtherUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FeedTest extends AppTest {

    /** The feed screen of a type (0 mine, 1 friends'), loaded. */
    static DLLActivity openFeed(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DLLActivity.class).putExtra(BaseConfig.DongtaiType, type);
        DLLActivity feed = Robolectric.buildActivity(DLLActivity.class, intent).setup().get();
        // Waits until the adapter has more than one row, because row 0 holds just the user's name.
        waitFor("feed", () -> feed.adapter.getCount() > 1);
        return feed;
    }

    static View render(DLLActivity feed, int i) {
        // A null convertView builds a new view on every call, so a row must be rendered again
        // after a change to show its new data.
        return feed.adapter.getView(i, null, feed.list_data);
    }

    /** A row as drawn: its texts without times, and how many pictures it shows. */
    static String row(DLLActivity feed, int i) {
        View view = render(feed, i);
        List<String> texts = new ArrayList<>();
        visibleTexts(view, texts);
        // Drops any text containing a time such as "10:05", and the bare 回复 label, so the row
        // strings do not depend on when the data was made.
        texts.removeIf(t -> t.matches(".*\\d:\\d\\d.*") || t.equals("回复"));
        // One picture counts for the single image view, plus each ImageView in the image grid when
        // it is shown. A row with no pictures gets no suffix, for example "… [1 pic]" versus plain
        // text.
        int pictures = view.findViewById(R.id.img_image).getVisibility() == View.VISIBLE ? 1 : 0;
        if (view.findViewById(R.id.view_imagelist).getVisibility() == View.VISIBLE) {
            pictures += images((ViewGroup) view.findViewById(R.id.view_imagelist));
        }
        return String.join(" ", texts) + (pictures > 0 ? " [" + pictures + " pic]" : "");
    }

    private static int images(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // ImageViews count 1 each, other groups are searched recursively, and other views
            // count 0.
            n += child instanceof ImageView ? 1 : child instanceof ViewGroup ? images((ViewGroup) child) : 0;
        }
        return n;
    }

    static List<String> rows(DLLActivity feed) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < feed.adapter.getCount(); i++) list.add(row(feed, i));
        return list;
    }

    static int posts(DLLActivity feed) {
        int n = 0;
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            // Only post rows show view_content, so this counts posts and leaves out like and
            // comment rows.
            n += render(feed, i).findViewById(R.id.view_content).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The seed mood of u1002, as its writer's feed lists it. */
    static String moodId(OtherUser writer) throws Exception {
        JSONArray items = writer.post("/dll/myFriendDll", "page", "0", "size", "50").getJSONArray("content");
        // Returns the id of the first SHUOSHUO item. If none exists, getJSONObject throws once the
        // index passes the end, failing the test.
        for (int i = 0; ; i++) {
            if (items.getJSONObject(i).getString("type").equals("SHUOSHUO")) return items.getJSONObject(i).getString("id");
        }
    }

    @Test
    public void theFriendsFeedShowsPostsWithPicturesAndIsPaged() {
        logIn("13800000001");
        DLLActivity feed = openFeed(1);
        List<String> rows = rows(feed);
        assertEquals("小明", rows.get(0));
        // Row 1 is the first post: its writer, its text, and one picture.
        assertEquals("星光文化 周末去山里采风，风景真好。 [1 pic]", rows.get(1));
        assertEquals(5, posts(feed));

        ListAdapter list = feed.list_data.getAdapter();
        // The last row is load-more. Page two takes the feed from 5 posts to 7, and the earlier
        // rows must stay unchanged at the front.
        list.getView(list.getCount() - 1, null, feed.list_data).performClick();
        waitFor("page 2", () -> posts(feed) == 7);
        assertEquals(rows, rows(feed).subList(0, rows.size()));
        List<String> my = rows(openFeed(0));
        assertEquals(3, my.size());
        assertTrue(my.get(1), my.get(1).startsWith("小明 "));
    }

    @Test
    public void aPostIsLikedAndUnliked() {
        logIn("13800000001");
        DLLActivity feed = openFeed(1);
        // Row 2 is the post's like-and-comment bar, with the comment count matched loosely.
        assertTrue(row(feed, 2).matches("赞 0 评论 \\d+"));
        render(feed, 2).findViewById(R.id.view_zanclick).performClick();
        waitFor("like", () -> row(feed, 2).startsWith("赞 1 "));
        assertTrue(row(feed, 2).matches("赞 1 评论 \\d+ 赞： 小明"));
        // A freshly opened feed shows the same bar, so the like was stored by the server.
        assertEquals(row(feed, 2), row(openFeed(1), 2));

        render(feed, 2).findViewById(R.id.view_zanclick).performClick();
        waitFor("unlike", () -> row(feed, 2).startsWith("赞 0 "));
        assertTrue(row(feed, 2).matches("赞 0 评论 \\d+"));
        assertEquals(row(feed, 2), row(openFeed(1), 2));
    }

    @Test
    public void aCommentAndAReplyShowUnderThePost() throws Exception {
        OtherUser writer = new OtherUser(server.url(), "13800000002");
        // The second user comments on their own mood through the API before the feed opens, so the
        // comment appears as row 3 under the post.
        writer.post("/dynamiccomment/save", "content", "欢迎来玩", "biz", moodId(writer), "entity", "DLL");
        logIn("13800000001");
        DLLActivity feed = openFeed(1);
        assertEquals("星光文化 欢迎来玩", row(feed, 3));

        View likes = render(feed, 2);
        // The comment box opens inside the same rendered view, so typing and sending also go
        // through that view.
        likes.findViewById(R.id.view_pingl).performClick();
        assertEquals(View.VISIBLE, likes.findViewById(R.id.view_chart).getVisibility());
        type(likes, R.id.txt_remark, "真美");
        likes.findViewById(R.id.btn_sure).performClick();
        // The new comment takes row 3 and pushes the earlier comment down to row 4.
        waitFor("comment", () -> row(feed, 3).equals("小明 真美"));

        View comment = render(feed, 4);
        ((View) findText(comment, "回复").getParent()).performClick();
        type(comment, R.id.txt_remark, "谢谢邀请");
        comment.findViewById(R.id.btn_sure).performClick();
        waitFor("reply", () -> row(feed, 5).equals("小明 回复@星光文化 谢谢邀请"));

        // Rows 1 to 5 of a fresh feed: the post, its bar now counting 3 comments, then the
        // comments in the order they are shown.
        List<String> again = rows(openFeed(1)).subList(1, 6);
        assertEquals(Arrays.asList("星光文化 周末去山里采风，风景真好。 [1 pic]", "赞 0 评论 3",
                "小明 真美", "星光文化 欢迎来玩", "小明 回复@星光文化 谢谢邀请"), again);
    }

    /**
     * Sets text on a field inside a rendered row, rather than inside an activity.
     */
    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    private static TextView findText(View view, String text) {
        // Depth-first: returns the first TextView whose text equals the given one exactly, or
        // null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
