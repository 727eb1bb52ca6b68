/*
 * Runs the first registration step, which checks the phone number through an image captcha and
 * then hands the user on to RegStepActivity. The phone field is prefilled from the SIM line number
 * when the platform gives one. Requesting the captcha image for a valid number swaps its button
 * for the send-code button. That button sends the phone number and the typed captcha through
 * UserService.getYanzhengma. On success the returned UserInfo is passed on with request code 994.
 * When that step reports RESULT_OK, this screen closes as well.
 */
package com.midato.client.activity.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.Random;

/**
 * 注册
 */
public class RegTypeActivity extends Activity {

	Activity self;

	private Button btn_yanzheng, btn_tupian;

	private LinearLayout btn_back, btn_gr, btn_qy;

	private TextView txt_gr, txt_qy, txt_ts, txt_fuwu;

	BaseClass baseClass;

	private EditText ed_yanzheng, ed_phone;

	private ImageView im_gr, im_qy, im_ts, im_tu;

	/**
	 * Built in initView, and changed by ClickType and getCode, then replaced by the server's copy
	 * when the code request succeeds.
	 */
	UserInfo info;

	UserService userService;

	/**
	 * Captcha image address from the last gettu success, and empty until then.
	 */
	String url = "";

	/**
	 * Blocks repeated code requests until the current one reaches complete().
	 */
	boolean isclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_personal);
		self = this;
		baseClass = (BaseClass) self.getApplicationContext();
		initView();
		init();
	}

	void init() {

		userService = baseClass.getUserService();

		// Reading the line number can throw, for example without the phone-state permission, and
		// then the field is left empty.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// A null or empty number leaves the field for the user to fill in.
			if (!(tm.getLine1Number() == null) && !("".equals(tm.getLine1Number()))) {
				ed_phone.setText(tm.getLine1Number());
			}
		} catch (Exception e) {
		}

	}

	void initView() {

		info = new UserInfo();

		ed_yanzheng = (EditText) self.findViewById(R.id.ed_yanzheng);
		ed_phone = (EditText) self.findViewById(R.id.txt_phone);

		txt_gr = (TextView) self.findViewById(R.id.txt_gr);
		txt_qy = (TextView) self.findViewById(R.id.txt_qy);
		txt_fuwu = (TextView) self.findViewById(R.id.txt_fuwu);
		txt_ts = (TextView) self.findViewById(R.id.txt_ts);

		im_gr = (ImageView) self.findViewById(R.id.im_gr);
		im_qy = (ImageView) self.findViewById(R.id.im_qy);
		im_ts = (ImageView) self.findViewById(R.id.im_ts);
		im_tu = (ImageView) self.findViewById(R.id.im_tu);

		btn_gr = (LinearLayout) self.findViewById(R.id.lin_gr);
		btn_qy = (LinearLayout) self.findViewById(R.id.lin_qy);
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);

		btn_yanzheng = (Button) self.findViewById(R.id.btn_yanzheng);
		btn_tupian = (Button) self.findViewById(R.id.btn_tupian);

		// 点击获取图形验证码
		btn_tupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseConfig.isMobileNO(ed_phone.getText().toString().trim()) == false) {
					Toast.makeText(self, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				} else {

					// A valid number is needed before the captcha image is requested.
					userService.gettu(self, ed_phone.getText().toString().trim(), new UserService.tuRequestListen() {
						@Override
						public void success(String data) {
							url = data;
							ViewUtil.setImage(self, R.drawable.default_100_75, data, im_tu);

							// The send-code button only appears once a captcha image has loaded.
							btn_tupian.setVisibility(View.GONE);
							btn_yanzheng.setVisibility(View.VISIBLE);
						}

						@Override
						public void error(String err) {

						}

						@Override
						public void error(RequestErrInfo info) {
						}

						@Override
						public void noWeb() {
						}

						@Override
						public void complete() {

						}

						@Override
						public void errorFinal() {
						}
					});

				}
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.im_tu:
					Random ran = new Random(System.currentTimeMillis());
					im_tu.setImageBitmap(null);
					// Appends a random query, e.g. url?48213, so each tap asks for an address that
					// differs from the last one shown.
					String imageUrl = url + "?" + ran.nextInt(100000);
					ViewUtil.setImage(self, R.drawable.default_100_75, imageUrl, im_tu);
					break;
				case R.id.lin_gr:
					ClickType(v.getId());
					break;
				case R.id.lin_qy:
					ClickType(v.getId());
					break;
				case R.id.btn_yanzheng:
					getCode();
					break;
				}
			}
		};

		btn_gr.setOnClickListener(onClickListener);
		btn_qy.setOnClickListener(onClickListener);
		btn_yanzheng.setOnClickListener(onClickListener);
		im_tu.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Highlights the tapped choice, resets the other to its border style and sets the matching
	 * user type, with yonghu for lin_gr and qiye for any other id.
	 */
	void ClickType(int btnid) {
		if (btnid == R.id.lin_gr) {
			btn_gr.setBackgroundColor(getResources().getColor(R.color.hui));
			btn_qy.setBackgroundResource(R.drawable.border_log);
			im_gr.setBackgroundResource(R.drawable.ico_personal_1);
			im_qy.setBackgroundResource(R.drawable.ico_company_2);
			txt_gr.setTextColor(getResources().getColor(R.color.c_white));
			txt_qy.setTextColor(getResources().getColor(R.color.titleBar_title));
			info.setType(UserInfo.UserType.yonghu);
		} else {
			btn_qy.setBackgroundColor(getResources().getColor(R.color.hui));
			btn_gr.setBackgroundResource(R.drawable.border_log);
			im_qy.setBackgroundResource(R.drawable.ico_company_2);
			im_gr.setBackgroundResource(R.drawable.ico_personal_1);
			txt_qy.setTextColor(getResources().getColor(R.color.c_white));
			txt_gr.setTextColor(getResources().getColor(R.color.titleBar_title));
			info.setType(UserInfo.UserType.qiye);
		}
	}

	/**
	 * Checks run in order: a valid phone number, then a non-blank captcha, then an empty phone
	 * field. Only when all pass is a request sent.
	 */
	void getCode() {

		if (BaseConfig.isMobileNO(ed_phone.getText().toString().trim()) == false) {
			Toast.makeText(self, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(ed_yanzheng.getText().toString().trim())) {
			Toast.makeText(self, "图片验证码不能为空!", Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(ed_phone.getText())) {

			im_ts.setVisibility(View.VISIBLE);
			txt_ts.setVisibility(View.VISIBLE);
			ed_phone.setFocusable(true);
			ed_phone.setFocusableInTouchMode(true);
			ed_phone.requestFocus();

		} else {

			if (isclick) {
				return;
			}
			isclick = true;
			// The trimmed phone number is stored on info before the request, which is why info
			// rather than the raw text is sent.
			info.setTel(ed_phone.getText().toString().trim());

			userService.getYanzhengma(self, info, ed_yanzheng.getText().toString().trim(), new UserService.UserRequestListen() {

				@Override
				public void success(UserInfo data) {

					info = data;

					Intent intent = new Intent(self, RegStepActivity.class);

					Bundle bundle = new Bundle();
					// The typed captcha is stored on the server's returned info, so the next step
					// receives it along with the user data.
					info.setYzm(ed_yanzheng.getText().toString().trim());
					bundle.putSerializable(BaseConfig.UserInfoKey, info);
					intent.putExtras(bundle);

					// Request code 994 is matched in onActivityResult so that this screen closes
					// when the next step succeeds.
					startActivityForResult(intent, 994);
				}

				@Override
				public void error(String err) {
				}

				@Override
				public void error(RequestErrInfo info) {
				}

				@Override
				public void noWeb() {
				}

				@Override
				public void complete() {
					// Cleared on every completion, so a failed request can be sent again.
					isclick = false;
				}

				@Override
				public void errorFinal() {
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from RegStepActivity closes this screen, and a cancel returns
		// the user here.
		if (requestCode == 994 && resultCode == Activity.RESULT_OK) {
			self.finish();
		}
	}

}
