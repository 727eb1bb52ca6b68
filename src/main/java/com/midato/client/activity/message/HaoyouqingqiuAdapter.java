/*
 * Shows a list of friend requests in which each row either offers pass and reject actions or shows
 * the request's final state. getView binds each FriendMessageInfo to a recycled row and compares
 * its B-side user code with the signed-in user's code to pick which side's name and face to show
 * and whether actions are possible. Tapping pass, or confirming reject, shows a waiting dialog and
 * calls excuteReq with the request code. excuteReq sends that decision through FriendService,
 * closes the waiting dialog when the call completes, and posts message 6 to the owning screen's
 * Handler.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.ui.RequestErrInfo;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.FriendMessageInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.FriendService;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;

import java.util.List;

import org.json.JSONObject;

/***
 * 好友申请列表
 */
public class HaoyouqingqiuAdapter extends BaseAdapter {
    /**
     * Application object cast from the activity; supplies the signed-in user for each bind and the
     * FriendService for each request.
     */
    BaseClass baseClass;
    FriendService friendService;

    Activity self;
    LayoutInflater inflater;
    /**
     * Held by reference, not copied, so getCount and getView always see the caller's current list
     * contents.
     */
    List<FriendMessageInfo> listdata;
    Handler myhandler;
    UserInfo userInfo;
    ImageLoader imageLoader;
    /**
     * One field per action kind is shared by all rows, so each tap overwrites it, and excuteReq's
     * complete callback can cancel only the most recently created dialog of each kind.
     */
    Dialog dialog;
    Dialog dialog2;
    /**
     * The activity's application context must be a BaseClass, or the cast throws
     * ClassCastException at construction.
     */
    public HaoyouqingqiuAdapter(Activity self,List<FriendMessageInfo> listdata, ImageLoader imageLoader, Handler myHandler) {
        this.self = self;
        this.imageLoader=imageLoader;
        this.myhandler = myHandler;
        this.listdata = listdata;
        this.baseClass = (BaseClass) self.getApplicationContext();
        inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return listdata.size();
    }

    public Object getItem(int position) {
        return listdata.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot in the list, not a particular request.
        return position;
    }

    /**
     * Builds the holder and click listeners only when a row is first inflated. On every call,
     * including reused rows, it rebinds tags, texts, the face image and visibility from listdata
     * at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        FriendMessageInfo info = listdata.get(position);
        // Listeners are attached once per inflated row and find their item through the view tag at
        // click time, so recycling a row does not require new listeners.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.newmessage_item, null);
            viewHolder.setImg_face((ImageView) convertView.findViewById(R.id.img_face));
            viewHolder.setTxt_name((TextView) convertView.findViewById(R.id.txt_name));
            viewHolder.setTxt_remark((TextView) convertView.findViewById(R.id.txt_remark));
            viewHolder.setView_yes((View) convertView.findViewById(R.id.view_yes));
            viewHolder.setView_no((View) convertView.findViewById(R.id.view_no));
            viewHolder.setView_caozuo((View) convertView.findViewById(R.id.view_caozuo));
            viewHolder.setView_status((View) convertView.findViewById(R.id.view_status));
            viewHolder.setText_status((TextView) convertView.findViewById(R.id.text_status));


            //接受申请
            viewHolder.view_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set at the end of every bind, so the check fails only if a click
                    // happens before the row has been bound once.
                    if (v.getTag() != null) {

                        // The waiting dialog cannot be dismissed by an outside touch; it is
                        // cancelled in excuteReq's complete callback.
                        dialog = new WaitingDialog(self);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        dialogWindow.setAttributes(lp);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        FriendMessageInfo iteminfo = (FriendMessageInfo) v.getTag();
                        // The request's own code is sent with the handle type "PASS"; the reject
                        // path sends "REJ" for the same code.
                        excuteReq(iteminfo.getCode(),"PASS");
                    }


                }
            });

            //拒绝好友申请
            viewHolder.view_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting asks for confirmation first; only the positive button starts a
                    // request.
                    if (v.getTag() != null) {

                        //弹出操作
                        new android.app.AlertDialog.Builder(self).setTitle("提示").setMessage("是否驳回该好友申请？").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog2 = new WaitingDialog(self);
                                Window dialogWindow = dialog2.getWindow();
                                dialogWindow.setGravity(Gravity.CENTER);
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                dialogWindow.setAttributes(lp);
                                dialog2.setCanceledOnTouchOutside(false);
                                dialog2.show();

                                // v is the tapped view from the outer listener, so its tag is read
                                // when the user confirms, not when the dialog opens.
                                FriendMessageInfo iteminfo = (FriendMessageInfo) v.getTag();
                                excuteReq(iteminfo.getCode(),"REJ");
                            }

                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                            // The negative button does nothing beyond the dialog closing itself.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                    }
                }
            });

            // Stores the holder on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置Tag，复用的行也要指向当前条目
        viewHolder.view_yes.setTag(info);
        viewHolder.view_no.setTag(info);

        // The user is read again on every bind, so a change of signed-in user is reflected in rows
        // drawn afterwards.
        userInfo= baseClass.getUserInfo();
        // Example: with the signed-in code "u1" and bcode "u2", the codes differ, so this branch
        // shows B's name and face and may offer actions. With bcode "u1", the else branch shows
        // A's details.
        if (!info.getBcode().equals(userInfo.getCode())) {
            //不是我申请的，收到好友申请的

            viewHolder.getTxt_name().setText(info.getbName());
            viewHolder.getTxt_remark().setText(info.getRemark());
            // The face URL is the B-side face, then "!", then the size string ViewUtil builds for
            // 60 by 60. The default avatar drawable is also passed to setImage.
            ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.getbShowFace()+"!"+ViewUtil.getImageSize(self,60,60), viewHolder.getImg_face());


            // Both buttons are set visible here; the status checks below decide whether
            // view_caozuo or the status label is shown.
            viewHolder.getView_yes().setVisibility(View.VISIBLE);
            viewHolder.getView_no().setVisibility(View.VISIBLE);
////////操作状态更改//////////////


            if(info.getStatus()==0){
                viewHolder.getView_caozuo().setVisibility(View.VISIBLE);
                viewHolder.getView_status().setVisibility(View.GONE);
            }else if(info.getStatus()<0){
                viewHolder.getView_caozuo().setVisibility(View.GONE);
                viewHolder.getView_status().setVisibility(View.VISIBLE);
                viewHolder.getText_status().setText("已驳回");
            }else{
                viewHolder.getView_caozuo().setVisibility(View.GONE);
                viewHolder.getView_status().setVisibility(View.VISIBLE);
                viewHolder.getText_status().setText("已通过");
            }


        } else {
            //我发送出去的好友申请

            viewHolder.getTxt_name().setText(info.getaName());
            viewHolder.getTxt_remark().setText(info.getRemark());
            ViewUtil.setImage(self, R.drawable.default_avatar_100_100,info.getaShowFace()+"!"+ViewUtil.getImageSize(self,60,60), viewHolder.getImg_face());

            // In this branch view_caozuo is hidden for every status: negative gives "已驳回",
            // positive gives "已通过", and 0 gives the pending text "待通过".
            if(info.getStatus()<0){
                viewHolder.getView_caozuo().setVisibility(View.GONE);
                viewHolder.getView_status().setVisibility(View.VISIBLE);
                viewHolder.getText_status().setText("已驳回");
            }else if(info.getStatus()>0){
                viewHolder.getView_caozuo().setVisibility(View.GONE);
                viewHolder.getView_status().setVisibility(View.VISIBLE);
                viewHolder.getText_status().setText("已通过");
            }else{
                viewHolder.getView_caozuo().setVisibility(View.GONE);
                viewHolder.getView_status().setVisibility(View.VISIBLE);
                viewHolder.getText_status().setText("待通过");
            }

        }


        return convertView;
    }
    /**
     * 执行好友申请处理，通过或者拒绝
     * @param usercode
     * @param handletype PASS/REJ
     */
    private void excuteReq(String usercode,String handletype){
        // The service is fetched from the application on each call rather than cached at
        // construction.
        friendService = baseClass.getFriendService();
        friendService.excuteFriendReq(self, usercode, handletype, new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                // Success notifies the owning screen with message 6; what that message does is
                // decided by the Handler's owner.
                myhandler.sendEmptyMessage(6);
            }
            // These failure callbacks take no action here; the waiting dialog is closed only when
            // complete is called.
            @Override
            public void error(String message) {

            }
            @Override
            public void errorFinal() {

            }
            @Override
            public void noWeb() {

            }

            @Override
            public void error(RequestErrInfo err) {

            }
            @Override
            public void complete() {
                // Both fields are checked for null because either dialog may never have been
                // created. The message 6 sent next means a request that reaches both success and
                // complete posts message 6 twice.
                if(dialog!=null)dialog.cancel();
                if(dialog2!=null)dialog2.cancel();
                myhandler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so getView reaches them without
     * searching the layout again.
     */
    private class ViewHolder {
        public ImageView getImg_face() {
            return img_face;
        }

        public void setImg_face(ImageView img_face) {
            this.img_face = img_face;
        }

        ImageView img_face;

        public TextView getTxt_name() {
            return txt_name;
        }

        public void setTxt_name(TextView txt_name) {
            this.txt_name = txt_name;
        }

        TextView txt_name;

        public TextView getTxt_remark() {
            return txt_remark;
        }

        public void setTxt_remark(TextView txt_remark) {
            this.txt_remark = txt_remark;
        }

        TextView txt_remark;

        public View getView_yes() {
            return view_yes;
        }

        public void setView_yes(View view_yes) {
            this.view_yes = view_yes;
        }

        View view_yes;//通过

        public View getView_no() {
            return view_no;
        }

        public void setView_no(View view_no) {
            this.view_no = view_no;
        }

        View view_no;//拒绝

        public View getView_status() {
            return view_status;
        }

        public void setView_status(View view_status) {
            this.view_status = view_status;
        }

        View view_status;//状态

        public View getView_caozuo() {
            return view_caozuo;
        }

        public void setView_caozuo(View view_caozuo) {
            this.view_caozuo = view_caozuo;
        }

        View view_caozuo;//操作

        public TextView getText_status() {
            return text_status;
        }

        public void setText_status(TextView text_status) {
            this.text_status = text_status;
        }

        TextView text_status;//状态
    }
}
