/*
 * Checks that a home-screen news row shows its title and summary and, when tapped, opens
 * NewsDetailActivity with id "2". That screen must show the title, content and image, and close on
 * the back button.
 */
package com.midato.client.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsDetailActivityTest extends AppTest {

    @Test
    public void aNewsRowOnTheHomeScreenOpensTheItem() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup news = home.findViewById(R.id.view_newsContent);
        // The news section holds three children, and child 1 is the item with id "2".
        waitFor("news", () -> news.getChildCount() == 3);
        List<String> texts = new ArrayList<>();
        visibleTexts(news.getChildAt(1), texts);
        assertEquals("[新年合唱音乐会招募合唱团员, 和星光合唱团一起用歌声迎接新年。]", texts.toString());

        news.getChildAt(1).performClick();
        Intent open = nextStarted(home, NewsDetailActivity.class);
        assertEquals("2", open.getStringExtra("id"));
        Activity item = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("新年合唱音乐会招募合唱团员", ((TextView) item.findViewById(R.id.txt_title)).getText().toString());
        // The content is trimmed before comparing, so surrounding whitespace does not matter.
        assertEquals("新年合唱音乐会现场欢迎观众报名加入合唱。", ((TextView) item.findViewById(R.id.txt_content)).getText().toString().trim());
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_pic).getVisibility());
        item.findViewById(R.id.btn_back).performClick();
        // The back button finishes the screen.
        assertTrue(item.isFinishing());
    }
}
