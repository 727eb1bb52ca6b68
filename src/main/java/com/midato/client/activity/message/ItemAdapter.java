/*
 * Shows a list of chat messages in which each row names the other party and opens a chat with that
 * party when tapped. getView binds each MessageInfo to a recycled row and uses the sender's code
 * to decide which side is the other party. The click listener, attached once per inflated row,
 * reads the current item from the view tag. It builds a SortModel for that party and starts
 * ChatActivity with it.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.activity.liaotian.ChatActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.MessageInfo;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

    /**
     * Application object cast from the activity; supplies the signed-in user code used to tell the
     * two sides of a message apart.
     */
    BaseClass baseClass;
    Activity self;
    LayoutInflater inflater;
    List<MessageInfo> listdata;
    Handler myhandler;
    ImageLoader imageLoader;

    /**
     * The activity's application context must be a BaseClass or the cast fails; the list is kept
     * by reference, not copied.
     */
    public ItemAdapter(Activity self,List<MessageInfo> listdata, ImageLoader imageLoader, Handler handler) {
        this.self = self;
        this.listdata = listdata;
        this.baseClass = (BaseClass) self.getApplicationContext();
        inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myhandler = handler;
        this.imageLoader=imageLoader;
    }
    private int mRightWidth = 0;
    public int getCount() {
        return listdata.size();
    }

    public Object getItem(int position) {
        return listdata.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and wires a row only when none is passed in. On every call it rebinds the tag,
     * date, content, name and face for the message at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        MessageInfo info = listdata.get(position);
        if (convertView == null){
            convertView = inflater.inflate(R.layout.message_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setImg_face((ImageView) convertView.findViewById(R.id.img_face));
            viewHolder.setTxt_name((TextView) convertView.findViewById(R.id.txt_name));
            viewHolder.setTxt_content((TextView) convertView.findViewById(R.id.txt_content));
            viewHolder.setTxt_date((TextView) convertView.findViewById(R.id.txt_date));
            viewHolder.setItem_left((View) convertView.findViewById(R.id.item_left));

            // Only item_left reacts to taps; the listener is created once per inflated row and
            // depends on the tag rebound on each call.
            viewHolder.getItem_left().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        //进入聊天页面
                        MessageInfo iteminfo = (MessageInfo) v.getTag();
                        SortModel sortModel =new SortModel();
                        // The chat target is the side that is not the signed-in user. Example:
                        // with signed-in code "u1", a message with A code "u1" and B code "u2"
                        // opens a chat with "u2"; if A is "u2", the chat opens with "u2" through
                        // the else branch.
                        if (iteminfo.getAusercode().equals(baseClass.getUserInfo().getCode())) {
                            sortModel.setId(iteminfo.getBusercode());
                            sortModel.setName(iteminfo.getBusername());
                            sortModel.setUrl(iteminfo.getBusershowface());
                        }else {
                            sortModel.setId(iteminfo.getAusercode());
                            sortModel.setName(iteminfo.getAusername());
                            sortModel.setUrl(iteminfo.getAusershowface());
                        }

                        Intent intent=new Intent(self,ChatActivity.class);
                        Bundle bundle= new Bundle();

                        // The target is passed to ChatActivity as a Serializable extra under
                        // BaseConfig.TongxunluInfoKey, which the chat screen must read with the
                        // same key.
                        bundle.putSerializable(BaseConfig.TongxunluInfoKey,sortModel);

                        intent.putExtras(bundle);
                        self.startActivity(intent);

                    }
                }

            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //复用的行也要指向当前条目
        viewHolder.getItem_left().setTag(info);

        // Time and content are shown as stored in MessageInfo, without formatting.
        viewHolder.getTxt_date().setText(info.getTime());
        viewHolder.getTxt_content().setText(info.getContent());

        //消息排列，是我发送的消息还是他人发送的消息

        if (info.getAusercode().equals(baseClass.getUserInfo().getCode())) {
            //我发送的
            viewHolder.getTxt_name().setText(info.getBusername());
            // The same rule as the click handler: when A is the signed-in user, the row shows B's
            // name and B's face URL with "!" and the 60 by 60 size string appended.
            ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.getBusershowface()+"!"+ViewUtil.getImageSize(self,60,60), viewHolder.getImg_face());

        } else {
            //他人发送的
            viewHolder.getTxt_name().setText(info.getAusername());
            ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.getAusershowface()+"!"+ViewUtil.getImageSize(self,60,60), viewHolder.getImg_face());
        }


        return convertView;
    }


    /**
     * Holds the row's child views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    private class ViewHolder {
        public ImageView getImg_face() {
            return img_face;
        }

        public void setImg_face(ImageView img_face) {
            this.img_face = img_face;
        }

        ImageView img_face;//头像

        public TextView getTxt_name() {
            return txt_name;
        }

        public void setTxt_name(TextView txt_name) {
            this.txt_name = txt_name;
        }

        TextView txt_name;//名字

        public TextView getTxt_date() {
            return txt_date;
        }

        public void setTxt_date(TextView txt_date) {
            this.txt_date = txt_date;
        }

        TextView txt_date;//时间

        public TextView getTxt_content() {
            return txt_content;
        }

        public void setTxt_content(TextView txt_content) {
            this.txt_content = txt_content;
        }

        TextView txt_content;//内容

        public View getItem_left() {
            return item_left;
        }

        public void setItem_left(View item_left) {
            this.item_left = item_left;
        }

        View item_left;

    }



}
