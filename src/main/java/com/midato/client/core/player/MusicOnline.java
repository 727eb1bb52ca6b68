/*
 * Builds a vertical player widget in code: a 40dp row of three tagged buttons above a padded seek
 * bar, all driving one MusicPlayer. Button taps and the public start, stop and end methods run the
 * same steps, so each keeps the pause flag, the middle button's label and the listener callbacks
 * in step. The seek bar listener turns bar progress into a media position and seeks when a drag
 * ends. Call setMusicUrl before start to play a chosen URL; onDestroy releases the player.
 */
package com.midato.client.core.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midato.client.R;
import com.midato.client.utils.ViewUtil;

/**
 * Player widget with start, pause/continue and stop buttons above a seek bar. Both
 * constructors run init, which creates btn_stop and musicPlayer. start, stop, end and
 * onClick all use them.
 */
public class MusicOnline extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the context from getContext(), which init uses to build every child view.
     */
    Context self ;
    /**
     * Read at each play by start and by the start button, so a later setMusicUrl takes effect on
     * the next start.
     */
    String musicUrl = "";
    MusicPlayer musicPlayer;
    SeekBar seekBar;
    /**
     * Kept as a field because its label switches between pause and continue as the paused state
     * changes.
     */
    Button btn_stop;
    OnMusicListener onMusicListener;
    public void setOnMusicListener(OnMusicListener onMusicListener){
        this.onMusicListener = onMusicListener;
    }
    public MusicOnline(Context context) {
        super(context);
        init();
    }
    public MusicOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * True while playback is paused by the middle button or stop(); it decides whether the next
     * toggle resumes or pauses, and start and end clear it.
     */
    boolean iszanting = false;
    void init(){
        self = getContext();

        this.setOrientation(LinearLayout.VERTICAL);
        //顶部，按钮
        LinearLayout ly_top = new LinearLayout(self);
        LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(),40));
        Button btn_start = new Button(self);
        LinearLayout.LayoutParams lp_start = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btn_start.setText("开始");
        // onClick switches on tags 0, 1 and 2 to tell the three buttons apart, so they must stay
        // distinct Integers.
        btn_start.setTag(0);
        ly_top.addView(btn_start,lp_start);
        btn_start.setOnClickListener(this);

        btn_stop = new Button(self);
        LinearLayout.LayoutParams lp_stop = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btn_stop.setText("暂停");
        btn_stop.setTag(1);
        ly_top.addView(btn_stop,lp_stop);
        btn_stop.setOnClickListener(this);

        Button btn_end = new Button(self);
        LinearLayout.LayoutParams lp_end = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btn_end.setText("停止");
        btn_end.setTag(2);
        ly_top.addView(btn_end,lp_end);
        btn_end.setOnClickListener(this);
        this.addView(ly_top,lp_top);



        //中间，SeekBar
        LinearLayout ly_mid = new LinearLayout(self);
        LinearLayout.LayoutParams lp_mid = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        seekBar = new SeekBar(self);
        LinearLayout.LayoutParams lp_seekbar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekBar.setMinimumHeight(ViewUtil.dip2px(self,4));
        seekBar.setPadding(ViewUtil.dip2px(self,16), 0, ViewUtil.dip2px(self,16), 0);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.po_seekbar)); // 设置Progress的背景图片
        seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb)); // 设置拖动的Progress图片
        // The listener reads musicPlayer's media duration to map bar progress to a position.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        ly_mid.addView(seekBar,lp_seekbar);
        this.addView(ly_mid,lp_mid);



        // If init runs again on the same widget, the earlier player is stopped and dropped before
        // a new one replaces it.
        if (musicPlayer != null){
            musicPlayer.stop();
            musicPlayer = null;
        }
        musicPlayer = new MusicPlayer(seekBar);
    }

    public void setMusicUrl(String url){
        this.musicUrl = url;
    }

    /**
     * 销毁方法
     */
    public void onDestroy(){
        // After this, musicPlayer is null. start, stop, end and the buttons call it without a
        // check, so none of them may run after onDestroy.
        if (musicPlayer != null){
            musicPlayer.stop();
            musicPlayer = null;
        }
    }

    /**
     * 开始
     */
    public void start(){
        // Same steps as the start button in onClick: play the stored URL, reset the middle label
        // to pause and clear the paused flag.
        musicPlayer.playUrl(musicUrl);
        btn_stop.setText("暂停");
        iszanting = false;
        if (onMusicListener != null){
            onMusicListener.onstart();
        }
    }

    /**
     * 停止或者暂停
     */
    public void stop(){
        // Toggles playback. When paused, it resumes with play() and reports onstart; otherwise it
        // pauses and reports onstop. The label shows the action the next call will take.
        if (iszanting) {
            btn_stop.setText("暂停");
            iszanting = false;
            musicPlayer.play();
            if (onMusicListener != null){
                onMusicListener.onstart();
            }
        }else {
            btn_stop.setText("继续");
            iszanting = true;
            musicPlayer.pause();
            if (onMusicListener != null){
                onMusicListener.onstop();
            }
        }
    }

    /**
     * 结束方法
     */
    public void end(){
        // Resets the label and the flag so the next toggle pauses rather than resumes; onend fires
        // before the flag is cleared.
        musicPlayer.stop();
        btn_stop.setText("暂停");
        if (onMusicListener != null){
            onMusicListener.onend();
        }
        iszanting = false;
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; the cast expects an Integer tag, which init sets on all
        // three buttons.
        if (view.getTag() != null){
            switch ((Integer)view.getTag()){
                case 0:
                    // The three cases repeat start(), stop() and end() step for step, so a change
                    // to one must be made to its twin.
                    musicPlayer.playUrl(musicUrl);
                    btn_stop.setText("暂停");
                    iszanting = false;
                    if (onMusicListener != null){
                        onMusicListener.onstart();
                    }
                    break;
                case 1:
                    if (iszanting){
                        btn_stop.setText("暂停");
                        iszanting = false;
                        musicPlayer.play();
                        if (onMusicListener != null){
                            onMusicListener.onstart();
                        }
                    }else {
                        btn_stop.setText("继续");
                        iszanting = true;
                        musicPlayer.pause();
                        if (onMusicListener != null){
                            onMusicListener.onstop();
                        }
                    }
                    break;
                case 2:
                    musicPlayer.stop();
                    btn_stop.setText("暂停");
                    if (onMusicListener != null){
                        onMusicListener.onend();
                    }
                    iszanting = false;
                    break;
            }
        }
    }

    public interface OnMusicListener{
        public void onstart();
        public void onstop();
        public void onend();
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the last mapped media position in milliseconds between progress changes and the
         * end of a drag.
         */
        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Progress times duration over max: 50 of 100 on a 200000 ms track gives 100000. This
            // runs on every change, including changes not made by the user.
            this.progress = progress * musicPlayer.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        /**
         * Seeks only when the finger lifts, to the last value computed above, so positions passed
         * during a drag cause no seeks.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            musicPlayer.mediaPlayer.seekTo(progress);
        }
    }
}
