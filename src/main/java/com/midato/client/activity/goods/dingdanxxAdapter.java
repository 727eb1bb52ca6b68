/*
 * Adapter that turns a list of GoodInfo items into order-detail rows showing name, price, size
 * value, sum price and a cover image. It keeps the list it was given rather than a copy and reads
 * it on every call, so the owner edits that list and then calls notifyDataSetChanged.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.good.GoodInfo;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

/**
 * 订单详细数据适配器
 */
public class dingdanxxAdapter extends BaseAdapter{
    private int mRightWidth = 0;
    BaseClass baseClass;//全环境
    Activity self;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    Handler myhandler;
    List<GoodInfo> list_data;
    /**
     * The activity's application context must be a BaseClass, or the cast throws
     * ClassCastException.
     */
    public dingdanxxAdapter(Activity list, List<GoodInfo> data, ImageLoader imLo, Handler handler) {
        self = list;
        list_data = data;
        baseClass = (BaseClass) list.getApplicationContext();
        inflater = (LayoutInflater) list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myhandler=handler;
        this.imageLoader=imLo;
    }
    @Override
    public int getCount() {
        return list_data.size();  //返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when items earlier in the list are added or
        // removed.
        return (long) position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one; otherwise dingdanxx_item is inflated
        // with no parent.
        View itemView = convertView;
       //总体商品item
         if(convertView==null){
                itemView=inflater.inflate(R.layout.dingdanxx_item,null);
           }
		// A position at or past the end of the list returns null instead of a row.
		if (list_data.size() <= position)
			itemView = null;
		else
        {
            final GoodInfo item =list_data.get(position);
            //设置基本属性
            TextView txt_name = (TextView)itemView.findViewById(R.id.txt_name);
            TextView txt_price = (TextView)itemView.findViewById(R.id.price);
            TextView txt_number= (TextView)itemView.findViewById(R.id.number);
            TextView  txt_sumPrice=(TextView)itemView.findViewById(R.id.txt_sumPrice);
            ImageView  im_fengmian=(ImageView) itemView.findViewById(R.id.im_fengmian);
            txt_name.setText(item.getName());
            // Prefixing an empty string turns the price into text whatever its numeric type.
            txt_price.setText(""+item.getPrice());
            txt_number.setText(item.getSize());
            txt_sumPrice.setText(item.getSumPrice());
            // With a blank path the default image is shown, so a recycled row does not keep its
            // previous image.
            if(StringUtils.isNotBlank(item.getShowimagepath())){
                ViewUtil.setImage(self,R.drawable.default_320_180,item.getShowimagepath(),im_fengmian)        ;
            } else {
                ViewUtil.setImage(self,R.drawable.default_320_180,item.getShowimagepath(),im_fengmian);
            }


        }
        return itemView;
    }

}
