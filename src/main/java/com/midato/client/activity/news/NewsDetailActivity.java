package com.midato.client.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情: shows the news item the home page hands over, extras "title" and "data" (the
 * NewsEntity as JSON: title, pic, descrpt, content). The picture is a path on the server; the text
 * is the content (HTML), or the summary when there is no content.
 */
public class NewsDetailActivity extends BaseActivity {
	Activity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		self = this;

		JSONObject data = new JSONObject();
		try {
			data = new JSONObject(getIntent().getStringExtra("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.txt_title)).setText(StringUtils.isNotBlank(title) ? title : data.optString("title"));

		String text = data.optString("content");
		((TextView) findViewById(R.id.txt_content)).setText(Html.fromHtml(StringUtils.isNotBlank(text) ? text : data.optString("descrpt")));

		ImageView img_pic = (ImageView) findViewById(R.id.img_pic);
		String pic = data.optString("pic");
		if (StringUtils.isNotBlank(pic)) {
			ViewUtil.setImage(self, R.drawable.default_320_180, BaseConfig.url + pic, img_pic);
		} else {
			img_pic.setVisibility(View.GONE);
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
	}
}
