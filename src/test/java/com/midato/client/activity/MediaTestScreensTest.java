/*
 * Robolectric tests drive the music and video test screens against the test server that AppTest
 * provides. The music test points the music URL at that server and registers a two-second length
 * for it, so the shadow player can prepare. It then reaches the screen's private player by
 * reflection and clicks its three buttons in order, checking the shadow player's state after each
 * click. The video test checks that tapping play hides the button, shows the player, and starts a
 * VideoView on the configured URL.
 */
package com.midato.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.player.MusicOnline;
import com.midato.client.core.player.MusicPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class MediaTestScreensTest extends AppTest {

    @Test
    public void theMusicScreenPlaysPausesAndStopsTheTrack() throws Exception {
        // The URL is set before the screen is built, so the screen and the media info registered
        // below share one data source.
        BaseConfig.testMusicUrl = server.url() + "/media/music.wav";
        // what a device learns from the file: two seconds long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BaseConfig.testMusicUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MusicOnline music = Robolectric.buildActivity(MusicTestActivity.class).setup().get().findViewById(R.id.view_music);
        ViewGroup buttons = (ViewGroup) music.getChildAt(0);
        // The player sits in a private field named musicPlayer, so reflection is used to reach the
        // MediaPlayer whose shadow state the assertions read.
        Field held = MusicOnline.class.getDeclaredField("musicPlayer");
        held.setAccessible(true);
        MediaPlayer player = ((MusicPlayer) held.get(music)).mediaPlayer;

        // Buttons are found by child index: 0 plays, 1 pauses and resumes, and 2 stops. Playing
        // starts asynchronously, so the test polls isPlaying instead of checking at once.
        buttons.getChildAt(0).performClick();
        waitFor("playing", player::isPlaying);
        assertEquals(DataSource.toDataSource(BaseConfig.testMusicUrl), shadowOf(player).getDataSource());
        buttons.getChildAt(1).performClick();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        // While paused, the second button's label changes to the resume text.
        assertEquals("继续", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        buttons.getChildAt(2).performClick();
        // The test expects IDLE here rather than STOPPED, which means the player must end up reset
        // after the stop button.
        assertEquals(State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void theVideoScreenLoadsAndPlaysTheVideo() {
        BaseConfig.testVideoUrl = server.url() + "/media/video.mp4";
        VideoTestActivity screen = Robolectric.buildActivity(VideoTestActivity.class).setup().get();
        screen.findViewById(R.id.play_btn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.play_btn).getVisibility());
        ViewGroup player = screen.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The VideoView is expected to be the first child of the player container.
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(BaseConfig.testVideoUrl, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
