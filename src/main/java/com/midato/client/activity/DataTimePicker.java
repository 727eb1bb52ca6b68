/*
 * Activity that lets the user pick a start and an end date-time, checks that the end is not before
 * the start, and writes both as strings into the shared HuodongEntity. The required "title" extra
 * chooses which pair of entity fields is set. The caller gets RESULT_OK with an empty Intent and
 * must read the values from the entity.
 */
package com.midato.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.data.HuodongEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataTimePicker extends Activity{

	private DatePicker datePicker,datePicker2;

	private TimePicker timePicker,timePicker2;

	private Activity self;
	private LinearLayout btn_back, btn_ok;
	private String statrtime, endtime,title;
	HuodongEntity info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		setContentView(R.layout.datatimepicker_activity);
		// Results go into this shared entity from BaseClass, not into the result Intent.
		info = BaseClass.getHuodongEntity();
		self = this;

		init();

	}
	void init() {
		// Both date pickers start at today's date as seen in GMT+8; Time.month is 0-based, which
		// matches what DatePicker.updateDate expects.
		Time now = new Time("GMT+8");
		now.setToNow();
		int year = now.year;
		int month = now.month;
		int date = now.monthDay;

		int minute = now.minute;
		int hour = now.hour;
		int second = now.second;
		
		// Without a "title" extra the activity finishes before any view or listener is set up.
		if(!getIntent().hasExtra("title")){
			self.finish();
		}else{
			title=getIntent().getExtras().getString("title");
		datePicker = (DatePicker) findViewById(R.id.dpPicker);
		timePicker=(TimePicker) findViewById(R.id.tpPicker);
		datePicker2 = (DatePicker) findViewById(R.id.enddpPicker);
		timePicker2=(TimePicker) findViewById(R.id.endtpPicker);
		btn_ok = (LinearLayout) findViewById(R.id.btn_ok);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		
		// Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
		// values change only through the spinners.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker2.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker2.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		datePicker.updateDate(year, month, date);
		datePicker2.updateDate(year, month, date);
		
		timePicker.setIs24HourView(true);
		timePicker2.setIs24HourView(true);
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataTimePicker.this.finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
				// The month is shifted by one because getMonth is 0-based, so index 2 becomes 3.
				// Numbers are not zero-padded, e.g. "-3-5 9:7", and SimpleDateFormat still parses
				// them against "yyyy-MM-dd HH:mm".
				statrtime = datePicker.getYear() + "-" + (datePicker.getMonth()+1) + "-"
						+ datePicker.getDayOfMonth()+" "+timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute();
				
				endtime = datePicker2.getYear() + "-" + (datePicker2.getMonth()+1) + "-"
						+ datePicker2.getDayOfMonth()+" "+timePicker2.getCurrentHour()+":"+timePicker2.getCurrentMinute();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
						Date staratdt = sdf.parse(statrtime);
						Date enddt = sdf.parse(endtime);
						// Only an end strictly before the start is rejected; equal times pass. On
						// rejection a toast is shown and the screen stays open.
						if(enddt.getTime()<staratdt.getTime())
						{
							Toast.makeText(self, "开始时间不能大于结束时间", 0).show();
						}else{
							Intent data = new Intent();
							// "活动时间" sets the activity start/end fields and "报名时间" sets the
							// registration fields; any other title does nothing and leaves the
							// screen open.
							if(!"".equals(title)){
							if("活动时间".equals(title)){
							info.setShowstarthuodongtime(statrtime);
							info.setShowendbhuodongtime(endtime);
							setResult(Activity.RESULT_OK, data);
							self.finish();
							}
							if("报名时间".equals(title)){
								info.setStartbaomingtime(statrtime);
								info.setEndbaomingtime(endtime);
								setResult(Activity.RESULT_OK, data);
								self.finish();
								}
							}

							
						}
				} catch (ParseException e) {
					// A parse failure is only printed, and the screen stays open.
					e.printStackTrace();
				}

				
			}
		});
		}

	}
}
