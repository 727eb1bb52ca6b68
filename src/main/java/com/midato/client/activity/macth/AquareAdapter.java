package com.midato.client.activity.macth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.MacthEntity;
import com.midato.client.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AquareAdapter extends BaseAdapter {
    private Activity activity;
    List<MacthEntity> list_data;
    TextView txt_d,txt_h,txt_f;
    long day1;
    long hour1;
    long minute1;
    private LayoutInflater inflater = null;
    /**
     * 60*1000 = 60000 ms, so each countdown tick is queued one minute after the previous one.
     */
    private int  recLen = 60*1000;
    private Handler myHandler;
    /**
     * This handler re-posts message 1 to itself after every tick, so once started the countdown
     * keeps running until the activity is destroyed. Each tick redraws the shown rows.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (activity.isDestroyed()) {
                return;
            }
            notifyDataSetChanged();
            Message message= handler.obtainMessage(1);
            handler.sendMessageDelayed(message, recLen);
            super.handleMessage(msg);
        }
    };

    public AquareAdapter(Activity activity, List<MacthEntity> data, Handler hdl) {
        this.activity = activity;
        this.list_data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myHandler = hdl;
    }

    @Override
    public int getCount() {
        // The list must be non-null here; getItem instead returns null for a null list or an
        // out-of-range position.
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        if(list_data!=null&&list_data.size()>position)
            return list_data.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater
                    .inflate(R.layout.macth_item, null);

        }

        if (list_data.size() <= i) {
            return null;
        }

        final MacthEntity info = list_data.get(i);
        TextView txt_baomingshu= (TextView) view.findViewById(R.id.txt_baomingshu);
        txt_d= (TextView) view.findViewById(R.id.txt_d);
        txt_h= (TextView) view.findViewById(R.id.txt_h);
        txt_f= (TextView) view.findViewById(R.id.txt_f);
        TextView txt_name= (TextView) view.findViewById(R.id.txt_name);
        TextView txt_diqu= (TextView) view.findViewById(R.id.txt_diqu);
        ImageView fengmian= (ImageView) view.findViewById(R.id.im_fengmian);
        ImageView im_shoucang= (ImageView) view.findViewById(R.id.im_shoucang);
        // A getView call queues a tick only if none is pending. The first tick is only ever queued from here.
        if (!handler.hasMessages(1)) {
            Message message= handler.obtainMessage(1);
            handler.sendMessageDelayed(message, recLen);
        }
        // Each row counts down to its own sign-up end, from the clock at each bind; a passed,
        // missing or unreadable end shows 0/0/0.
        day1 = hour1 = minute1 = 0;
        try {
            if (StringUtils.isNotBlank(info.getEndbaomingtime())) {
                long between = (new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
                        .parse(info.getEndbaomingtime()).getTime() - System.currentTimeMillis()) / 1000;
                if (between > 0) {
                    day1 = between / (24 * 3600);
                    hour1 = between % (24 * 3600) / 3600;
                    minute1 = between % 3600 / 60;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txt_d.setText(""+day1);
        txt_h.setText(""+hour1);
        txt_f.setText(""+minute1);


        if(info.isShoucang()){
            im_shoucang.setBackgroundResource(R.drawable.ico_fav_2);
        } else {
            im_shoucang.setBackgroundResource(R.drawable.ico_fav_1);
        }

        txt_baomingshu.setText("已有" + info.getBaomingshu()+"人报名");
        txt_diqu.setText(info.getDiqu());
        txt_name.setText(info.getDesc());

        return view;
    }

    // Counts the day/hour/minute display down by one minute
    void gettime(){
        // When a unit hits zero it is reset and the next larger unit is decremented. For example,
        // 1 day 0 h 0 min becomes 0 days 23 h 59 min. When day, hour and minute are all zero, the
        // display stays at 0/0/0.
        if(minute1==0){
            minute1=59;
            if(hour1==0){
                hour1=23;
                if(day1==0){
                    hour1=minute1=0;
                }else
                {
                    day1--;
                }
            }else
            {
                hour1--;
            }
        }else{
            minute1--;
        }
        txt_d.setText(""+day1);
        txt_h.setText(""+hour1);
        txt_f.setText(""+minute1);
    }
}
