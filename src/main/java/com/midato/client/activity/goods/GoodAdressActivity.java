/*
 * Lets the user edit or create a shipping address and returns it to the caller. If the intent
 * carries an "info" address, its fields prefill the form. On save, checkData copies the form into
 * that object, or into a new one, and saveShouhuodizhi sends it. After a successful save the
 * address goes back as the "info" result with RESULT_OK.
 */
package com.midato.client.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.good.ShouhuodizhiInfo;
import com.midato.client.service.GoodService;
import com.norrotec.utils.StringUtils;

public class GoodAdressActivity extends BaseActivity {
	
	BaseClass baseClass;
	GoodService goodService;
	Activity self;
	EditText txt_name;
	EditText txt_tel;
	EditText txt_address;
	View btn_back;
	View btn_save;
	ShouhuodizhiInfo shouhuodizhiInfo;
	/**
	 * Set while a save request is in flight, so repeated taps send only one request; complete
	 * clears it.
	 */
	boolean isclick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_address);
		this.self = this;
		this.baseClass = (BaseClass) this.getApplicationContext();
		this.goodService = baseClass.getGoodService();
		
		initView();
		init();
	}
	void initView(){
		txt_name = (EditText) self.findViewById(R.id.txt_name);
		txt_tel = (EditText) self.findViewById(R.id.txt_tel);
		txt_address = (EditText) self.findViewById(R.id.txt_address);
		btn_back = self.findViewById(R.id.btn_back);
		btn_save = self.findViewById(R.id.btn_save);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
	}
	void init(){
		shouhuodizhiInfo = (ShouhuodizhiInfo) getIntent().getSerializableExtra("info");
		if(shouhuodizhiInfo!=null){
			loadData();
		}
	}
	void loadData(){
		txt_name.setText(shouhuodizhiInfo.getName());
		txt_address.setText(shouhuodizhiInfo.getAddress());
		txt_tel.setText(shouhuodizhiInfo.getTel());
	}
	/**
	 * Returns false, with no message, if the name, address or phone is blank, checked in that
	 * order. Only when all three are filled is the address object written, so an invalid form
	 * leaves it untouched.
	 */
	boolean checkData(){
		boolean isok = true;
		if(StringUtils.isBlank(txt_name.getText())){
			isok = false;
		}else if(StringUtils.isBlank(txt_address.getText())){
			isok = false;
		}else if(StringUtils.isBlank(txt_tel.getText())){
			isok = false;
		}else{
			if(shouhuodizhiInfo==null){
				shouhuodizhiInfo = new ShouhuodizhiInfo();
			}
			shouhuodizhiInfo.setName(txt_name.getText().toString());
			shouhuodizhiInfo.setTel(txt_tel.getText().toString());
			shouhuodizhiInfo.setAddress(txt_address.getText().toString());
		}
		return isok;
	}
	void saveData(){
		if(!checkData()){
			return ;
		}else{
			if(!isclick){
				isclick = true;
				goodService.saveShouhuodizhi(self,shouhuodizhiInfo,new GoodService.ShouhuodizhiRequestListen() {
					@Override
					public void success(ShouhuodizhiInfo info) {
						Intent intent = new Intent();
						// The result is the local object filled by checkData, not the info passed
						// to this callback.
						intent.putExtra("info", shouhuodizhiInfo);
						setResult(Activity.RESULT_OK, intent);
						self.finish();
					}
					
					@Override
					public void noWeb() {
					}
					@Override
					public void errorFinal() {
					}
					@Override
					public void error(String info) {
						
					}
					
					@Override
					public void error(RequestErrInfo erroInfo) {
					}
					@Override
					public void complete() {
						// Clearing the flag here rather than in success lets the user retry after
						// a failed save.
						isclick = false;
					}
				});
			}
		}
	}
}
