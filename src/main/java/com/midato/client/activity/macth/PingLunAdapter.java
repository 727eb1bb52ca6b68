/*
 * Binds the match comment list: position 0 draws the match itself as a header with a box to post a
 * new comment, and every later position draws one comment with reply and delete controls. Rows are
 * read from the list owned by PingLunActivity, which this adapter never changes; after a
 * successful save or delete it posts code 11 to the activity's handler, which reloads page 0 and
 * refills that list. Requests go through PlingLunService taken from the application object, and
 * the failure callbacks of these requests are left empty. Header widgets are kept in instance
 * fields and rebound on each header draw, while comment-row widgets are local to each call.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.PingLunEntity;
import com.midato.client.data.UserInfo;
import com.midato.client.service.PlingLunService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class PingLunAdapter extends BaseAdapter {
    /**
     * Each adapter holds its own inflater, taken from its activity in the constructor.
     */
    private LayoutInflater inflater = null;
    private Activity activity;
    List<PingLunEntity> list_data;
    Handler myhandler;
    ImageLoader imageLoader;

    /**
     * The data list is kept by reference, not copied, so rows the activity adds appear after
     * notifyDataSetChanged; myhandler must be the activity's handler, which understands code 11.
     */
    public PingLunAdapter(Activity activity, List<PingLunEntity> data,Handler myhandler,MacthEntity macthEntity,ImageLoader imageLoader) {
        this.activity = activity;
        list_data = data;
        this.myhandler = myhandler;
        this.imageLoader = imageLoader;
        this.macthEntity = macthEntity;
        // The application object must be a BaseClass; it supplies the comment service and the
        // signed-in user.
        baseClass = (BaseClass)activity.getApplication();
        plingLunService = baseClass.getPlingLunService();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Includes index 0, which getView draws as the header rather than as a comment.
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for an index past the end.
        return list_data != null && list_data.size() > position ? list_data
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reloaded.
        return position;
    }

    PlingLunService plingLunService;
    /**
     * Widgets of the most recently bound row; the header fields are reassigned each time position
     * 0 is drawn, and the header's click listeners read these fields, so they act on the last
     * header view bound.
     */
    private LinearLayout lin_content;
    private LinearLayout lin_title;
    private LinearLayout lin_zhuifu;
    private TextView txt_name;
    private TextView txt_matname;
    private TextView txt_time;
    private TextView txt_pinglun;
    private View btn_taolun;
    private View btn_back;
    private View btn_ok;
    private EditText ed_content;
    private LinearLayout lin_pinlun;
    private MacthEntity macthEntity;
    BaseClass baseClass;
    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        View view = vi;

        // Reuses the recycled view when one is passed; every row uses the same layout, and the
        // visibility of lin_content and lin_title decides which half shows.
        if (vi == null) {
            view = inflater.inflate(R.layout.pinglun_item, null);
        }
        // Guard for a position past the end; the method then returns null rather than reading the
        // list.
        if (list_data.size() <= position) {
            view = null;
        } else {
            // Looked up for every row; lin_zhuifu in particular is what canvas adds to.
            lin_content = (LinearLayout)view.findViewById(R.id.lin_content);
            lin_title = (LinearLayout)view.findViewById(R.id.lin_title);
            lin_zhuifu = (LinearLayout)view.findViewById(R.id.lin_zhuifu);
            ImageView im_faqitou = (ImageView)view.findViewById(R.id.im_faqitou);
            ImageView im_usertou = (ImageView)view.findViewById(R.id.im_usertou);
            ImageView im_pintou = (ImageView)view.findViewById(R.id.im_pintou);
            // Header row: the entry at index 0 is not read, and text and images come from the
            // match and the signed-in user.
            if(position == 0){
                lin_content.setVisibility(View.GONE);
                lin_title.setVisibility(View.VISIBLE);
                txt_name = (TextView)view.findViewById(R.id.txt_name);
                txt_matname = (TextView)view.findViewById(R.id.txt_matname);
                txt_time = (TextView)view.findViewById(R.id.txt_time);
                txt_pinglun = (TextView)view.findViewById(R.id.txt_pinglun);
                btn_taolun = view.findViewById(R.id.btn_taolun);
                btn_back = view.findViewById(R.id.btn_back);
                btn_ok = view.findViewById(R.id.btn_ok);
                ed_content = (EditText)view.findViewById(R.id.ed_content);
                lin_pinlun = (LinearLayout)view.findViewById(R.id.lin_pinlun);
                ImageView im_fengmian = (ImageView)view.findViewById(R.id.im_fengmian);
                // Image paths carry a size suffix after "!", with width and height from
                // ViewUtil.dip2px. Example: if dip2px returns 640 and 360, the request is the
                // cover path followed by "!640,360".
                ViewUtil.setImage(activity, R.drawable.default_320_180, macthEntity.getFengmian() + "!" + ViewUtil.dip2px(activity, 320) + "," + ViewUtil.dip2px(activity, 180), im_fengmian);
                // The ternary covers the whole concatenation, so a null avatar gives an empty path
                // instead of "null" with a suffix; the next line does the same for the signed-in
                // user, where a missing user also gives an empty path.
                ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, macthEntity.getLintou()==null?"":macthEntity.getLintou() + "!" + ViewUtil.dip2px(activity, 90) + "," + ViewUtil.dip2px(activity, 100), im_faqitou);
                ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, baseClass.getUserInfo()==null||baseClass.getUserInfo().getFaceShowPath()==null?"":baseClass.getUserInfo().getFaceShowPath() + "!" + ViewUtil.dip2px(activity, 90) + "," + ViewUtil.dip2px(activity, 100), im_usertou);
                txt_name.setText(macthEntity.getLin());
                // Wraps the match description in a fixed Chinese sentence.
                txt_matname.setText("发布了《"+macthEntity.getDesc()+"》比赛，共同关注");
                txt_time.setText(macthEntity.getCreatortime());
                // Opens the comment box and moves focus into it; focusability is set first so
                // requestFocus can succeed.
                btn_taolun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lin_pinlun.setVisibility(View.VISIBLE);
                        ed_content.setFocusable(true);
                        ed_content.setFocusableInTouchMode(true);
                        ed_content.requestFocus();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank input sends nothing; otherwise the text is posted as a comment on
                        // the match with type "MAT" and a null fourth argument.
                        if (StringUtils.isNotBlank(ed_content.getText())) {
                            plingLunService.savepinglun(activity, ed_content.getText().toString(), macthEntity.getCode(), "MAT", null, new SwRequestListen() {
                                @Override
                                public void success(JSONObject jsonData) {
                                    // On success the box is emptied and hidden before code 11
                                    // reloads the list; on any failure the box keeps its text.
                                    ed_content.setText("");
                                    lin_pinlun.setVisibility(View.GONE);
                                    myhandler.sendEmptyMessage(11);
                                }

                                @Override
                                public void error(JSONObject data) {

                                }

                                @Override
                                public void error(RequestErrInfo errinfo) {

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
            }else{
                // Comment row: shows the content half and reads the comment at this position.
                lin_content.setVisibility(View.VISIBLE);
                lin_title.setVisibility(View.GONE);
                TextView txt_uname = (TextView)view.findViewById(R.id.txt_uname);
                // These locals are final so the click listeners below capture the widgets of this
                // exact row, unlike the header fields.
                final LinearLayout lin_huifu = (LinearLayout)view.findViewById(R.id.lin_huifu);
                final EditText ed_huifu = (EditText)view.findViewById(R.id.ed_huifu);
                TextView btn_zok = (TextView)view.findViewById(R.id.btn_zok);
                LinearLayout btn_huifuz = (LinearLayout)view.findViewById(R.id.btn_huifuz);
                final View btn_shanchu = view.findViewById(R.id.btn_shanchu);
                TextView txt_data = (TextView)view.findViewById(R.id.txt_data);
                final PingLunEntity info = list_data.get(position);
                UserInfo userInfo = baseClass.getUserInfo();
                // Delete shows only when a user is signed in and the user's code equals the
                // comment's lin value; visibility is set in both branches because the view may be
                // recycled from another row.
                if(userInfo != null && userInfo.getCode().equals(info.getLin())){
                    btn_shanchu.setVisibility(View.VISIBLE);
                }else{
                    btn_shanchu.setVisibility(View.GONE);
                }
                // Deleting asks for confirmation first; the positive button sends the request by
                // the comment id, and success posts code 11 so the list reloads without that row.
                // Cancel only closes the dialog.
                btn_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setMessage("确定删除该条评论？")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        plingLunService.Delpinglun(activity,info.getId(),new SwRequestListen() {
                                            @Override
                                            public void success(JSONObject data) {
                                                myhandler.sendEmptyMessage(11);
                                            }

                                            @Override
                                            public void error(JSONObject data) {

                                            }

                                            @Override
                                            public void error(RequestErrInfo errinfo) {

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
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                    }
                });
                // The avatar path uses the same "!" width,height suffix as the header, from 90 and
                // 100 passed through dip2px.
                ViewUtil.setImage(activity, R.drawable.default_avatar_100_100, info.getLintou()+"!"+ViewUtil.dip2px(activity, 90)+","+ViewUtil.dip2px(activity, 100), im_pintou);
                txt_uname.setText(info.getUname());
                txt_data.setText(info.getContent());
                // Shows this row's reply box; it is hidden again only after a reply is saved.
                btn_huifuz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lin_huifu.setVisibility(View.VISIBLE);
                    }
                });

                btn_zok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank replies are not sent.
                        if (StringUtils.isNotBlank(ed_huifu.getText().toString())) {
                            plingLunService.savepinglun(activity, ed_huifu.getText().toString(), macthEntity.getCode(), "MAT", null, new SwRequestListen() {
                                @Override
                                public void success(JSONObject jsonData) {
                                    // The reply is stored as a comment of the match, so the box
                                    // is cleared and hidden and code 11 reloads the list from
                                    // page 0, where it appears.
                                    ed_huifu.setText("");
                                    lin_huifu.setVisibility(View.GONE);
                                    myhandler.sendEmptyMessage(11);

                                }

                                @Override
                                public void error(JSONObject data) {

                                }

                                @Override
                                public void error(RequestErrInfo errinfo) {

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
            }
        }
        return view;
    }

    /**
     * Adds a line of text, with a right margin of 40 passed through dip2px, to lin_zhuifu, the
     * reply area of whichever row getView bound last. setTextSize(14) is in scaled pixels, the
     * default unit of that method.
     */
    void canvas(String content){
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_area.setMargins(0, 0, ViewUtil.dip2px(activity, 40), 0);
        textView.setText(content);
        textView.setTextColor(activity.getResources().getColor(R.color.titleBar_title));
        textView.setTextSize(14);
        lin_zhuifu.addView(textView, lp_area);
    }
    protected AlertDialog.Builder dialog;
}
