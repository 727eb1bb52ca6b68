/*
 * List adapter that shows people as rows of avatar and name, in one of two modes fixed when it is
 * built: activity participants (HuoDongCanJiaInfo) or fans (FengSiInfo). The mode decides which
 * list getCount, getItem and getView read, so the list passed to the constructor must match the
 * mode. Both modes inflate the same row layout and reuse rows through a ViewHolder. Tapping a row
 * opens CanJiaInfoActivity with the row's item as the "info" extra, and in fan mode also an
 * "isfengsi" flag.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.FengSiInfo;
import com.midato.client.data.HuoDongCanJiaInfo;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class CanJiaAdapter extends BaseAdapter {

    /**
     * Participant list, read only in canjia mode; it stays null when the fan constructor is used.
     */
    List<HuoDongCanJiaInfo> list_data;

    /**
     * Fan list, read only in fengsi mode; it stays null when the participant constructor is used.
     */
    List<FengSiInfo> listdata;

    /**
     * The default is canjia, so the participant constructor needs no mode argument.
     */
    CanJiaActivity.Fromstatus fromstatus = CanJiaActivity.Fromstatus.canjia;
    Activity self;
    LayoutInflater inflater;

    /**
     * Fan constructor: the mode comes from the caller and the list goes into listdata, not
     * list_data.
     */
    public CanJiaAdapter(Activity self, CanJiaActivity.Fromstatus fromstatus, List<FengSiInfo> list_data) {
        this.fromstatus = fromstatus;
        this.self = self;
        inflater = self.getLayoutInflater();
        this.listdata = list_data;
    }

    public CanJiaAdapter(Activity self, List<HuoDongCanJiaInfo> list_data) {
        this.self = self;
        inflater = self.getLayoutInflater();
        this.list_data = list_data;
    }

    @Override
    public int getCount() {
        int count = 0;
        // The count comes from whichever list the mode selects, and the other list may be null.
        switch (fromstatus) {
            case canjia:
                count = list_data.size();
                break;
            case fengsi:
                count = listdata.size();
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        switch (fromstatus) {
            case canjia:
                obj = list_data.get(position);
                break;
            case fengsi:
                obj = listdata.get(position);
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        switch (fromstatus) {
            case canjia:
                final HuoDongCanJiaInfo info = list_data.get(position);
                // Only a newly inflated row gets a holder and a click listener, so a recycled row
                // keeps the listener it was created with.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.huodongcanjiaitem, null);
                    holder = new ViewHolder();
                    holder.img_face = (ImageView) convertView.findViewById(R.id.img_face);
                    holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.view_content = convertView.findViewById(R.id.view_content);
                    holder.view_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener reads its item from the tag at click time, not from the
                            // item captured when the row was created.
                            if (v.getTag() != null) {
                                Intent intent = new Intent(self, CanJiaInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", (HuoDongCanJiaInfo) v.getTag());
                                intent.putExtras(bundle);
                                self.startActivity(intent);
                            }
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The tag hands the row's item to the click listener; set on every bind, so a
                // recycled row opens its own person.
                holder.view_content.setTag(info);

                holder.txt_name.setText(info.getName());
                // The avatar URL is the face path, then "!", then a size string for a 48dp by 48dp
                // target. When the participant has no user, an empty path is passed along with the
                // default avatar resource.
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.getUser() == null ? "" : (info.getUser()
                        .getFaceShowPath() + "!"

                        + ViewUtil.getImageSize(self, ViewUtil.dip2px(self, 48), ViewUtil.dip2px(self, 48))), holder.img_face);
                break;
            case fengsi:
                final FengSiInfo infos = listdata.get(position);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.huodongcanjiaitem, null);
                    holder = new ViewHolder();
                    holder.img_face = (ImageView) convertView.findViewById(R.id.img_face);
                    holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.view_content = convertView.findViewById(R.id.view_content);
                    holder.view_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                Intent intent = new Intent(self, CanJiaInfoActivity.class);
                                Bundle bundle = new Bundle();
                                // This flag is what CanJiaInfoActivity reads with getBooleanExtra
                                // to tell the two item types apart under the same "info" key.
                                bundle.putSerializable("isfengsi", true);
                                bundle.putSerializable("info", (FengSiInfo) v.getTag());
                                intent.putExtras(bundle);
                                self.startActivity(intent);
                            }
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // As in participant mode, setting the tag on every bind keeps a recycled row
                // pointing at its current fan.
                holder.view_content.setTag(infos);

                holder.txt_name.setText(infos.getNickName());
                System.out.println("imagepath:" + infos.getImagepath());
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, infos.getImagepath(), holder.img_face);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        ImageView img_face;
        TextView txt_name;
        View view_content;
    }

}
