/*
 * Shows the share choices as a dialog at the bottom of the screen. The constructor inflates the
 * layout, empties its grid and adds buttons for the channels in the map it is given. Only a weixin
 * key, in any letter case, yields buttons: one for friends and one for moments. A click sends the
 * share body through that channel's shareWeb and hides the dialog. show() then sets the window's
 * gravity and size each time it is called.
 */
package com.norrotec.android.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotec.android.AndroidUtils;
import com.norrotec.android.R;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwShareDialog extends Dialog {

    /**
     * This is the same map object that SwOneKeyShare holds; it is read only while the constructor
     * builds buttons.
     */
    private final HashMap<String,SwShare> btns;
    private final SwShareBody shareBody;

    private static Logger logger = LoggerFactory.getLogger(SwShareDialog.class);


    /**
     * Builds one button: an icon square above a centred label. iconWidth is 882/10, which integer
     * division makes 88, and the label is 126 wide; both sizes pass through
     * AndroidUtils.sdp640ToPx.
     */
    private static LinearLayout generateIconArea(Context context,int icon,String filed){
        int areaWidth = 126;
        int iconWidth = 882/10;
        // 图标按钮区域
        LinearLayout btnArea = new LinearLayout(context);
        btnArea.setGravity(Gravity.CENTER);
        btnArea.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(icon));
        LinearLayout.LayoutParams imageView_lp = new LinearLayout.LayoutParams(AndroidUtils.sdp640ToPx(iconWidth),AndroidUtils.sdp640ToPx(iconWidth));
        btnArea.addView(imageView,imageView_lp);

        // 文字说明
        TextView textView = new TextView(context);
        textView.setText(filed);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        LinearLayout.LayoutParams textView_lp = new LinearLayout.LayoutParams(AndroidUtils.sdp640ToPx(areaWidth),LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        btnArea.addView(textView,textView_lp);
        return btnArea;
    }


    public SwShareDialog(Context context,HashMap<String,SwShare> _btns,SwShareBody _shareBody){
        super(context,R.style.sw_share_dialog);
        this.btns = _btns;
        this.shareBody = _shareBody;
        setContentView(R.layout.sw_share_dialog);

        GridLayout gridLayout = findViewById(R.id.sw_share_icoarea);

        // Drops any children the layout file places in the grid, so the grid holds only the
        // buttons added below.
        gridLayout.removeAllViews();

        LinearLayout.LayoutParams btnArea_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        logger.error("已经加载分享类型数目={}",btns.keySet().size());
        // 进入循环
        for(Map.Entry<String,SwShare> rs:this.btns.entrySet()){
            // Other keys only get a log line and no button.
            if("weixin".equalsIgnoreCase(rs.getKey())){

                logger.error("微信已经初始化");

                LinearLayout btnArea = generateIconArea(context,R.drawable.ssdk_oks_classic_wechat,"微信好友");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.error("点击发送微信朋友按钮");
                        // Non-WEB bodies leave the dialog open and call nothing.
                        if(shareBody.shareType == SwShareBody.ShareType.WEB){
                            // false selects the friend chat; width and height may be null when the
                            // body came from the four-argument factory.
                            rs.getValue().shareWeb(shareBody.getTitle(),shareBody.getDescription(),shareBody.getUrl(),false,shareBody.getBmp(),shareBody.getWidth(),shareBody.getHeight());
                            hide();
                        }
                    }
                };
                btnArea.setOnClickListener(listener);
                gridLayout.addView(btnArea,btnArea_lp);
                // 微信朋友圈
                LinearLayout btnArea1 = generateIconArea(context,R.drawable.ssdk_oks_classic_wechatmoments,"朋友圈");
                View.OnClickListener listener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.error("点击发送微信朋友按钮");
                        if(shareBody.shareType == SwShareBody.ShareType.WEB){
                            // true selects moments, which is the only difference from the friend
                            // button.
                            rs.getValue().shareWeb(shareBody.getTitle(),shareBody.getDescription(),shareBody.getUrl(),true,shareBody.getBmp(),shareBody.getWidth(),shareBody.getHeight());
                            hide();
                        }
                    }
                };
                btnArea1.setOnClickListener(listener1);
                gridLayout.addView(btnArea1,btnArea_lp);
            }else{
                logger.error("未加载模块{}",rs.getKey());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // These values are set after super.show(), so each show() reapplies bottom gravity, full
        // width and content height.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Zero decor padding lets the full-width window reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
