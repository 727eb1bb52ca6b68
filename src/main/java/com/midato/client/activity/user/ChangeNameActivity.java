/*
 * Profile-edit screen that binds name, nickname, age and signature fields plus two gender toggles,
 * then fills them from the user info held by the application object. Tapping a toggle swaps the
 * highlight between the two and sets a gender code. Finish validates the fields, builds a fresh
 * UserInfo from the trimmed text and sends it through the user service, closing the screen on
 * success. The isclick flag blocks overlapping saves and is cleared on failed validation, on a bad
 * age, or when the request reports completion.
 */
package com.midato.client.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.norrotec.utils.StringUtils;

public class ChangeNameActivity extends Activity {
    /**
     * Holds this activity so the anonymous listeners below can call activity methods such as
     * finish.
     */
    Activity self;

    TextView txt_nan;
    TextView txt_nv;
    EditText txt_name;
    EditText txt_nickname;
    EditText txt_age;
    EditText txt_qianming;
    View btn_back;
    View btn_finish;

    UserInfo userInfo;
    /**
     * True while a save is running; a tap on finish while it is set does nothing.
     */
    boolean isclick = false;
    /**
     * Gender code sent on save: "1" for the txt_nan toggle, "2" for txt_nv. It stays "1" when the
     * stored gender matches neither.
     */
    String sex = "1";
    BaseClass baseClass;
    UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_nickname);
        self = this;

        // Views must be bound first, because loadUserInfo inside init writes into them and they
        // are null until initview runs.
        initview();
        init();
    }

    void init() {
        // The cast needs the application object to be a BaseClass; any other class throws
        // ClassCastException here.
        baseClass = (BaseClass) self.getApplicationContext();
        userService = baseClass.getUserService();

        loadUserInfo();
    }

    void initview() {
        txt_nan = (TextView) self.findViewById(R.id.txt_nan);
        txt_nv = (TextView) self.findViewById(R.id.txt_nv);
        txt_name = (EditText) self.findViewById(R.id.txt_name);
        txt_nickname = (EditText) self.findViewById(R.id.txt_nickname);
        txt_age = (EditText) self.findViewById(R.id.txt_age);
        txt_qianming = (EditText) self.findViewById(R.id.txt_qianming);
        btn_back = (View) self.findViewById(R.id.btn_back);
        btn_finish = (View) self.findViewById(R.id.btn_finish);

        // One listener serves all four clickable views and picks its action by view id. Each
        // toggle branch sets both views' background and color, so exactly one toggle looks
        // selected afterwards.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        self.finish();
                        break;
                    case R.id.txt_nan:
                        txt_nan.setBackgroundResource(R.drawable.btn_select_active);
                        txt_nan.setTextColor(getResources().getColor(R.color.t_red));
                        txt_nv.setBackgroundResource(R.drawable.btn_select_default);
                        txt_nv.setTextColor(getResources().getColor(R.color.t_xq));
                        sex = "1";
                        break;
                    case R.id.txt_nv:
                        txt_nv.setBackgroundResource(R.drawable.btn_select_active);
                        txt_nv.setTextColor(getResources().getColor(R.color.t_red));
                        txt_nan.setBackgroundResource(R.drawable.btn_select_default);
                        txt_nan.setTextColor(getResources().getColor(R.color.t_xq));
                        sex = "2";
                        break;
                    case R.id.btn_finish:
                        saveData();
                        break;
                }
            }
        };
        btn_back.setOnClickListener(onClickListener);
        btn_finish.setOnClickListener(onClickListener);
        txt_nan.setOnClickListener(onClickListener);
        txt_nv.setOnClickListener(onClickListener);
    }

    /**
     * When no user info is stored, every field keeps its layout default and sex stays "1".
     */
    void loadUserInfo() {
        userInfo = baseClass.getUserInfo();
        if (userInfo != null) {
            txt_name.setText(userInfo.getName());
            txt_nickname.setText(userInfo.getNickName() );
            txt_age.setText(userInfo.getAge() + "" );
            txt_qianming.setText(userInfo.getRemark());

            // The stored gender is compared with Chinese characters, while saving sends "1" or
            // "2". A stored value matching neither leaves both toggles as the layout draws them.
            if ("男" .equals( userInfo.getXingbie() )) {
                txt_nan.setBackgroundResource(R.drawable.btn_select_active);
                txt_nan.setTextColor(getResources().getColor(R.color.t_red));
                txt_nv.setBackgroundResource(R.drawable.btn_select_default);
                txt_nv.setTextColor(getResources().getColor(R.color.t_xq));
                sex = "1";
            } else if( "女" .equals(userInfo.getXingbie() )) {
                txt_nv.setBackgroundResource(R.drawable.btn_select_active);
                txt_nv.setTextColor(getResources().getColor(R.color.t_red));
                txt_nan.setBackgroundResource(R.drawable.btn_select_default);
                txt_nan.setTextColor(getResources().getColor(R.color.t_xq));
                sex = "2";
            }
        }
    }

    /**
     * Nickname is checked before name, and only the first blank field gets focus. The result is
     * true only when both are non-blank; age and signature are optional here.
     */
    boolean checkData() {
        boolean tag = false;

        if (StringUtils.isBlank(txt_nickname.getText())) {
            // The field is made focusable, including in touch mode, so requestFocus can take
            // effect while the user is touching the screen.
            txt_nickname.setFocusable(true);
            txt_nickname.setFocusableInTouchMode(true);
            txt_nickname.requestFocus();
        }
        else if (StringUtils.isBlank(txt_name.getText())) {
            txt_name.setFocusable(true);
            txt_name.setFocusableInTouchMode(true);
            txt_name.requestFocus();
        }
        else {
            tag = true;
        }
        return tag;
    }

    void saveData() {
        // The flag is set before validation and cleared on each early exit, so only a request that
        // is really sent keeps it raised.
        if (isclick == false) {
            isclick = true;
            if (!checkData()) {
                isclick = false;
            } else {
                // A new UserInfo is built rather than editing the cached one, so only the fields
                // set below are sent with values.
                UserInfo info = new UserInfo();
                info.setName(txt_name.getText().toString().trim() );
                info.setNickName(txt_nickname.getText().toString().trim());
                // A blank age is skipped and left unset. " 30 " trims to "30" and parses to 30.
                // Text such as "3a" throws NumberFormatException, which focuses the age field,
                // clears the flag and returns without sending.
                if( StringUtils.isNotBlank( txt_age.getText().toString().trim() ) ) {
                    try {
                        info.setAge(Integer.parseInt(txt_age.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        txt_age.requestFocus();
                        isclick = false;
                        return;
                    }
                }
                info.setXingbie(sex);
                info.setRemark(txt_qianming.getText().toString().trim());

                // Only success closes the screen. The error and no-network callbacks do nothing,
                // so the user stays on the form. The flag is cleared only in complete, so a retry
                // depends on that callback.
                userService.UpdateUserInfo(self, info, new UserService.UserRequestListen() {
                    @Override
                    public void success(UserInfo data) {
                        self.finish();
                    }

                    @Override
                    public void errorFinal() {

                    }

                    @Override
                    public void error(RequestErrInfo info) {

                    }

                    @Override
                    public void error(String err) {

                    }

                    @Override
                    public void noWeb() {

                    }

                    @Override
                    public void complete() {
                        isclick = false;
                    }
                });
            }
        }
    }
}
