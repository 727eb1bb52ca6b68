/*
 * Drives the event detail screen against the test server, opening it as the home page does, with
 * an event that carries only its code. The first test signs one user up to act101 through the
 * server before opening the detail. It then checks the texts, counts, album pages and participant
 * strip, and follows taps into the participant and rules screens. The second test logs in and
 * toggles the favourite twice, checking each toast and the server's favourite list. It then shares
 * through a chooser, waits for the server to count the share, restarts the screen to see the new
 * count, and opens the report screen.
 */
package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.midato.client.R;
import com.midato.client.activity.report.ReportWebActivity;
import com.midato.client.data.ReportEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EventDetailTest extends EventsTest {

    @Test
    public void theDetailShowsAlbumTextsCountsParticipantsAndRules() throws Exception {
        // The sign-up is made before the detail opens, so the count of "已有1人报名" and the one-child
        // strip below depend on it.
        join(token("13800000003"), "act101", "李红");
        HuodongDetailActivity detail = openDetail("act101").get();
        waitFor("detail", () -> "新年合唱音乐会".equals(text(detail, R.id.txt_matname)));
        assertEquals("徐汇区漕溪北路1号星光剧场", text(detail, R.id.txt_macth_didian));
        assertEquals("发布者：星光文化", text(detail, R.id.txt_promulgator));
        assertEquals("2026-12-01 09:00至2030-12-31 18:00", text(detail, R.id.txt_baomingtime));
        assertEquals("2031-01-10 19:00至2031-01-10 21:30", text(detail, R.id.txt_huodongtime));
        assertEquals("已有1人报名", text(detail, R.id.txt_baomingsu));
        assertEquals("4", text(detail, R.id.txt_share));
        // Only a lower bound is checked, as the visit number depends on how many times the event
        // has been opened before.
        assertTrue(Integer.parseInt(text(detail, R.id.txt_fangwen)) > 35);
        // The album is the first child of the lun_xiang container, not the container itself; its
        // adapter is checked for null because it may not be set yet.
        ViewPager album = (ViewPager) ((ViewGroup) detail.findViewById(R.id.lun_xiang)).getChildAt(0);
        waitFor("album", () -> album.getAdapter() != null && album.getAdapter().getCount() == 2);

        ViewGroup strip = detail.findViewById(R.id.view_xuanshou);
        waitFor("participants", () -> strip.getChildCount() == 1);
        // With a participant in the strip, the no-data placeholder is expected to be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.view_nodata).getVisibility());
        strip.getChildAt(0).performClick();
        // follow opens the screen from the intent the detail started last, so it must come
        // straight after the click that starts it.
        CanJiaInfoActivity person = follow(detail, CanJiaInfoActivity.class);
        assertEquals("李红", text(person, R.id.txt_name));
        assertEquals("19岁", text(person, R.id.txt_age));

        detail.findViewById(R.id.btn_guize).performClick();
        HuoDongGuiZeActivity rules = follow(detail, HuoDongGuiZeActivity.class);
        assertEquals("用歌声迎接新年", text(rules, R.id.txt_zhuti));
        assertEquals("热爱唱歌的朋友", text(rules, R.id.txt_duixiang));
        assertEquals("免费", text(rules, R.id.txt_hdfy));
        assertEquals(View.GONE, rules.findViewById(R.id.lin_meiti).getVisibility());
    }

    @Test
    public void favouriteShareAndReport() throws Exception {
        logIn("13800000001");
        ActivityController<HuodongDetailActivity> opened = openDetail("act102");
        HuodongDetailActivity detail = opened.get();
        waitFor("detail", () -> "声乐公开课".equals(text(detail, R.id.txt_matname)));

        // The same button toggles: this first click favourites and the second click below cancels,
        // which is why the server list drops back to zero.
        detail.findViewById(R.id.btn_shoucang).performClick();
        waitFor("favourite", () -> "已收藏".equals(text(detail, R.id.txt_shouchang)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONObject mine = call(app().getToken(), "/favorite/myavtivity");
        // Only the first entry is read, so this user is expected to have no other favourites.
        assertEquals("act102", mine.getJSONArray("content").getJSONObject(0).getJSONObject("activity").getString("code"));
        detail.findViewById(R.id.btn_shoucang).performClick();
        waitFor("unfavourite", () -> "收藏".equals(text(detail, R.id.txt_shouchang)));
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call(app().getToken(), "/favorite/myavtivity").getInt("totalElements"));

        detail.findViewById(R.id.btn_share).performClick();
        // The share goes out as an ACTION_CHOOSER intent; the real send intent is wrapped inside
        // it under EXTRA_INTENT.
        Intent send = nextStarted(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("声乐公开课", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(server.url() + "/r/ACT!act102!u1001"));
        // the share is counted by a request of its own; the detail shows the count when it is opened again
        waitFor("share counted", () -> {
            // The lambda cannot throw the checked exceptions of call, so they are rethrown as an
            // AssertionError.
            try {
                // (read from the list: opening the event would count a visit each time)
                return call(null, "/activity/findAll", "searchText", "声乐公开课").getJSONArray("content").getJSONObject(0).getInt("sharenum") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Cycling the activity through stop and restart makes it load the event again, which is
        // where the new share count shows.
        opened.pause().stop().restart().start().resume();
        waitFor("share count", () -> "2".equals(text(detail, R.id.txt_share)));

        detail.findViewById(R.id.btn_jubao).performClick();
        Intent report = nextStarted(detail, ReportWebActivity.class);
        // The report screen receives a ReportEntity under "info" whose biz is the event code.
        assertEquals("act102", ((ReportEntity) report.getSerializableExtra("info")).getBiz());
    }
}
