/*
 * Shows the choices of one ApplyXingxi item passed as the "info" extra and returns the picked one
 * to the caller. Tapping a choice sets RESULT_OK with that string under "data" and finishes; the
 * back button finishes without setting a result.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;
import com.midato.client.data.ApplyXingxi;

import java.util.ArrayList;
import java.util.List;

public class MatchProperSelectActivity extends BaseActivity{
	Activity self;
	ListView list_data;
	MatchProperSelectAdapter adapter;
	List<String> list_value;
	ApplyXingxi info;
	View btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_property);
		self=this;
		// initView must run before init, which attaches listeners to the views it finds.
		initView();
		init();
	}
	void init()
	{
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		
		// Without an "info" extra, list_value is never created and the adapter receives null.
		if(getIntent().getSerializableExtra("info")!=null)
		{
			info=(ApplyXingxi) getIntent().getSerializableExtra("info");
			
			// Values are copied into a new list; a null or empty selection list leaves it empty.
			list_value=new ArrayList<String>();
			if(info.getSelectValues()!=null&&info.getSelectValues().size()>0)
			{
				for(String item:info.getSelectValues())
				{
				
					list_value.add(item);
				}
			}
		}
		
		adapter=new MatchProperSelectAdapter(list_value, self);
		adapter.setListener(new MatchProperSelectAdapter.SelectItemListener() {
			
			@Override
			public void selectItem(String item) {
				Intent intent=new Intent();
				intent.putExtra("data", item);
        		setResult(RESULT_OK,intent);
        		self.finish();
			}
		});
		list_data.setAdapter(adapter);
	}
	void initView()
	{
		list_data=(ListView) self.findViewById(R.id.list_data);
		btn_back=(View) self.findViewById(R.id.btn_back);
	}
}
