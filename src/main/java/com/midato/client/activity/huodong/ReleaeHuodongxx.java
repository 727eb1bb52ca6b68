/*
 * Edits one text section of the shared event entity from BaseClass, chosen by the "title" intent
 * extra. init shows the title read-only and loads the matching entity field into ed_content. It
 * also wires three buttons: confirm validates the text and writes it back with RESULT_OK, cancel
 * just closes, and clear empties the field and closes. The loader, save and qinchu all map the
 * same seven titles to their fields. Any other title, including 自定义 shown as 备注, maps to the
 * custom field.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.data.HuodongEntity;

/**
 * 活动详细内容编辑
 */
public class ReleaeHuodongxx extends Activity {

    private View btn_ok;
    private View btn_cancel;
    private View btn_qinchu;
    private EditText ed_title;
    private EditText ed_content;

    /**
     * Raw value of the "title" extra; it may differ from what ed_title shows, since 自定义 is
     * displayed as 备注.
     */
    private String title;
    private Activity self;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_activities_xiangxi);
        self = this;
        init();
    }

    //初始化
    void init() {
        btn_ok = self.findViewById(R.id.btn_ok);
        btn_cancel = self.findViewById(R.id.btn_cancel);
        btn_qinchu = self.findViewById(R.id.btn_qinchu);
        ed_title = (EditText) self.findViewById(R.id.ed_title);
        ed_content = (EditText) self.findViewById(R.id.ed_content);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        if (check()) {
                            save();
                            Intent intent = new Intent();
                            // The Intent carries no data; the edited text is stored on the shared
                            // entity by save.
                            setResult(Activity.RESULT_OK, intent);//回传结果
                            self.finish();
                        }
                        break;
                    case R.id.btn_cancel:
                        self.finish();
                        break;
                    case R.id.btn_qinchu:
                        qinchu();
                        self.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        btn_cancel.setOnClickListener(onClickListener);
        btn_qinchu.setOnClickListener(onClickListener);
        btn_ok.setOnClickListener(onClickListener);
        // The title is display-only; its text selects which entity field is read and written.
        ed_title.setEnabled(false);
        // Without a title extra the screen closes straight away, before any field is loaded.
        if (!getIntent().hasExtra("title")) {
            self.finish();
        } else {
            title = getIntent().getExtras().getString("title");

            // An empty title leaves ed_title unchanged.
            if (!"".equals(title)) {
                if ("自定义".equals(title)) {
                    ed_title.setText("备注");
                } else {
                    ed_title.setText(title);
                }

            }
            HuodongEntity info=BaseClass.getHuodongEntity();
            // Field selection uses the displayed title, so 自定义 (shown as 备注) falls to the custom
            // branch.
            String xq = ed_title.getText().toString();
            if("活动详情".equals(xq)){
                ed_content.setText(BaseClass.getHuodongEntity().getTypecontent());
            } else if ("活动主题".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTypetheme());
            } else if ("活动对象".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTypeobject());
            } else if ("活动要求".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTyperequire());
            } else if ("费用说明".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTypecost());
            } else if ("联系方式".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTypecontact());
            } else if ("媒体支持".equals(xq)) {
                ed_content.setText(BaseClass.getHuodongEntity().getTypemedia());
            } else{
                // Custom text is loaded only when it is non-empty and non-null.
                if(!"".equals(info.getTypecustom()) && info.getTypecustom()!=null) {
                    ed_content.setText(BaseClass.getHuodongEntity().getTypecustom());
                }
            }
            ed_content.setFocusable(true);
            ed_content.setFocusableInTouchMode(true);
            ed_content.requestFocus();
            ed_content.requestFocusFromTouch();
        }
    }

    //验证
    private boolean check() {
        // Title and content must both be non-empty; the first empty one gets a toast and blocks
        // saving. Whitespace-only content passes.
        boolean isgood = false;
        if ("".equals(ed_title.getText().toString())) {
            Toast.makeText(self, "标题不能为空", 1).show();
        } else if ("".equals(ed_content.getText().toString())) {
            Toast.makeText(self, "内容不能为空", 1).show();
        } else
            isgood = true;
        return isgood;

    }

    //赋值活动介绍
    private void save() {
        // Writes ed_content to the entity field chosen by the displayed title; unknown titles go
        // to the custom field.
        String xq = ed_title.getText().toString();
        if ("活动详情".equals(xq)) {
            BaseClass.getHuodongEntity().setTypecontent(ed_content.getText().toString());
        } else if ("活动主题".equals(xq)) {
            BaseClass.getHuodongEntity().setTypetheme(ed_content.getText().toString());
        } else if ("活动对象".equals(xq)) {
            BaseClass.getHuodongEntity().setTypeobject(ed_content.getText().toString());
        } else if ("活动要求".equals(xq)) {
            BaseClass.getHuodongEntity().setTyperequire(ed_content.getText().toString());
        } else if ("费用说明".equals(xq)) {
            BaseClass.getHuodongEntity().setTypecost(ed_content.getText().toString());
        } else if ("联系方式".equals(xq)) {
            BaseClass.getHuodongEntity().setTypecontact(ed_content.getText().toString());
        } else if ("媒体支持".equals(xq)) {
            BaseClass.getHuodongEntity().setTypemedia(ed_content.getText().toString());
        } else{
            BaseClass.getHuodongEntity().setTypecustom(ed_content.getText().toString());
        }
    }
    /**
     * Sets the same field that save would write to an empty string.
     */
    private void qinchu() {
        String xq = ed_title.getText().toString();
        if("活动详情".equals(xq)){
            BaseClass.getHuodongEntity().setTypecontent("");
        } else if ("活动主题".equals(xq)) {
            BaseClass.getHuodongEntity().setTypetheme("");
        } else if ("活动对象".equals(xq)) {
            BaseClass.getHuodongEntity().setTypeobject("");
        } else if ("活动要求".equals(xq)) {
            BaseClass.getHuodongEntity().setTyperequire("");
        } else if ("费用说明".equals(xq)) {
            BaseClass.getHuodongEntity().setTypecost("");
        } else if ("联系方式".equals(xq)) {
            BaseClass.getHuodongEntity().setTypecontact("");
        } else if ("媒体支持".equals(xq)) {
            BaseClass.getHuodongEntity().setTypemedia("");
        } else{
            BaseClass.getHuodongEntity().setTypecustom("");
        }
    }
}
