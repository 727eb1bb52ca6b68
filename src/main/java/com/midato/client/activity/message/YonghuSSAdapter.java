/*
 * Turns a list of searched users into hyss_item rows that each show a name, a face image and an
 * add-friend button. getCount, getItem and getView read list_data on every call, so the owning
 * activity changes that list and then calls notifyDataSetChanged. Tapping a row's button sends a
 * friend request for that row's user code through FriendService and shows a toast on success; the
 * other outcomes have empty handlers.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.yonghuEntity;
import com.midato.client.service.FriendService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

import org.json.JSONObject;

public class YonghuSSAdapter extends BaseAdapter {
    private int mRightWidth = 0;
    Activity self;
    LayoutInflater inflater;
    List<yonghuEntity> list_data;
    BaseClass baseClass;
    FriendService friendService;
    Handler myhandler;
    ImageLoader imageLoader;

    public YonghuSSAdapter(Activity _self, List<yonghuEntity> _list_data,
                           ImageLoader _imageLoader, Handler handler) {
        self = _self;
        list_data = _list_data;
        baseClass = (BaseClass)_self.getApplicationContext();
        friendService = baseClass.getFriendService();
        inflater = (LayoutInflater) _self
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myhandler = handler;
        imageLoader = _imageLoader;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when rows move.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row view is reused; a layout is inflated only when none is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.hyss_item, null);
        }
        // An index at or beyond the list size returns null instead of a bound row.
        if (list_data.size() <= i) {
            view = null;
        } else {
            final yonghuEntity info = list_data.get(i);
            View btn_friend = view.findViewById(R.id.btn_friend);
            // 用户名
            TextView txt_uname = (TextView) view.findViewById(R.id.txt_uname);
            // 头像
            ImageView img_face = (ImageView) view
                    .findViewById(R.id.img_face);

            txt_uname.setText(info.getName());

            // An image is loaded only when the URL is not blank; otherwise the default shows.
            if (StringUtils.isNotBlank(info.getIamgeurl())) {
                ViewUtil.setImage(self,R.drawable.default_320_180,info.getIamgeurl(),img_face );
            } else {
                ViewUtil.setImage(self,R.drawable.default_320_180,"",img_face );
            }
            //添加好友（发起好友申请）
            btn_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent with the user's code; only success gives feedback, a
                    // long toast saying the request was sent.
                    friendService.AddFriend(self,info.getCode(), new SwRequestListen() {
                        @Override
                        public void success(JSONObject data) {
                            Toast.makeText(self,"好友请求已发送", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void error(JSONObject data) {

                        }

                        @Override
                        public void error(RequestErrInfo info) {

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
            });


        }
        return view;
    }
}
