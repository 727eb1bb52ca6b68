/*
 * Runs the forgot-password screen. The user enters a phone number and asks for an image code
 * through `userService.gettu`, which shows the image. The user types the image code and requests
 * an SMS code through `getYZM`, which stores the server's `code` in `Code`, reveals `btn_ok` and
 * starts a 60-second countdown. `save` then sends `Code`, the typed SMS code and the new password
 * to `Updatepass`. A background thread and `myHandler` share `time` and `isrun` to drive the
 * countdown text and bring back the resend view when it reaches zero.
 */
package com.midato.client.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.service.UserService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {

	private Activity self;

	BaseClass baseClass;
	/**
	 * 还可以再次申请
	 */
	private View view_time, view_chongxing;

	private EditText ed_phone, ed_pass, ed_pass2, ed_vcode;

	private TextView txt_time;

	private EditText ed_yanzheng;
	
	/**
	 * 图形验证码
	 */
	private View btn_tupian;
	

	/**
	 * 图片
	 */
	private ImageView im_tu;
	View lin_tu;

	UserService userService;

	/**
	 * Seconds left in the countdown. `starttime` resets it to 60, the worker thread decrements it,
	 * and the handler reads it when it updates `txt_time`.
	 */
	int time = 60;
	/**
	 * Loop flag for the countdown thread. The thread clears it when `time` hits zero, and
	 * `onDestroy` clears it so the loop stops after its current sleep.
	 */
	volatile boolean isrun = false;

	private View btn_back, btn_ok;
	/**
	 * Stays empty until `getYZM` succeeds. `save` refuses to submit while it is blank, and it is
	 * the first argument passed to `Updatepass`.
	 */
	private String Code = "";
	/**
	 * Image-code address returned by `gettu`. Taps on `im_tu` reuse it as the base address for a
	 * reload.
	 */
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.froget_password);
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		userService = baseClass.getUserService();
		InitView();
	}

	void InitView() {
		btn_tupian=self.findViewById(R.id.btn_tupian);
		btn_back = self.findViewById(R.id.btn_back);
		btn_ok = self.findViewById(R.id.btn_ok);

		view_time = self.findViewById(R.id.view_time);
		view_chongxing = self.findViewById(R.id.view_chongxing);

		ed_phone = (EditText) self.findViewById(R.id.ed_phone);
		ed_vcode = (EditText) self.findViewById(R.id.ed_vcode);
		ed_pass = (EditText) self.findViewById(R.id.ed_pass);
		ed_pass2 = (EditText) self.findViewById(R.id.ed_pass2);
		txt_time = (TextView) self.findViewById(R.id.txt_time);
		ed_yanzheng = (EditText) self.findViewById(R.id.ed_yanzheng);
		im_tu = (ImageView) self.findViewById(R.id.im_tu);
		lin_tu = self.findViewById(R.id.lin_tu);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_ok:
					save();
					break;
				case R.id.view_chongxing:
					getCode();
					break;
				case R.id.im_tu:
					// A random number from 0 to 99999 is appended as a query string, so each
					// reload requests a different address string, such as url?4821, for the same
					// image.
					Random ran = new Random(System.currentTimeMillis());
					im_tu.setImageBitmap(null);
					String str = url + "?" + ran.nextInt(100000);
					ViewUtil.setImage(self, R.drawable.default_100_75, str, im_tu);
					break;
				default:
					break;
				}
			}
		};
		btn_ok.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
		view_chongxing.setOnClickListener(onClickListener);
		im_tu.setOnClickListener(onClickListener);
		btn_tupian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The image code is requested only for a number `isMobileNO` accepts. Otherwise a
				// toast is shown and nothing is sent.
				if (BaseConfig.isMobileNO(ed_phone.getText().toString().trim())) {
					userService.gettu(self, ed_phone.getText().toString().trim(), new UserService.tuRequestListen() {

						@Override
						public void noWeb() {}

						@Override
						public void error(String err) {}

						@Override
						public void error(RequestErrInfo info) {}

						@Override
						public void complete() {}

						@Override
						public void success(String data) {
							// Only success changes the screen: it hides `btn_tupian` and shows
							// `lin_tu`. The error callbacks are empty, so after a failure the
							// button stays visible for another try.
							url = data;
							ViewUtil.setImage(self, R.drawable.default_100_75, data, im_tu);
							btn_tupian.setVisibility(View.GONE);
							lin_tu.setVisibility(View.VISIBLE);
						}

						@Override
						public void errorFinal() {
							
						}
					});
				} else {
					Toast.makeText(self, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order: `Code` present, SMS code, password, confirmation, then
	 * equality. The first failure shows a toast and returns. Both passwords are compared after
	 * trimming, so " abc" and "abc" match. Only success closes the screen.
	 */
	void save() {
		if (!StringUtils.isNotBlank(Code)) {
			Toast.makeText(self, "请先申请验证码!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!StringUtils.isNotBlank(ed_vcode.getText().toString().trim())){
			Toast.makeText(self, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!StringUtils.isNotBlank(ed_pass.getText().toString().trim())){
			Toast.makeText(self, "密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!StringUtils.isNotBlank(ed_pass2.getText().toString().trim())){
			Toast.makeText(self, "确认密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!ed_pass.getText().toString().trim().equals(ed_pass2.getText().toString().trim())){
			Toast.makeText(self, "两次输入的密码不一样!", Toast.LENGTH_SHORT).show();
			return;
		}
		userService.Updatepass(self, Code,ed_vcode.getText().toString().trim(),ed_pass.getText().toString().trim(), new SwRequestListen() {

			@Override
			public void success(JSONObject data) {
				Toast.makeText(self, "修改密码成功!", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void error(JSONObject data) {
			}

			@Override
			public void noWeb() {
			}

			@Override
			public void error(RequestErrInfo info) {
			}

			@Override
			public void complete() {
				
			}

			@Override
			public void errorFinal() {
				
			}
		});
	}

	/**
	 * Validates the phone number and image code before asking the server to send an SMS code. The
	 * blank checks look at the raw text, while the 11-digit length and `isMobileNO` checks use the
	 * trimmed number.
	 */
	void getCode() {
		if (!StringUtils.isNotBlank(ed_phone.getText())) {
			Toast.makeText(self, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtils.isNotBlank(ed_yanzheng.getText())) {
			Toast.makeText(self, "图片验证码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		String str = ed_phone.getText().toString().trim();
		if (str.length() != 11) {
			Toast.makeText(self, "请输入11位手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!BaseConfig.isMobileNO(str)) {
			Toast.makeText(self, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
			return;
		}

		userService.getYZM(self, str,ed_yanzheng.getText().toString().trim(), new SwRequestListen() {
			@Override
			public void success(JSONObject data) {
				if (data != null) {
					try {
						// `btn_ok` is shown before `code` is read. If the reply lacks that key,
						// the `JSONException` is caught and logged, so the button stays visible
						// while `Code` is unchanged and no countdown starts.
						btn_ok.setVisibility(View.VISIBLE);
						Code = data.getString("code");
						setYanzhengmaShow(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void error(JSONObject data) {
				
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void error(RequestErrInfo info) {
			}

			@Override
			public void complete() {
				
			}

			@Override
			public void errorFinal() {
				
			}
		});
	}

	/**
	 * `true` hides the resend view, shows the timer and starts a new countdown. `false` swaps the
	 * views back without touching the thread.
	 */
	void setYanzhengmaShow(boolean time) {
		if (time) {
			view_time.setVisibility(View.VISIBLE);
			view_chongxing.setVisibility(View.GONE);
			starttime();
		} else {
			view_chongxing.setVisibility(View.VISIBLE);
			view_time.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tick sends message 52, then decrements `time`, then sleeps one second. After 60 ticks
	 * `time` is 0, so message 80 is sent and the loop ends. The handler reads `time` when it runs,
	 * so the shown number may already be the decremented value.
	 */
	void starttime() {
		time = 60;
		isrun = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isrun) {
					if (time <= 0) {
						myHandler.sendEmptyMessage(80);
						isrun = false;
					} else {
						myHandler.sendEmptyMessage(52);
						time--;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * This no-argument `Handler` binds to the looper of the thread that builds the activity, so
	 * `handleMessage` runs where the views can be changed.
	 */
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 52:
				txt_time.setText(time + "秒");
				break;
			case 80:
				setYanzhengmaShow(false);
				break;
			default:
				Log.e("msg", "other");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		isrun = false;
		// Drops queued 52/80 messages so the handler does not update views after the screen is
		// destroyed.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}
}
