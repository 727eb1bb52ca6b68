/*
 * Screen showing the details of a single person passed in the "info" extra, either an activity
 * participant or a fan, as chosen by the boolean "isfengsi" extra. onCreate binds the views first,
 * then init checks the extras and picks the mode, and loadData fills the views. The activity
 * finishes right away when "info" is missing or does not hold a usable object. Participants show
 * full profile fields, while fans show only an avatar and a nickname.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.data.FengSiInfo;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.utils.ViewUtil;

public class CanJiaInfoActivity extends BaseActivity {

    View btn_back;
    Activity self;
    /**
     * Set once in init and then read by loadData to pick which of info or fengSiInfo is used.
     */
    CanJiaActivity.Fromstatus fromstatus;

    HuoDongCanJiaInfo info;
    FengSiInfo fengSiInfo;
    TextView txt_title;
    ImageView img_face;
    TextView txt_name;
    TextView txt_xingbie;
    TextView txt_qianming;
    TextView txt_age;
    TextView txt_zhiye;
    TextView txt_xingqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodongcanjiainfo);
        self = this;
        // initView must run before init, because init ends in loadData, which writes to the views
        // that initView looks up.
        initView();
        init();
    }

    void init() {
        // With no "info" extra there is nothing to show, so the screen closes before any view is
        // filled.
        if (!getIntent().hasExtra("info")) {
            self.finish();
            return;
        }
        fromstatus = CanJiaActivity.Fromstatus.canjia;
        // A missing flag means false, so intents built by the participant rows fall back to canjia
        // mode.
        fromstatus = getIntent().getBooleanExtra("isfengsi", false) ? CanJiaActivity.Fromstatus.fengsi
                : CanJiaActivity.Fromstatus.canjia;
        switch (fromstatus) {
            case canjia:
                // The "info" extra is cast to the type the mode expects, so "isfengsi" has to
                // match the object actually put under "info".
                info = (HuoDongCanJiaInfo) getIntent().getSerializableExtra("info");
                if (info == null) {
                    self.finish();
                    return;
                }
                break;
            case fengsi:
                fengSiInfo = (FengSiInfo) getIntent().getSerializableExtra("info");
                if (fengSiInfo == null) {
                    self.finish();
                    return;
                }
                break;
            default:
                break;
        }
        loadData();
    }

    void initView() {
        btn_back = self.findViewById(R.id.btn_back);
        img_face = (ImageView) self.findViewById(R.id.img_face);
        txt_name = (TextView) self.findViewById(R.id.txt_name);
        txt_xingbie = (TextView) self.findViewById(R.id.txt_xingbie);
        txt_qianming = (TextView) self.findViewById(R.id.txt_qianming);
        txt_age = (TextView) self.findViewById(R.id.txt_age);
        txt_zhiye = (TextView) self.findViewById(R.id.txt_zhiye);
        txt_xingqu = (TextView) self.findViewById(R.id.txt_xingqu);
        txt_title = (TextView) self.findViewById(R.id.txt_title);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                self.finish();
            }
        });
    }


    void loadData() {
        switch (fromstatus) {
            case canjia:
                txt_title.setText("参加活动人员信息");
                // Uses the same face path, "!" and 48dp by 48dp size pattern as the adapter rows,
                // with an empty path when there is no user.
                ViewUtil.setImageNoCache(self, R.drawable.default_avatar_100_100, info.getUser() == null ? "" : (info.getUser()
                        .getFaceShowPath() + "!"

                        + ViewUtil.getImageSize(self, ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48))), img_face);
                txt_name.setText(info.getName());
                // Each profile field is blank when the participant has no user object, which
                // avoids a null dereference on getUser().
                txt_xingbie.setText(info.getUser() == null ? "" : info.getUser().getXingbie());
                txt_qianming.setText(info.getUser() == null ? "" : info.getUser().getQianming());
                // An age of 0 is treated as unknown and shown blank; otherwise the number gets a
                // suffix, so 25 becomes "25" plus the suffix.
                txt_age.setText(info.getUser() == null ? "" : (info.getUser().getAge() == 0 ? "" : info.getUser().getAge() + "岁"));
                txt_zhiye.setText(info.getUser() == null ? "" : info.getUser().getZhiye());
                txt_xingqu.setText(info.getUser() == null ? "" : info.getUser().getXingqu());
                break;
            case fengsi:
                txt_title.setText("粉丝信息");
                // Fans carry only an image path and a nickname, so the remaining fields are
                // cleared.
                ViewUtil.setImageNoCache(self, R.drawable.default_avatar_100_100, fengSiInfo.getImagepath(), img_face);
                txt_name.setText(fengSiInfo.getNickName());
                txt_xingbie.setText("");
                txt_qianming.setText("");
                txt_age.setText("");
                txt_zhiye.setText("");
                txt_xingqu.setText("");
                break;
            default:
                break;
        }
    }

}
