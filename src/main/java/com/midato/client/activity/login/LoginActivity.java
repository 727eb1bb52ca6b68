/*
 * Login screen that takes a user name and password, submits them through the application's
 * UserService and finishes with RESULT_OK once the user is logged in. onCreate binds the views
 * first, then init attaches click handling and fetches the service from the application object;
 * onStart relies on that object to close the screen at once when a user is already cached. A flag
 * set on the login tap and cleared when validation fails or the request completes stops a second
 * request from starting. The other buttons open RegTypeActivity and ForgetPassActivity.
 */
package com.midato.client.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.midato.client.R;
import com.midato.client.activity.reg.ForgetPassActivity;
import com.midato.client.activity.reg.RegTypeActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
	EditText txt_uname;
	EditText txt_pwd;
	View btn_login;
	View btn_back;
	View btn_reg;
	View btn_QQ;
	View btn_weixin;
	View btn_wanji;
	Activity self;
	BaseClass baseClass;
	UserInfo info;
	UserService userService;

	/**
	 * True while a login attempt is running; onClick ignores further login taps until it is reset.
	 */
	boolean isclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.login);
		self = this;

		initView();
		init();

	}

	@Override
	protected void onStart() {

		super.onStart();
		// onStart also runs when this screen comes back to the front, so a user who logged in
		// meanwhile closes it with RESULT_OK for the caller.
		if (baseClass.getUserInfo() != null) {
			self.setResult(Activity.RESULT_OK);
			self.finish();
		}

	}

	void init() {
		btn_login.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		btn_wanji.setOnClickListener(this);

		baseClass = (BaseClass) getApplicationContext();
		userService = baseClass.getUserService();
	}

	void initView() {
		txt_uname = (EditText) self.findViewById(R.id.txt_uname);
		txt_pwd = (EditText) self.findViewById(R.id.txt_pwd);
		btn_login = self.findViewById(R.id.btn_login);
		btn_back = self.findViewById(R.id.btn_back);
		btn_reg = self.findViewById(R.id.btn_reg);
		btn_wanji = self.findViewById(R.id.btn_wanji);
		btn_QQ = self.findViewById(R.id.btn_QQ);
		btn_weixin = self.findViewById(R.id.btn_weixin);

		btn_QQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		btn_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Only the user name must be non-blank; an empty password is still sent. When the check
	 * passes, a fresh UserInfo is stored in info for login to submit.
	 */
	boolean checkData() {
		boolean result = true;

		if (StringUtils.isBlank(txt_uname.getText())) {
			result = false;
		}
		if (result) {
			info = new UserInfo();
			info.setUname(txt_uname.getText().toString());
			info.setPwd(txt_pwd.getText().toString());
		}

		return result;
	}

	void login() {
		if (!checkData()) {
			isclick = false;
			return;
		}
		if (info == null) {
			isclick = false;
			return;
		}
		userService.Login(self, info, new UserService.UserRequestListen() {

			@Override
			public void success(UserInfo data) {
				// Callers such as the web screens start this one for result and reload their page
				// on RESULT_OK.
				self.setResult(Activity.RESULT_OK);
				self.finish();
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void error(String err) {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void complete() {
				// Reset in complete rather than in success, so the flag clears on each outcome
				// that reaches complete.
				isclick = false;
			}

			@Override
			public void errorFinal() {

			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back: {
			self.finish();
		}
			break;
		case R.id.btn_reg: {
			Intent intent = new Intent(this, RegTypeActivity.class);
			this.startActivity(intent);
		}
			break;

		case R.id.btn_wanji: {
			Intent intent = new Intent(this, ForgetPassActivity.class);
			this.startActivity(intent);
		}
			break;
		case R.id.btn_login: {
			if (!isclick) {
				isclick = true;
				login();
			}
		}
			break;
		}
	}
}
