/*
 * An adapter for a plain list of match entities that shows only each match's description in the
 * shared row layout. It is also a touch listener that sorts a gesture by comparing its down and up
 * points. The touch logic keeps state in four coordinate fields and never consumes an event.
 */
package com.midato.client.activity.shoucang;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midato.client.R;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.MacthEntity;

import java.util.List;

public class shouchangMAdapter extends BaseAdapter implements
                OnTouchListener {

    private LayoutInflater inflater = null;
    private Handler myHandler;
    private Activity activity;
    ImageLoader imageLoader;
    List<MacthEntity> list_data;

    public shouchangMAdapter(Activity a, List<MacthEntity> data, Handler hdl) {
        activity = a;
        list_data = data;
        inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myHandler = hdl;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data != null && list_data.size() > position ? list_data
                        .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    TextView txt_name;

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View vi = view;
        if (vi == null) {
            vi = inflater.inflate(R.layout.caogao_list, null);

        }

        // Positions out of range yield null; otherwise only txt_name is filled, and the rest of a
        // recycled layout is left as it was.
        if (list_data.size() <= i) {
            vi = null;
        } else {
            final MacthEntity info = list_data.get(i);
            txt_name = (TextView) vi.findViewById(R.id.txt_name);
            txt_name.setText(info.getDesc());
        }

        return vi;
    }

    /**
     * Last ACTION_DOWN and ACTION_UP points, kept between calls because each arrives in a separate
     * event.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            //判断滑动方向
            if (Math.abs(y1 - y2) > 50 || Math.abs(y2 - y1) > 50) {

                return false;
            } else if (x1 - x2 > 50) {

            } else if (x2 - x1 > 50) {

            }
        }
        return false;
    }
}
