/*
 * Lets the user enter an address and bind it through MatchService, then returns it to the caller.
 * A tap on the confirm button sends non-blank text. On success, the text goes back as the "url"
 * result extra, the screen closes, and the user info keeps the same text. Blank text only shows a
 * toast, and failure callbacks do nothing, so the screen stays open.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.service.MatchService;
import com.midato.client.utils.StringUtils;

import org.json.JSONObject;

public class bangdingActivity extends Activity {

	private Activity self;
	private BaseClass baseClass;
	private MatchService matchService;

	private Button btn_ok;
	private View btn_back;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boundchangba_activity);
		self = this;
		baseClass = (BaseClass) getApplication();
		matchService = baseClass.getMacthService();
		init();
	}

	/**
	 * Overloads Activity.setResult with a String parameter; result code -1 is Activity.RESULT_OK.
	 */
	void setResult(String url) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		self.setResult(-1, intent);
		self.finish();
	}

	void init() {
		editText = (EditText) findViewById(R.id.ed_wangzi);
		btn_ok = (Button) findViewById(R.id.btn_banding);
		btn_back = (View) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				self.finish();
			}
		});

		btn_ok.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The text is read again when the reply arrives, so edits made while waiting
				// change what is returned and stored.
				if (StringUtils.isNotBlank(editText.getText())) {
					matchService.banding(self, editText.getText().toString(),
							new SwRequestListen() {

								@Override
								public void success(JSONObject data) {
									// finish() inside setResult does not stop this callback, so
									// the user info below is still updated.
									setResult(editText.getText().toString());
									baseClass.getUserInfo().setChangbaIdUrl(
											editText.getText().toString());
								}

								@Override
								public void noWeb() {

								}

								@Override
								public void errorFinal() {

								}

								@Override
								public void error(JSONObject data) {

								}

								@Override
								public void error(RequestErrInfo info) {

								}

								@Override
								public void complete() {

								}
							});
				} else {
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(self, "地址不能为空", 1).show();
				}

			}
		});
	}

}
