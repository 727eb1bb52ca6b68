/*
 * Password-change screen in which the OK button runs modifyPassword and the back button simply
 * closes. modifyPassword checks the trimmed old, new and confirm fields and shows a toast for the
 * first problem. When the checks pass it sends the old and new password through the user service.
 * On success it shows a toast, returns RESULT_OK to the caller and closes. Closing with back sets
 * no result.
 */
package com.midato.client.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.service.UserService;
import com.midato.client.utils.StringUtils;

import org.json.JSONObject;

public class SettingPassWordActivity extends BaseActivity {
    private Activity self;
    UserService userService;
    BaseClass baseClass;

    private EditText ed_password;
    private EditText ed_pass;
    private EditText ed_pass2;
    private View btn_back;
    private View btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password);
        self = this;
        // The cast needs the application object to be a BaseClass. The service is fetched here,
        // before any click can reach modifyPassword.
        baseClass = (BaseClass) self.getApplicationContext();
        userService = baseClass.getUserService();
        InitView();
    }
    void InitView(){
        ed_password=(EditText)self.findViewById(R.id.ed_password);
        ed_pass=(EditText)self.findViewById(R.id.ed_pass);
        ed_pass2=(EditText)self.findViewById(R.id.ed_pass2);
        btn_back=(View) self.findViewById(R.id.btn_back);
        btn_ok=(View) self.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The checks run in order: old blank, new blank, confirm blank, then mismatch. Only the first
     * failure shows a toast and nothing is sent. The values are compared and sent trimmed, so "abc
     * " and "abc" count as equal.
     */
    void modifyPassword(){
        if( StringUtils.isNotBlank(ed_password.getText().toString().trim()) == false )
            Toast.makeText(self, "原密码不能为空！", Toast.LENGTH_SHORT).show();
        else if( StringUtils.isNotBlank(ed_pass.getText().toString().trim()) == false )
            Toast.makeText(self, "新密码不能为空！", Toast.LENGTH_SHORT).show();
        else if( StringUtils.isNotBlank(ed_pass2.getText().toString().trim()) == false )
            Toast.makeText(self, "新密码确认不能为空！", Toast.LENGTH_SHORT).show();
        else if( ed_pass.getText().toString().trim().equals(ed_pass2.getText().toString().trim()) == false )
            Toast.makeText(self, "二次输入的密码不一样！", Toast.LENGTH_SHORT).show();
        else
            userService.modifyPassword(self, ed_password.getText().toString().trim(), ed_pass.getText().toString().trim(), new SwRequestListen() {
                // Only success gives feedback. The error and no-network callbacks are empty, so a
                // failed request leaves the form open with no message.
                @Override
                public void success(JSONObject data) {
                        Toast.makeText(self, "密码修改成功！", Toast.LENGTH_SHORT).show();
                        // RESULT_OK lets a caller that used startActivityForResult know the change
                        // went through.
                        setResult(Activity.RESULT_OK);
                        self.finish();
                }

                @Override
                public void error(JSONObject data) {

                }

                @Override
                public void errorFinal() {

                }

                @Override
                public void error(RequestErrInfo info) {

                }

                @Override
                public void complete() {

                }

                @Override
                public void noWeb() {

                }
            });
    }
}
