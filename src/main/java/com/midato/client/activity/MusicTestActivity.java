/*
 * Test screen that hands the configured test music URL to a MusicOnline view and passes the
 * activity's destruction on to that view.
 */
package com.midato.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.player.MusicOnline;

public class MusicTestActivity extends Activity {
	MusicOnline musicOnline;
	Activity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_music);
		self = this;

		initView();
		init();
	}

	void initView() {
		// The view must exist in view_music, or the later setMusicUrl and onDestroy calls fail.
		musicOnline = (MusicOnline) self.findViewById(R.id.view_music);
	}

	void init() {
		String url = BaseConfig.testMusicUrl;
		musicOnline.setMusicUrl(url);
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded after super.onDestroy so the player view is told the activity has ended.
		musicOnline.onDestroy();
	}

}
