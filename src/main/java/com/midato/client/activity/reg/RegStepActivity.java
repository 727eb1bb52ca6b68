/*
 * Runs the second registration step. It receives a `UserInfo` through the intent, shows a
 * countdown or a resend button for the verification code, and watches the SMS provider through
 * `SmsContent` so `ed_yz` can be filled in. `checkData` compares the typed code with the code held
 * in `info`, and `saveData` then sets the password on `info` and calls `Reg`. A successful
 * registration returns `RESULT_OK` and opens `RegSuccessActivity`. The countdown thread and
 * `myHandler` share `time` and `isrun` in the same way as on the password-reset screen.
 */
package com.midato.client.activity.reg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.SmsContent;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;

/**
 * 注册2
 */
public class RegStepActivity extends Activity {

	Activity self;
	/**
	 * `true` while the password is masked. The `im_password` listener flips it and switches the
	 * input type and icon to match.
	 */
	private boolean ispassword;
	private TextView txt_ts;

	private ImageView im_ts;

	private ImageView im_password;

	private EditText ed_password;

	private EditText ed_yz;

	/**
	 * 返回
	 */
	private LinearLayout btn_back;

	/**
	 * 确认
	 */
	private Button btn_ok;

	BaseClass baseClass;

	UserService userService;

	UserInfo info;

	/**
	 * 验证码相关
	 */
	View view_time, view_chongxing;
	TextView txt_time;
	int time = 60;
	volatile boolean isrun = false;

	/**
	 * Observer registered on the SMS provider in `initView` and unregistered in `onDestroy`. The
	 * two calls must stay paired.
	 */
	SmsContent content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_step_2);
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		ispassword = true;
		// `initView` must run first, because `loadInfo` calls `setYanzhengmaShow`, which uses
		// `view_time`, `view_chongxing` and `txt_time`.
		initView();
		init();
	}

	/**
	 * 初始化数据
	 */
	void init() {
		userService = baseClass.getUserService();
		loadInfo();
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		txt_ts = (TextView) self.findViewById(R.id.txt_ts);
		im_ts = (ImageView) self.findViewById(R.id.im_ts);
		im_password = (ImageView) self.findViewById(R.id.im_password);
		ed_password = (EditText) self.findViewById(R.id.ed_password);
		ed_yz = (EditText) self.findViewById(R.id.ed_yz);
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
		btn_ok = (Button) self.findViewById(R.id.btn_ok);

		view_time = self.findViewById(R.id.view_time);
		view_chongxing = self.findViewById(R.id.view_chongxing);
		txt_time = (TextView) self.findViewById(R.id.txt_time);

		content = new SmsContent(self, new Handler(), ed_yz);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					self.finish();
					break;
				case R.id.btn_ok:
					saveData();
					break;
				case R.id.view_chongxing:
					getCode();
					break;
				default:
					break;
				}
			}
		};
		// `view_chongxing`, `btn_back` and `btn_ok` share one listener. `im_password` gets its own
		// listener.
		view_chongxing.setOnClickListener(onClickListener);

		im_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ispassword) {
					ispassword = false;
					im_password.setBackgroundResource(R.drawable.switch_off);
					ed_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				} else {
					ispassword = true;
					im_password.setBackgroundResource(R.drawable.switch_on);
					ed_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				}
				Editable etable = ed_password.getText();
				// Puts the cursor at the end of the text after the input type changes.
				Selection.setSelection(etable, etable.length());

			}
		});

		btn_back.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);

	}

	@Override
	protected void onDestroy() {
		isrun = false;
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}

	/**
	 * 加载数据
	 */
	void loadInfo() {
		// Without the extra there is nothing to register, so the screen closes and returns before
		// any countdown starts.
		if (getIntent().hasExtra(BaseConfig.UserInfoKey)) {
			info = (UserInfo) getIntent().getSerializableExtra(
					BaseConfig.UserInfoKey);
		} else {
			info = null;
			self.finish();
			return;
		}
		// The countdown starts at once when `info` already carries a code record. Otherwise only
		// the resend button is shown.
		if (info.getYanzhengmaInfo() == null) {
			setYanzhengmaShow(false);
		} else {
			setYanzhengmaShow(true);
		}
	}

	/**
	 * 设置是否需要验证码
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
	 * 开始计时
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

	/**
	 * 获取验证码
	 */
	void getCode() {
		// The countdown starts before the request finishes. Success replaces `info` with the
		// returned object, which `checkData` then compares against. Failures leave `info` as it
		// was.
		setYanzhengmaShow(true);
		userService.getYanzhengma(self, info, info.getYzm(), new UserService.UserRequestListen() {
			public void success(UserInfo data) {
				info = data;
			}

			public void noWeb() {

			}

			public void error(RequestErrInfo info) {

			}

			public void complete() {

			}

			public void errorFinal() {

			}

			@Override
			public void error(String err) {
				
			}
		});
	}

	/**
	 * 验证数据
	 */
	boolean checkData() {
		// The first failing check sets the message, focuses its field and shows the hint views.
		// The code must match exactly without trimming, so "1234 " fails against "1234". A null
		// code record also counts as wrong.
		boolean b = false;
		if (TextUtils.isEmpty(ed_yz.getText())) {
			im_ts.setVisibility(View.VISIBLE);
			txt_ts.setVisibility(View.VISIBLE);
			txt_ts.setText("验证码不能为空");
			ed_yz.setFocusable(true);
			ed_yz.setFocusableInTouchMode(true);
			ed_yz.requestFocus();
		} else if (info.getYanzhengmaInfo() == null || !ed_yz.getText().toString()
				.equals(info.getYanzhengmaInfo().getYanzhengma())) {
			im_ts.setVisibility(View.VISIBLE);
			txt_ts.setVisibility(View.VISIBLE);
			txt_ts.setText("验证码错误");
			ed_yz.setFocusable(true);
			ed_yz.setFocusableInTouchMode(true);
			ed_yz.requestFocus();
		} else if (TextUtils.isEmpty(ed_password.getText())) {
			txt_ts.setText("密码不能为空");
			ed_password.setFocusable(true);
			ed_password.setFocusableInTouchMode(true);
			ed_password.requestFocus();
			im_ts.setVisibility(View.VISIBLE);
			txt_ts.setVisibility(View.VISIBLE);
		} else {
			b = true;
		}

		return b;
	}

	/**
	 * 保存数据
	 */
	void saveData() {
		if (checkData()) {
			// The password is stored untrimmed, exactly as typed.
			info.setPwd(ed_password.getText().toString());
			userService.Reg(self, info, new UserService.UserRequestListen() {
				public void success(UserInfo data) {
					// `RESULT_OK` tells the activity that started this screen that registration
					// succeeded, before the success screen opens and this one closes.
					RegStepActivity.this.setResult(RESULT_OK);
					Intent intent = new Intent(self, RegSuccessActivity.class);
					RegStepActivity.this.startActivity(intent);
					self.finish();
				}

				public void noWeb() {

				}

				public void error(RequestErrInfo info) {

				}

				public void complete() {

				}

				public void errorFinal() {

				}

				@Override
				public void error(String err) {
					
				}
			});
		}
	}
}
