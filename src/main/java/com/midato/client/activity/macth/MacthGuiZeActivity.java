/*
 * Shows the full details of one MacthEntity passed in the intent extra "info". onCreate looks up
 * the views in init and then fills them in load, which needs the views from init. Each non-blank
 * rich-text field is rendered from HTML by setHtml on its own worker thread; fromHtml makes
 * relative image paths absolute, and imageGetter downloads each image while that worker waits, so
 * a section's text appears only after all its images arrive. Blank sections are hidden, and the
 * date ranges and fee are set directly as plain text.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.MacthEntity;
import com.midato.client.utils.StringUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.norrotec.android.AndroidUtils;
import com.norrotec.request.TransObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacthGuiZeActivity extends Activity {
    private Logger logger = LoggerFactory.getLogger(MacthGuiZeActivity.class);
    private LinearLayout lin_jianjie, lin_guize, lin_anpai, lin_jiangxiang,
            lin_liucheng, lin_xuzhi, lin_lianxi, lin_zhanlue, lin_jieshao,
            lin_meiti, lin_beizhu;
    private TextView txt_jianjie, txt_guize, txt_anpai, txt_jiangxiang,
            txt_liucheng, txt_xuzhi, txt_lianxi, txt_zhanlue, txt_jieshao,
            txt_meiti, txt_beizhu, txt_hdlx, txt_hddz, txt_hdbm, txt_hdjx,
            txt_hdfy, txt_toupiaotime;
    private Activity self;
    private MacthEntity info;
    private View btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.matxiangxi_activity);
        self = this;
        // The starting intent must carry extras with a MacthEntity under "info"; without extras
        // getExtras() returns null and this line throws.
        this.info = (MacthEntity) this.getIntent().getExtras()
                .getSerializable("info");
        // init must run before load, because load writes into the views that init looks up.
        init();
        load();
    }

    void init() {
        btn_back = (View) self.findViewById(R.id.btn_back);
        lin_jianjie = (LinearLayout) self.findViewById(R.id.lin_jianjie);
        lin_guize = (LinearLayout) self.findViewById(R.id.lin_guize);
        lin_anpai = (LinearLayout) self.findViewById(R.id.lin_anpai);
        lin_jiangxiang = (LinearLayout) self.findViewById(R.id.lin_jiangxiang);
        lin_liucheng = (LinearLayout) self.findViewById(R.id.lin_liucheng);
        txt_toupiaotime = (TextView) self.findViewById(R.id.txt_toupiaotime);
        lin_xuzhi = (LinearLayout) self.findViewById(R.id.lin_xuzhi);
        lin_lianxi = (LinearLayout) self.findViewById(R.id.lin_lianxi);
        lin_zhanlue = (LinearLayout) self.findViewById(R.id.lin_zhanlue);
        lin_jieshao = (LinearLayout) self.findViewById(R.id.lin_jieshao);
        lin_meiti = (LinearLayout) self.findViewById(R.id.lin_meiti);
        lin_beizhu = (LinearLayout) self.findViewById(R.id.lin_beizhu);
        txt_jianjie = (TextView) self.findViewById(R.id.txt_jianjie);
        txt_guize = (TextView) self.findViewById(R.id.txt_guize);
        txt_anpai = (TextView) self.findViewById(R.id.txt_anpai);
        txt_jiangxiang = (TextView) self.findViewById(R.id.txt_jiangxiang);
        txt_liucheng = (TextView) self.findViewById(R.id.txt_liucheng);
        txt_xuzhi = (TextView) self.findViewById(R.id.txt_xuzhi);
        txt_lianxi = (TextView) self.findViewById(R.id.txt_lianxi);
        txt_zhanlue = (TextView) self.findViewById(R.id.txt_zhanlue);
        txt_jieshao = (TextView) self.findViewById(R.id.txt_jieshao);
        txt_meiti = (TextView) self.findViewById(R.id.txt_meiti);
        txt_beizhu = (TextView) self.findViewById(R.id.txt_beizhu);
        txt_hdlx = (TextView) self.findViewById(R.id.txt_hdlx);
        txt_hdbm = (TextView) self.findViewById(R.id.txt_hdbm);
        txt_hdjx = (TextView) self.findViewById(R.id.txt_hdjx);
        txt_hddz = (TextView) self.findViewById(R.id.txt_hddz);
        txt_hdfy = (TextView) self.findViewById(R.id.txt_hdfy);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    // Downloads each image on a worker thread and waits for it to finish
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Carries the drawable from the download thread back to this one; join() makes the
            // write visible here once it returns.
            final TransObject to = new TransObject();
            // Html.fromHtml calls getDrawable on the thread that called it, here setHtml's worker
            // thread. The request runs on a separate thread, and join() makes that worker wait for
            // each image in turn.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // A new client is built for each image request.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(source).build();
                    try {
                        Response response = client.newCall(request).execute();
                        try {
                            // The body stream is decoded in full before the finally block closes
                            // it, and the block closes it even if decoding throws.
                            Drawable drawable = Drawable.createFromStream(response.body().byteStream(), "");
                            to.setData(drawable);
                        } finally {
                            response.body().close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // A failed download or an undecodable body leaves no drawable, and null is returned
            // for that image.
            Drawable d = (Drawable) to.getData();
            if (d == null) {
                return null;
            }

            // The width is fixed at twice sdp640(630), and the height keeps the aspect ratio,
            // multiplying before dividing in integers; with a width of 1000 a 400×200 image gets a
            // height of 1000 * 200 / 400 = 500.
            d.setBounds(0, 0,AndroidUtils.sdp640(630)*2,
                    AndroidUtils.sdp640(630)*2*d.getIntrinsicHeight()/d.getIntrinsicWidth());
            return d;
        }
    };
    Spanned fromHtml(String content) {
        String imageUrl = BaseConfig.url;
        // Only paths starting with "/" are rewritten, so src="/img/a.png" becomes the base URL
        // followed by "/img/a.png"; absolute URLs are left as they are.
        content = content.replaceAll("src=\"/", "src=\"" + imageUrl + "/");
        // With a null tag handler, tags that Html does not support are dropped and their text is
        // kept.
        Spanned spannedText = Html.fromHtml(content,imageGetter,null);
        return spannedText;
    }

    /**
     * Renders the HTML, images included, on a worker thread, so the screen does not wait for the
     * downloads, and then shows it in the view.
     */
    void setHtml(final TextView view, final String content) {
        new Thread(new Runnable() {
            public void run() {
                // This call blocks the worker thread until every image in the content has
                // downloaded.
                final Spanned text = fromHtml(content);
                // Views may only be changed on the UI thread, so the finished text is posted back
                // to it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        view.setText(text);
                    }
                });
            }
        }).start();
    }

    /**
     * Each block renders a non-blank field as HTML with remote images; the text shows once its
     * images have downloaded.
     */
    void load() {
        // Each field that is present starts its own rendering thread, so sections may appear in
        // any order as their images finish.
        if (StringUtils.isNotBlank(info.getTypecontent())) {
            setHtml(txt_jianjie, info.getTypecontent());
        } else {
            lin_jianjie.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTyperequire())) {
            setHtml(txt_guize, info.getTyperequire());
        } else {
            lin_guize.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypeplan())) {
            setHtml(txt_anpai, info.getTypeplan());
        } else {
            lin_anpai.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypeawards())) {
            setHtml(txt_jiangxiang, info.getTypeawards());
        } else {
            lin_jiangxiang.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypebpm())) {
            setHtml(txt_liucheng, info.getTypebpm());
        } else {
            lin_liucheng.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypenotice())) {
            setHtml(txt_xuzhi, info.getTypenotice());
        } else {
            lin_xuzhi.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypecontact())) {
            setHtml(txt_lianxi, info.getTypecontact());
        } else {
            lin_lianxi.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypejoin())) {
            setHtml(txt_zhanlue, info.getTypejoin());
        } else {
            lin_zhanlue.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypebpm())) {
            setHtml(txt_liucheng, info.getTypebpm());
        } else {
            lin_liucheng.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypeintroduce())) {
            setHtml(txt_jieshao, info.getTypeintroduce());
        } else {
            lin_jieshao.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypemedia())) {
            setHtml(txt_meiti, info.getTypemedia());
        } else {
            lin_meiti.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(info.getTypecustom())) {
            setHtml(txt_beizhu, info.getTypecustom());
        } else {
            lin_beizhu.setVisibility(View.GONE);
        }

        txt_hdlx.setText(info.getDesc());
        txt_hddz.setText(info.getAddress());
        // Start and end are joined with "至" without checking for blanks, so a missing value shows
        // as the text "null" or as an empty side.
        String t1 = info.getStartbaomingtime() + "至" + info.getEndbaomingtime();
        txt_hdbm.setText(t1);
        String t = info.getStartmacthtime() + "至" + info.getEndbmacthtime();
        txt_hdjx.setText(t);
        String t2 = info.getStarttoutime() + "至" + info.getEndtoutime();
        // The voting period is shown only when both ends are present; otherwise the field is
        // cleared.
        if(StringUtils.isBlank(info.getStarttoutime())
                || StringUtils.isBlank(info.getEndtoutime())){
            t2 = "";
        }
        txt_toupiaotime.setText(t2);
        // When a fee is required the price is shown as a string, otherwise a fixed free label.
        if (info.getNeedcost()) {
            txt_hdfy.setText(info.getPrice() + "");
        } else {
            txt_hdfy.setText("免费");
        }
    }
}
