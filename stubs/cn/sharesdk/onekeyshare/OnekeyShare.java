/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare). The social platforms
 * can't be reached here, so show() hands the title, text and link to Android's share chooser
 * (Intent.ACTION_SEND, text/plain) on the main thread; callers may call it from any thread. The
 * listener hears success() once the chooser was started, followed by choujiang() when the share
 * was marked as earning a lottery draw (setIschou), and fail() when starting it threw. A null
 * listener is allowed. The image is not attached.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.midato.client.core.BaseClass;

public class OnekeyShare {

    private boolean ischou;
    private BaseClass.ShareListener listener;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;

    public void setIschou(boolean ischou) {
        this.ischou = ischou;
    }

    public void setListener(BaseClass.ShareListener listener) {
        this.listener = listener;
    }

    /**
     * No platform login happens here, so there is nothing to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The link of the title; used when no url is set.
     */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kept only: the chooser gets text.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String link = url != null ? url : titleUrl;
                StringBuilder body = new StringBuilder();
                if (text != null) {
                    body.append(text);
                }
                if (link != null) {
                    if (body.length() > 0) {
                        body.append("\n");
                    }
                    body.append(link);
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TITLE, title);
                send.putExtra(Intent.EXTRA_TEXT, body.toString());
                Intent chooser = Intent.createChooser(send, title);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(chooser);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.fail();
                    }
                    return;
                }
                if (listener != null) {
                    listener.success();
                    if (ischou) {
                        listener.choujiang();
                    }
                }
            }
        });
    }
}
