/*
 * Shows the rules and details of one event, passed as the serializable extra "info". init looks up
 * the views and wires the back button, and it must run before load, which fills those views. Eight
 * optional HTML sections are each parsed with Html.fromHtml and shown, or their whole block is
 * hidden when the text is blank. The type, address, signup period, event period and fee fill plain
 * text fields.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.data.HuodongEntity;
import com.midato.client.utils.StringUtils;

public class HuoDongGuiZeActivity extends Activity{
	private Activity self;
	private HuodongEntity info;
	private View btn_back;
	private LinearLayout lin_zhuti;
	private LinearLayout lin_xiangqing;
	private LinearLayout lin_duixiang;
	private LinearLayout lin_yaoqiu;
	private LinearLayout lin_shuoming;
	private LinearLayout lin_lianxi;
	private LinearLayout lin_meiti;
	private LinearLayout lin_beizhu;
	private TextView txt_zhuti;
	private TextView txt_xiangqing;
	private TextView txt_duixiang;
	private TextView txt_yaoqiu;
	private TextView txt_shuoming;
	private TextView txt_lianxi;
	private TextView txt_meiti;
	private TextView txt_beizhu;
	private TextView txt_hdlx;
	private TextView txt_hdbm;
	private TextView txt_hddz;
	private TextView txt_hdjx;
	private TextView txt_hdfy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actxiangxi_activity);
		self=this;
		// getExtras must be non-null and hold "info", or this throws before the views are filled.
		info = (HuodongEntity) getIntent().getExtras().getSerializable("info");
		init();
		load();
	}
	void init() {
		btn_back = self.findViewById(R.id.btn_back);
		lin_xiangqing=(LinearLayout)self.findViewById(R.id.lin_xiangqing);
		lin_duixiang=(LinearLayout)self.findViewById(R.id.lin_duixiang);
		lin_yaoqiu=(LinearLayout)self.findViewById(R.id.lin_yaoqiu);
		// The shuoming block uses the lin_shouming and txt_shouming ids; in load it receives the
		// cost text.
		lin_shuoming=(LinearLayout)self.findViewById(R.id.lin_shouming);
		lin_lianxi=(LinearLayout)self.findViewById(R.id.lin_lianxi);
		lin_meiti=(LinearLayout)self.findViewById(R.id.lin_meiti);
		lin_beizhu=(LinearLayout)self.findViewById(R.id.lin_beizhu);
		lin_zhuti=(LinearLayout)self.findViewById(R.id.lin_zhuti);
		txt_xiangqing=(TextView)self.findViewById(R.id.txt_xiangqing);
		txt_duixiang=(TextView)self.findViewById(R.id.txt_duixiang);
		txt_yaoqiu=(TextView)self.findViewById(R.id.txt_yaoqiu);
		txt_shuoming=(TextView)self.findViewById(R.id.txt_shouming);
		txt_lianxi=(TextView)self.findViewById(R.id.txt_lianxi);
		txt_meiti=(TextView)self.findViewById(R.id.txt_meiti);
		txt_beizhu=(TextView)self.findViewById(R.id.txt_beizhu);
		txt_zhuti=(TextView)self.findViewById(R.id.txt_zhuti);
		txt_hdlx=(TextView)self.findViewById(R.id.txt_hdlx);
		txt_hdbm=(TextView)self.findViewById(R.id.txt_hdbm);
		txt_hdjx=(TextView)self.findViewById(R.id.txt_hdjx);
		txt_hddz=(TextView)self.findViewById(R.id.txt_hddz);
		txt_hdfy=(TextView)self.findViewById(R.id.txt_hdfy);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuoDongGuiZeActivity.this.finish();
			}

		});
	}
	void load(){
		// Every section follows the same rule: null or blank text hides the whole LinearLayout
		// instead of leaving it empty. Otherwise Html.fromHtml turns the tags into styled text.
		if(StringUtils.isNotBlank(info.getTypetheme())){
			txt_zhuti.setText(Html.fromHtml(info.getTypetheme()));
		}else{
			lin_zhuti.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTypecontent())){
			txt_xiangqing.setText(Html.fromHtml(info.getTypecontent()));
		}else{
			lin_xiangqing.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTypeobject())){
			txt_duixiang.setText(Html.fromHtml(info.getTypeobject()));
		}else{
			lin_duixiang.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTyperequire())){
			txt_yaoqiu.setText(Html.fromHtml(info.getTyperequire()));
		}else{
			lin_yaoqiu.setVisibility(View.GONE);
		}
		// The cost text fills the shuoming block.
		if(StringUtils.isNotBlank(info.getTypecost())){
			txt_shuoming.setText(Html.fromHtml(info.getTypecost()));
		}else{
			lin_shuoming.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTypecontact())){
			txt_lianxi.setText(Html.fromHtml(info.getTypecontact()));
		}else{
			lin_lianxi.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTypemedia())){
			txt_meiti.setText(Html.fromHtml(info.getTypemedia()));
		}else{
			lin_meiti.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(info.getTypecustom())){
			txt_beizhu.setText(Html.fromHtml(info.getTypecustom()));
		}else{
			lin_beizhu.setVisibility(View.GONE);
		}
		txt_hdlx.setText(info.getDesc());
		txt_hddz.setText(info.getAddress());
		// The signup period is always shown as the start time, the 至 separator, then the end time.
		String t1=info.getStartbaomingtime()+"至"+info.getEndbaomingtime();
		txt_hdbm.setText(t1);
		// The event period is set only when both ends are non-blank; otherwise txt_hdjx keeps
		// whatever text the layout gives it.
		if(StringUtils.isNotBlank(info.getShowstarthuodongtime())&&StringUtils.isNotBlank(info.getShowendbhuodongtime())){
			String t=info.getShowstarthuodongtime()+"至"+info.getShowendbhuodongtime();
			txt_hdjx.setText(t);
		}
		// Paid events show the price; free events show the fixed free text.
		if(info.isNeedcost()){
			// Concatenating with "" yields a String, so setText(CharSequence) is called rather
			// than setText(int), which would treat a number as a resource id.
			txt_hdfy.setText("" + info.getPrice());
		}else{
			txt_hdfy.setText("免费");
		}
	}

}
