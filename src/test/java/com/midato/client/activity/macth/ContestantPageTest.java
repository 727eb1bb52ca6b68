/*
 * Drives contestant pages under Robolectric. openContestant builds a match's contestant list and
 * taps the wanted contestant's avatar, then builds the page from the intent that tap started and
 * waits for its answers. The tests check the shown fields, audio and video playback, the photo and
 * fan screens, the once-a-day vote, and the refusals for an enterprise account. Writes are
 * confirmed by reading copies of the server's stored joins and votes through the MatchAppTest
 * helpers.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.midato.client.R;
import com.midato.client.activity.huodong.CanJiaActivity;
import com.midato.client.activity.photo.PhotoActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.player.MusicOnline;
import com.midato.client.core.player.MusicPlayer;
import com.midato.client.data.ImageInfo;
import com.midato.client.data.XuanShouInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class ContestantPageTest extends MatchAppTest {

    /** a contestant's page as a tap in the match's contestant list opens it */
    @SuppressWarnings("unchecked")
    static XuanShouActivity openContestant(String mat, String code) {
        MacthXuanshouList all = Robolectric.buildActivity(MacthXuanshouList.class, new Intent().putExtra("biz", mat)).setup().get();
        ListView list = all.findViewById(R.id.list_data);
        // The list fills in only after the server replies. Without this wait the loop below would
        // see zero rows and tap nothing.
        waitFor("contestants", () -> adapterOf(list).getCount() > 0);
        for (int i = 0; i < adapterOf(list).getCount(); i++) {
            // Each adapter item is the list of contestants drawn in one row. The unchecked cast is
            // why the method carries SuppressWarnings.
            List<XuanShouInfo> pair = (List<XuanShouInfo>) adapterOf(list).getItem(i);
            for (int k = 0; k < pair.size(); k++) {
                if (pair.get(k).getId().equals(code)) {
                    // Index 0 maps to the left avatar and any other index to the right one. The
                    // row is built fresh by the adapter, so the click runs that bound row's
                    // listener. If no id matches, nothing is tapped and no XuanShouActivity intent
                    // exists for the next step.
                    rowView(list, i).findViewById(k == 0 ? R.id.im_touxiangl : R.id.im_touxiangr).performClick();
                }
            }
        }
        // A tap only records the started intent in Robolectric. The page is built from that intent
        // so it gets exactly the extras the list put in it.
        XuanShouActivity page = Robolectric.buildActivity(XuanShouActivity.class, nextStarted(all, XuanShouActivity.class)).setup().get();
        // The answers in lin_apply are drawn once the contestant's data arrives. Returning earlier
        // would hand callers a page with empty fields.
        waitFor("contestant loaded", () -> ((ViewGroup) page.findViewById(R.id.lin_apply)).getChildCount() > 0);
        return page;
    }

    @Test
    public void aSingersPageShowsPhotosTextsTheChangbaWorkAndFans() throws Exception {
        XuanShouActivity page = openContestant("mat201", "maj301");
        assertEquals("李红", shown(page, R.id.txt_name));
        assertEquals("比赛：星光杯青年歌手大赛", shown(page, R.id.txt_mat));
        assertEquals("口号：用歌声点亮舞台", shown(page, R.id.txt_kouhao));
        assertEquals("128", shown(page, R.id.txt_piao));
        List<String> answers = texts(page.findViewById(R.id.lin_apply));
        // Each answer is drawn as label, two spaces, then value. An individual entry also shows no
        // group-member answer, as the next check requires.
        assertTrue(answers.toString(), answers.contains("参赛形式  个人") && answers.contains("年龄  19"));
        assertTrue(answers.toString(), answers.stream().noneMatch(a -> a.startsWith("组合成员姓名")));

        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_yin).getVisibility());
        assertEquals("月亮代表我的心", shown(page, R.id.txt_yinname));
        String work = BaseConfig.url + "/files/changba/w3001.wav";
        // Registers the work's URL with ShadowMediaPlayer, with a 2000 ms duration and no
        // preparation delay. An unregistered source would not prepare in the shadow, so playback
        // would never start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(work), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MusicOnline music = page.findViewById(R.id.view_music);
        ((ViewGroup) music.getChildAt(0)).getChildAt(0).performClick();
        // musicPlayer is a private field of MusicOnline, read by reflection to reach its
        // MediaPlayer. Renaming that field makes this test fail with NoSuchFieldException.
        Field held = MusicOnline.class.getDeclaredField("musicPlayer");
        held.setAccessible(true);
        MediaPlayer player = ((MusicPlayer) held.get(music)).mediaPlayer;
        // Playback starts only after the asynchronous prepare, so the test polls isPlaying instead
        // of asserting it at once.
        waitFor("playing", player::isPlaying);
        assertEquals(DataSource.toDataSource(work), shadowOf(player).getDataSource());

        // The album image gets its tag once the photos have loaded. Clicking earlier could open
        // the viewer without them.
        waitFor("photos", () -> page.findViewById(R.id.im_xiangce2).getTag() != null);
        page.findViewById(R.id.im_xiangce2).performClick();
        Intent photos = nextStarted(page, PhotoActivity.class);
        assertEquals(2, ((ImageInfo) photos.getSerializableExtra(BaseConfig.ImageInfoKey)).getListimages().size());

        ViewGroup fans = page.findViewById(R.id.view_xuanshou);
        waitFor("fans", () -> fans.getChildCount() == 2);
        page.findViewById(R.id.btn_more).performClick();
        Intent more = nextStarted(page, CanJiaActivity.class);
        CanJiaActivity fanList = Robolectric.buildActivity(CanJiaActivity.class, more).setup().get();
        assertEquals("粉丝", shown(fanList, R.id.txt_title));
        ListView list = fanList.findViewById(R.id.list_data);
        waitFor("fan list", () -> rows(list).contains("小明") && rows(list).contains("阿杰"));
    }

    @Test
    public void aWritersPageShowsTheTextAndAVideoEntryPlaysItsVideo() {
        XuanShouActivity writer = openContestant("mat203", "maj303");
        assertEquals(View.VISIBLE, writer.findViewById(R.id.lin_txt).getVisibility());
        assertEquals("村口的老槐树，还在等我回家；河边的石板路，记得我的年华。", shown(writer, R.id.txt_wenzi));

        // storedJoin returns a deep copy, so editing it leaves maj302 untouched. The copy becomes
        // a new contestant maj399 in mat202: its answers are emptied, its music type is dropped,
        // and a video of type 2 pointing at the test server is added.
        JsonObject pianist = storedJoin("maj302");
        pianist.addProperty("code", "maj399");
        pianist.addProperty("mat", "mat202");
        pianist.getAsJsonObject("values").entrySet().clear();
        pianist.remove("musicType");
        pianist.addProperty("videoType", "2");
        pianist.addProperty("thirdVideo", server.url() + "/media/video.mp4");
        addStored("matjoins", pianist);
        XuanShouActivity page = openContestant("mat202", "maj399");
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_shi).getVisibility());
        // The play button fills video_player, and its first child is the VideoView whose URI is
        // checked.
        page.findViewById(R.id.play_btn).performClick();
        ViewGroup player = page.findViewById(R.id.video_player);
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(server.url() + "/media/video.mp4", video.getVideoURIString());
    }

    @Test
    public void aVoteIsStoredOnceADay() {
        logIn("13800000001");
        XuanShouActivity page = openContestant("mat201", "maj302");
        assertEquals("96", shown(page, R.id.txt_piao));
        page.findViewById(R.id.txt_toupiao).performClick();
        // The vote is a server round trip, so the count is polled until it moves from 96 to 97.
        waitFor("voted", () -> "97".equals(shown(page, R.id.txt_piao)));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(97, storedJoin("maj302").get("votenum").getAsInt());
        // The newest stored vote is the last in the list. Its "lin" field holds the voter's user
        // code.
        JsonObject vote = stored("votes").get(stored("votes").size() - 1);
        assertEquals(user("13800000001"), vote.get("lin").getAsString());
        // A successful vote also opens the share chooser, with a link carrying /r/MAJ!maj302.
        assertTrue(shared(page).getStringExtra(Intent.EXTRA_TEXT).contains("/r/MAJ!maj302"));

        // A second vote on the same day gets a refusal toast. Both the screen and the server stay
        // at 97.
        page.findViewById(R.id.txt_toupiao).performClick();
        waitFor("refused", () -> "您今天已经为TA投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("97", shown(page, R.id.txt_piao));
        assertEquals(97, storedJoin("maj302").get("votenum").getAsInt());
    }

    @Test
    public void anEnterpriseCanNeitherVoteNorSignUp() {
        logIn("13800000002");
        XuanShouActivity page = openContestant("mat201", "maj301");
        page.findViewById(R.id.txt_toupiao).performClick();
        // These toasts are asserted without waiting, and the server count is still 128 afterwards.
        assertEquals("企业账户不能投票！", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.txt_baoming).performClick();
        assertEquals("企业账户不能报名！", ShadowToast.getTextOfLatestToast());
        assertEquals(128, storedJoin("maj301").get("votenum").getAsInt());
    }
}
