/*
 * Stand-in for the wkvideoplayer video player library's player view. A FrameLayout (inflatable
 * from XML) holding Android's VideoView and the control bar (MediaController). loadVideo plays
 * the video's first URL; the bar's buttons pause/resume it, ask the page to switch its page type
 * (onSwitchPageType) or to close the video (onCloseVideo); the end of the video calls
 * onPlayFinish. With auto hide on, the bar hides three seconds after it shows and a tap on the
 * player shows it again.
 */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;

import java.util.List;

public class SuperVideoPlayer extends FrameLayout {

    private static final long HIDE_DELAY = 3000;

    /** The page's side of the player. */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private VideoView videoView;
    private MediaController controller;
    private VideoPlayCallbackImpl videoPlayCallback;
    private boolean autoHideController = true;

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public SuperVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller.setMediaControl(new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                controller.setPlayState(videoView.isPlaying());
                showController();
            }

            @Override
            public void onPageTurn() {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onSwitchPageType();
                }
            }

            @Override
            public void onClose() {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCloseVideo();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.setPlayState(false);
                showController();
                if (videoPlayCallback != null) {
                    videoPlayCallback.onPlayFinish();
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
    }

    public void setAutoHideController(boolean autoHideController) {
        this.autoHideController = autoHideController;
        showController();
    }

    /** Plays the video's first URL from the start. */
    public void loadVideo(Video video) {
        controller.setTitle(video.getVideoName());
        List<VideoUrl> urls = video.getVideoUrl();
        if (urls == null || urls.isEmpty() || urls.get(0).getFormatUrl() == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(urls.get(0).getFormatUrl()));
        videoView.start();
        controller.setPlayState(true);
        showController();
    }

    /** Stops the video and lets its player go. */
    public void close() {
        removeCallbacks(hideController);
        videoView.stopPlayback();
        controller.setPlayState(false);
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showController();
        }
        return true;
    }

    private void showController() {
        removeCallbacks(hideController);
        controller.setVisibility(VISIBLE);
        if (autoHideController) {
            postDelayed(hideController, HIDE_DELAY);
        }
    }
}
