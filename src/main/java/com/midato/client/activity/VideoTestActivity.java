/*
 * Test screen for SuperVideoPlayer that plays the configured test video URL. Tapping the play
 * button hides the button, shows the player and loads a one-URL Video; the player callback toggles
 * between portrait/shrink and landscape/expand and restores portrait on close.
 * onConfigurationChanged resizes the player to full screen in landscape or to full width and 200dp
 * height in portrait. A DLNA service is started in init and stopped in onDestroy.
 */
package com.midato.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;

import java.util.ArrayList;

public class VideoTestActivity extends BaseActivity {

	Activity self;
	SuperVideoPlayer video_player;
	String VideoPath = BaseConfig.testVideoUrl;
	View play_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_test);
		self = this;
		initView();
		init();
	}

	/**
	 * 播放器的回调.
	 */
	private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
		// Undoes the play click: closes the player, shows the button again, hides the player and
		// forces portrait if landscape had been requested.
		@Override
		public void onCloseVideo() {
			video_player.close();
			play_btn.setVisibility(View.VISIBLE);
			video_player.setVisibility(View.GONE);
			resetPageToPortrait();
		}

		@Override
		public void onSwitchPageType() {
			// The choice rests on the requested orientation, not the actual one, so any request
			// other than landscape (including unspecified) switches to landscape/EXPAND.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				video_player.setPageType(MediaController.PageType.SHRINK);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				video_player.setPageType(MediaController.PageType.EXPAND);
			}
		}

		// Nothing happens when playback ends, so the player stays visible until closed.
		@Override
		public void onPlayFinish() {

		}
	};

	void initView() {
		play_btn = self.findViewById(R.id.play_btn);
		video_player = (SuperVideoPlayer) self.findViewById(R.id.video_player);
	}

	void init() {

		// The callback is registered before any video loads, so closing and page switching are
		// handled from the first play.
		video_player.setVideoPlayCallback(mVideoPlayCallback);

		// The service runs from screen creation, not from the play tap, and is stopped only in
		// onDestroy.
		startDLNAService();
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play_btn.setVisibility(View.GONE);
				video_player.setVisibility(View.VISIBLE);
				video_player.setAutoHideController(false);

				// The Video holds a single VideoUrl with an empty format name, and the video name
				// is also empty.
				Video video = new Video();
				VideoUrl videoUrl = new VideoUrl();
				videoUrl.setFormatName("");
				videoUrl.setFormatUrl(VideoPath);
				ArrayList<VideoUrl> arrayList = new ArrayList<>();
				arrayList.add(videoUrl);
				video.setVideoUrl(arrayList);
				video.setVideoName("");

				video_player.loadVideo(video);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDLNAService();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out
				.println("bianhuan>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// checks the orientation of the screen
		if (video_player != null) {
			// Landscape sets the fullscreen flag and redraws the decor view. The local names are
			// crossed, so the player gets getHeightInPx as its height and getWidthInPx as its
			// width.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().invalidate();
				float height = DensityUtil.getWidthInPx(this);
				float width = DensityUtil.getHeightInPx(this);
				video_player.getLayoutParams().height = (int) width;
				video_player.getLayoutParams().width = (int) height;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait removes the fullscreen flag through the window attributes and clears
				// FLAG_LAYOUT_NO_LIMITS. The player then gets the screen width and a fixed 200dp
				// height converted to pixels.
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				float width = DensityUtil.getWidthInPx(this);
				float height = DensityUtil.dip2px(this, 200.f);
				video_player.getLayoutParams().height = (int) height;
				video_player.getLayoutParams().width = (int) width;
			}
		}
	}

	/**
	 * This is not an Activity callback, so it runs only when called by name. Its body repeats the
	 * resizing in onConfigurationChanged without the log line.
	 */
	public void onConfiguraationChanged(Configuration newConfig) {
		// checks the orientation of the screen
		if (video_player != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().invalidate();
				float height = DensityUtil.getWidthInPx(this);
				float width = DensityUtil.getHeightInPx(this);
				video_player.getLayoutParams().height = (int) width;
				video_player.getLayoutParams().width = (int) height;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				float width = DensityUtil.getWidthInPx(this);
				float height = DensityUtil.dip2px(this, 200.f);
				video_player.getLayoutParams().height = (int) height;
				video_player.getLayoutParams().width = (int) width;
			}
		}
	}

	/**
	 * 把屏幕竖屏
	 */
	private void resetPageToPortrait() {
		// Acts only when landscape was requested; otherwise the orientation and page type are left
		// unchanged.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			video_player.setPageType(MediaController.PageType.SHRINK);
		}
	}

	private void startDLNAService() {
		// The shared DLNAContainer instance is cleared before the service starts, so the service
		// begins from an empty container.
		DLNAContainer.getInstance().clear();
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		startService(intent);
	}

	/**
	 * 停止DLNA服务
	 */
	private void stopDLNAService() {
		// An Intent for the same service class as in startDLNAService, so stopService ends that
		// service.
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		stopService(intent);
	}

}
