/*
 * Tests on the MatchAppTest base covering the album list (ImageListActivity with ImageShowType 1),
 * an album's photos, and swiping through them in PhotoActivity. They also cover the message for a
 * user with no albums, and the contestant slides of XuanShouPhotoActivity with voting, a friend
 * invitation and sharing. Each screen is built from the intent the previous one started.
 */
package com.midato.client.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.midato.client.R;
import com.midato.client.activity.macth.MatchAppTest;
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.imageslider.SliderLayout;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.XuanShouInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoTest extends MatchAppTest {

    /** a finger moving across the screen from one x to another in a quick stroke */
    static void swipe(Activity screen, float fromX, float toX) {
        // Sends down, move to the midpoint and up along y = 400, 10 ms apart, dispatched to the
        // whole activity.
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void theUsersAlbumsOpenToTheirPhotosAndTheTappedPhotoSwipes() throws Exception {
        logIn("13800000001");
        Intent albums = new Intent().putExtra(BaseConfig.ImageShowType, 1);
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, albums).setup().get();
        ListView rows = list.findViewById(R.id.list_data);
        // Both albums come in a single adapter row, and view_1 in that row opens one of them.
        waitFor("albums", () -> adapterOf(rows).getCount() == 1);
        View row = rowView(rows, 0);
        assertEquals(Arrays.asList("2026演出照", "练习日常"), texts(row));
        row.findViewById(R.id.view_1).performClick();

        ImageListActivity album = Robolectric.buildActivity(ImageListActivity.class, nextStarted(list, ImageListActivity.class)).setup().get();
        ListView photos = album.findViewById(R.id.list_data);
        waitFor("photos", () -> adapterOf(photos).getCount() == 1);
        View photoRow = rowView(photos, 0);
        assertEquals(Arrays.asList("开场", "合唱", "谢幕"), texts(photoRow));
        // The three photos share one row, and tapping view_2 opens the viewer at 2/3.
        photoRow.findViewById(R.id.view_2).performClick();

        Intent shown = nextStarted(album, PhotoActivity.class);
        // a swipe before the photos have come does nothing
        pointAppAtClosedPort();
        swipe(Robolectric.buildActivity(PhotoActivity.class, shown).setup().get(), 600, 100);
        BaseConfig.url = server.url();

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shown).setup().get();
        waitFor("photos loaded", () -> ((ImageView) photo.findViewById(R.id.img_image)).getDrawable() != null);
        assertEquals("2/3", shown(photo, R.id.txt_index));
        // A right-to-left swipe (600 to 100) moves forward; at 3/3 it stays put. Two left-to-right
        // swipes then go back to 1/3.
        swipe(photo, 600, 100);
        assertEquals("3/3", shown(photo, R.id.txt_index));
        swipe(photo, 600, 100);
        assertEquals("3/3", shown(photo, R.id.txt_index));
        swipe(photo, 100, 600);
        swipe(photo, 100, 600);
        assertEquals("1/3", shown(photo, R.id.txt_index));
    }

    @Test
    public void aUserWithoutAlbumsIsToldSo() {
        // This account has no albums, so the empty view shows its message instead.
        logIn("13800000004");
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, new Intent().putExtra(BaseConfig.ImageShowType, 1)).setup().get();
        waitFor("no albums", () -> list.findViewById(R.id.area_nodata).getVisibility() == View.VISIBLE);
        assertEquals("您还没有相册哦!", shown(list, R.id.txt_title));
    }

    @Test
    public void theContestantSlidesShowEachContestantWithVoteShareAndInvitation() {
        logIn("13800000001");
        MacthEntity match = new MacthEntity();
        match.setCode("mat201");
        // Only the match code is set; the screen loads the contestants for mat201 itself.
        XuanShouPhotoActivity screen = Robolectric.buildActivity(XuanShouPhotoActivity.class,
                new Intent().putExtra(BaseConfig.MatchInfoKey, match)).setup().get();
        waitFor("slides", () -> screen.findViewById(R.id.view_data).getVisibility() == View.VISIBLE);
        assertEquals("李红", shown(screen, R.id.txt_name));
        assertEquals("1/2", shown(screen, R.id.txt_index));
        // The first slide shows 李红 at 1/2 with 128 votes.
        assertEquals("128", shown(screen, R.id.txt_piaonum));

        SliderLayout slider = screen.findViewById(R.id.slider);
        ((ViewPager) slider.getChildAt(0)).setCurrentItem(1);
        waitFor("next slide", () -> "张杰".equals(shown(screen, R.id.txt_name)));
        assertEquals("2/2", shown(screen, R.id.txt_index));
        assertEquals("NO.2", shown(screen, R.id.txt_no));

        // the friend invitation hands a link to the chooser and leaves the buttons working
        screen.findViewById(R.id.btn_addfriend).performClick();
        // The invitation puts a link containing "/r/MAJ!maj302" in the shared text.
        assertTrue(shared(screen).getStringExtra(Intent.EXTRA_TEXT).contains("/r/MAJ!maj302"));
        screen.findViewById(R.id.btn_toupiao).performClick();
        // A vote shows 97 on screen, and the stored join record for maj302 now holds 97.
        waitFor("voted", () -> "97".equals(shown(screen, R.id.txt_piaonum)));
        assertEquals(97, storedJoin("maj302").get("votenum").getAsInt());
        // After voting, the invitation still works and sends the same link.
        assertTrue(shared(screen).getStringExtra(Intent.EXTRA_TEXT).contains("/r/MAJ!maj302"));
        screen.findViewById(R.id.btn_share).performClick();
        // The share subject joins the match name and the contestant: 星光杯青年歌手大赛比赛选手:张杰.
        assertEquals("星光杯青年歌手大赛比赛选手:张杰", shared(screen).getStringExtra(Intent.EXTRA_SUBJECT));

        // Tapping slide 1 opens XuanShouActivity with contestant maj302 under "info".
        slider.getSliderView(1).getView().performClick();
        Intent open = nextStarted(screen, XuanShouActivity.class);
        assertEquals("maj302", ((XuanShouInfo) open.getSerializableExtra("info")).getId());
    }
}
