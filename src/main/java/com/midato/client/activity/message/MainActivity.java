/*
 * Hosts the message screen and switches between a messages fragment and an address-book fragment
 * inside area_main, while the third tab opens a separate activity. onCreate recovers any fragments
 * restored by the system, wires the tab and back clicks, and shows the first tab. onStart
 * refreshes the new-friend badge from the signed-in user. ShowView runs one fragment transaction
 * per tap: it hides every existing fragment and then shows or lazily adds the chosen one.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.data.UserInfo;

//消息主页
public class MainActivity extends FragmentActivity {

    /**
     * Uses the platform android.app FragmentManager, not the support one, so the fragments are
     * added and found through that manager.
     */
    FragmentManager fManager;
    MessageFragment fragment1;//消息
    TongxunluFragment fragment2;//通讯录
    FriendquanFragment fragment3;//朋友圈

    View btn_back;
    Activity self;
    UserInfo userInfo;
    BaseClass baseClass;

    View area_1;
    View area_2;
    View area_3;

    //新好友申请数
    TextView txt_messagenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);

        self = this;
        baseClass = (BaseClass) getApplicationContext();
        // Must be set before init, because init calls ShowView, which starts a transaction on this
        // manager.
        fManager = self.getFragmentManager();
        if (savedInstanceState != null) {
            // Fragments restored by the system are picked up again so they are not added twice.
            fragment1 = (MessageFragment) fManager.findFragmentByTag("fragment1");
            fragment2 = (TongxunluFragment) fManager.findFragmentByTag("fragment2");
        }
        initView();
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the badge also updates when the user returns from another
        // screen.
        loadData();
    }
    void init(){
        // The messages tab is shown first; if a restored fragment1 exists, it is shown again
        // rather than added a second time.
        ShowView(R.id.area_1);
    }

    /***
      * @Description: 初始化界面控件
     */
    void initView(){

        area_1 = self.findViewById(R.id.area_1);
        area_2 = self.findViewById(R.id.area_2);
        area_3 = self.findViewById(R.id.area_3);
        btn_back = self.findViewById(R.id.btn_back);
        txt_messagenum= (TextView) self.findViewById(R.id.txt_messagenum);

        // One listener serves all four views and branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        self.finish();
                        break;
                    case R.id.area_1:
                    case R.id.area_2:
                    case R.id.area_3:

                            ShowView(v.getId());
                        break;

                }

            }
        };

        area_1.setOnClickListener(onClickListener);
        area_2.setOnClickListener(onClickListener);
        area_3.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);
    }

    /***
      * @Description: 初始化界面数据
     */
    void loadData(){
        // With no signed-in user, or a new-friend count of zero or less, the badge is hidden.
        userInfo= baseClass.getUserInfo();
        if (userInfo!=null){
            if (userInfo.getNewfriend()>0){
                // The count is turned into text by concatenating it to an empty string; a count of
                // 3 shows "3".
                txt_messagenum.setText("" + userInfo.getNewfriend());
                txt_messagenum.setVisibility(View.VISIBLE);
            }else{
                txt_messagenum.setVisibility(View.GONE);
            }
        }else{
            txt_messagenum.setVisibility(View.GONE);
        }

    }

    /**
     * Every path commits the transaction, including the area_3 path, which adds no fragment
     * changes.
     */
    void ShowView(int id){
        // 开启一个Fragment事务

        FragmentTransaction transaction =fManager.beginTransaction();
        switch (id) {
            case R.id.area_1:
                // 先隐藏掉所有的Fragment
                setHideFragment(transaction);
                // A fragment is created and added only on first use. The tag "fragment1" matches
                // the lookup in onCreate, so a restored instance is reused instead of being added
                // twice.
                if (fragment1 == null) {
                    fragment1 = new MessageFragment();
                    transaction.add(R.id.area_main, fragment1, "fragment1");
                } else {
                    transaction.show(fragment1);
                }

                break;
            case R.id.area_2:
                setHideFragment(transaction);
                if (fragment2 == null) {
                    fragment2 = new TongxunluFragment();
                    transaction.add(R.id.area_main, fragment2, "fragment2");
                } else {
                    transaction.show(fragment2);
                }

                break;
            // Leaves the visible fragment untouched and opens DLLActivity with
            // BaseConfig.DongtaiType set to 1.
            case R.id.area_3:
                //进入首页动态

                Intent intent_dongtai = new Intent(self, DLLActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BaseConfig.DongtaiType,1);
                intent_dongtai.putExtras(bundle);
                startActivity(intent_dongtai);
                break;

        }
        transaction.commit();
    }

    /**
     * Hides each fragment field that is not null, so only the fragment shown afterwards stays
     * visible.
     */
    private void setHideFragment(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
    }
}
