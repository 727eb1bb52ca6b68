/*
 * Tests MacthDetailActivity opened from a match code, and the screens it leads to. Each test
 * builds the detail through openDetail, taps a button, and follows the intent it started or the
 * toast it showed. Server effects such as favourites and share counts are confirmed from copies of
 * the server's stored data. One test stands up a one-shot loopback HTTP server whose reply is held
 * back, to check that the rules page builds before its embedded picture arrives.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.Tongji.TongjiListActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.main.Sent;
import com.midato.client.activity.report.ReportWebActivity;
import com.midato.client.core.ui.SlideShowView;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.ReportEntity;
import com.midato.client.data.XuanShouInfo;
import com.norrotec.android.AndroidUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MatchDetailTest extends MatchAppTest {

    @Test
    public void theDetailShowsTheMatchItsTopContestantsStatsAndAlbum() {
        MacthDetailActivity screen = openDetail("mat201");
        assertEquals("星光杯青年歌手大赛", shown(screen, R.id.txt_matname));
        assertEquals("星光文化线上赛场", shown(screen, R.id.txt_pingtai));
        assertEquals("星光文化", shown(screen, R.id.txt_zhuban));
        // 224 equals 128 + 96, the vote counts ContestantPageTest reads for maj301 and maj302 of
        // mat201.
        assertEquals("224", shown(screen, R.id.txt_toupiaosu));
        assertEquals("已有2人报名", shown(screen, R.id.txt_baomingsu));
        assertEquals("2026-12-01 09:00至2030-12-31 18:00", shown(screen, R.id.txt_baomingtime));
        assertEquals("徐汇区漕溪北路1号星光剧场", shown(screen, R.id.txt_macth_didian));
        assertEquals("收藏", shown(screen, R.id.txt_shouchang));

        ViewGroup grid = screen.findViewById(R.id.view_xuanshou);
        waitFor("contestants", () -> grid.getChildCount() > 0);
        List<String> cells = texts(grid);
        // indexOf places 128 before 96, so the higher-voted contestant comes first in the grid.
        assertTrue(cells.toString(), cells.indexOf("128") < cells.indexOf("96") && cells.contains("李红") && cells.contains("张杰"));
        View top = screen.findViewById(R.id.xuanshou1);
        assertEquals("maj301", ((XuanShouInfo) top.getTag()).getId());
        // Only two contestants are shown, so the third cell stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.xuanshou3).getVisibility());
        top.performClick();
        // The tapped cell passes its XuanShouInfo tag under "info".
        assertEquals("maj301", ((XuanShouInfo) nextStarted(screen, XuanShouActivity.class).getSerializableExtra("info")).getId());

        ListView stats = screen.findViewById(R.id.lin_list);
        // The stats adapter is set only after the reply, so row 0 cannot be read earlier.
        waitFor("stats", () -> stats.getAdapter() != null);
        List<String> statTexts = row(stats, 0);
        assertTrue(statTexts.toString(), statTexts.containsAll(Arrays.asList("晋级", "待定", "1")));
        // The row is drawn fresh from the adapter, and its btn_2 opens TongjiListActivity with the
        // match code under "biz".
        stats.getAdapter().getView(0, null, stats).findViewById(R.id.btn_2).performClick();
        Intent tongji = nextStarted(screen, TongjiListActivity.class);
        assertEquals("mat201", tongji.getStringExtra("biz"));

        // The first child of SlideShowView is its ViewPager, whose adapter count is the number of
        // album pictures.
        ViewPager album = (ViewPager) ((SlideShowView) screen.findViewById(R.id.lun_xiang)).getChildAt(0);
        waitFor("album", () -> album.getAdapter() != null);
        assertEquals(2, album.getAdapter().getCount());
    }

    @Test
    public void theRulesPageShowsTheMatchsTexts() {
        MacthDetailActivity detail = openDetail("mat201");
        detail.findViewById(R.id.btn_guize).performClick();
        Intent open = nextStarted(detail, MacthGuiZeActivity.class);
        MacthGuiZeActivity rules = Robolectric.buildActivity(MacthGuiZeActivity.class, open).setup().get();
        // Both texts load asynchronously, so the test waits for both before asserting.
        waitFor("rules", () -> shown(rules, R.id.txt_jianjie).startsWith("面向全国青年歌手的声乐比赛")
                && !shown(rules, R.id.txt_jiangxiang).isEmpty());
        // The prize text is trimmed because the drawn text has surrounding whitespace.
        assertEquals("冠军奖金5000元，亚军3000元，季军1000元。", shown(rules, R.id.txt_jiangxiang).trim());
        assertEquals("免费", shown(rules, R.id.txt_hdfy));
        assertEquals(View.GONE, rules.findViewById(R.id.lin_meiti).getVisibility());
    }

    @Test
    public void theRulesPageOpensWhileItsPictureIsStillOnTheWay() throws Exception {
        // Port 0 picks any free port. A backlog of 1 on loopback is enough for the single picture
        // request.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The latch holds the reply until the screen has been set up, so the picture is still
            // pending throughout setup.
            CountDownLatch answer = new CountDownLatch(1);
            new Thread(() -> {
                try (Socket call = slow.accept()) {
                    answer.await();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
                    // A hand-written HTTP/1.1 reply. Content-Length and Connection: close let the
                    // client know when the PNG ends.
                    call.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: "
                            + png.size() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    png.writeTo(call.getOutputStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            MacthEntity match = new MacthEntity();
            match.setTypecontent("赛程<img src=\"http://127.0.0.1:" + slow.getLocalPort() + "/plan.png\">");
            long start = System.currentTimeMillis();
            MacthGuiZeActivity rules = Robolectric.buildActivity(MacthGuiZeActivity.class,
                    new Intent().putExtra("info", match)).setup().get();
            // The reply cannot come before the countdown below, which runs only after setup
            // returns. A screen that waited for the picture during setup would hang here instead
            // of finishing within 5 seconds.
            assertTrue("the screen waited for the picture", System.currentTimeMillis() - start < 5000);
            answer.countDown();
            TextView text = rules.findViewById(R.id.txt_jianjie);
            // The text becomes a Spanned with exactly one ImageSpan only once the picture has been
            // fetched and set.
            waitFor("the picture", () -> text.getText() instanceof Spanned
                    && ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length == 1);
            ImageSpan picture = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
            // The expected width is twice AndroidUtils.sdp640(630), whatever the 40-pixel source
            // width.
            assertEquals(AndroidUtils.sdp640(630) * 2, picture.getDrawable().getBounds().width());
        }
    }

    @Test
    public void favouritingTogglesOnTheServer() {
        logIn("13800000001");
        Sent sent = Sent.record();
        MacthDetailActivity screen = openDetail("mat201");
        // the screen asks for the match twice, and either reply redraws the favourite state
        waitFor("the screen's replies", sent.open::isEmpty);
        screen.findViewById(R.id.btn_shoucang).performClick();
        // The toggle is a server call, so the label is polled. The stored favourites then hold one
        // entry.
        waitFor("favourite", () -> "已收藏".equals(shown(screen, R.id.txt_shouchang)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored("favorites").size());
        // A newly opened detail reads the favourite state from the server, not from the first
        // screen.
        assertEquals("已收藏", shown(openDetail("mat201"), R.id.txt_shouchang));

        screen.findViewById(R.id.btn_shoucang).performClick();
        waitFor("unfavourite", () -> "收藏".equals(shown(screen, R.id.txt_shouchang)));
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        // A second tap removes the stored favourite.
        assertTrue(stored("favorites").isEmpty());
    }

    @Test
    public void sharingHandsTheMatchToTheChooserAndCountsTheShare() {
        logIn("13800000001");
        MacthDetailActivity screen = openDetail("mat201");
        screen.findViewById(R.id.btn_share).performClick();
        Intent send = shared(screen);
        assertEquals("星光杯青年歌手大赛", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/r/MAT!mat201"));
        // The share is counted by a separate server call, so the count is polled until it reads
        // 37.
        waitFor("share counted", () -> storedMatch("mat201").get("sharenum").getAsInt() == 37);
    }

    @Test
    public void reportOpensTheReportPageForTheMatch() {
        logIn("13800000001");
        MacthDetailActivity screen = openDetail("mat201");
        screen.findViewById(R.id.btn_jubao).performClick();
        Intent report = nextStarted(screen, ReportWebActivity.class);
        ReportEntity info = (ReportEntity) report.getSerializableExtra("info");
        assertEquals("MAT", info.getEntity());
        assertEquals("mat201", info.getBiz());
    }

    @Test
    public void signingUpIsRefusedWhileTheMatchIsRunningWithoutALoginAndTwice() {
        // mat203 is running, so sign-up is refused with a toast and no screen is started.
        MacthDetailActivity running = openDetail("mat203");
        running.findViewById(R.id.btn_baoming).performClick();
        assertEquals("比赛进行中！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(running).peekNextStartedActivity());

        MacthDetailActivity open = openDetail("mat201");
        open.findViewById(R.id.btn_baoming).performClick();
        // Without a login, tapping sign-up opens LoginActivity.
        nextStarted(open, LoginActivity.class);

        // 13800000003 already holds maj301 in mat201, the entry MyMatchesTest cancels.
        logIn("13800000003");
        MacthDetailActivity again = openDetail("mat201");
        again.findViewById(R.id.btn_baoming).performClick();
        waitFor("refused", () -> "您已经报名了".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every started-for-result intent to prove the form was never opened.
        for (IntentForResult started; (started = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(ApplyMatchActivity.class.getName(), started.intent.getComponent().getClassName());
        }
    }
}
