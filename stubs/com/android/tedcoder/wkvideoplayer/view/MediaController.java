/*
 * Stand-in for the wkvideoplayer video player library: the player's control bar, built in code.
 * It shows the video's name and three buttons: play/pause, full screen (page type) and close,
 * and hands their taps to the player.
 */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaController extends LinearLayout {

    /** EXPAND: the player fills the screen; SHRINK: the player sits in the page. */
    public enum PageType {
        EXPAND, SHRINK
    }

    /** What the player does for each button. */
    interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void onClose();
    }

    private final TextView title;
    private final TextView playButton;
    private final TextView pageButton;
    private final TextView closeButton;
    private MediaControlImpl mediaControl;

    public MediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        playButton = addButton(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pageButton = addButton(context);
        closeButton = addButton(context);
        closeButton.setText("关闭");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControl != null) {
                    mediaControl.onPlayTurn();
                }
            }
        });
        pageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControl != null) {
                    mediaControl.onPageTurn();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControl != null) {
                    mediaControl.onClose();
                }
            }
        });
        setPlayState(false);
        setPageType(PageType.SHRINK);
    }

    private TextView addButton(Context context) {
        TextView button = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.WHITE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    void setMediaControl(MediaControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    void setTitle(String name) {
        title.setText(name);
    }

    /** Shows pause while playing, play otherwise. */
    void setPlayState(boolean playing) {
        playButton.setText(playing ? "暂停" : "播放");
    }

    void setPageType(PageType pageType) {
        pageButton.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }
}
