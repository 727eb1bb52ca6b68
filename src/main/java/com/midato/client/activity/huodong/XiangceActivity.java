/*
 * Shows up to five album images passed in as the "xiangce" extra and returns the one the user
 * taps. Each image's bytes are decoded into a fixed ImageView and also stored as that view's tag,
 * and the matching non-blank dizi string is kept in dizi1 to dizi5. A tap sends the bytes back as
 * "fengmian", plus "dizi" when one was kept, with RESULT_OK and closes the screen.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.midato.client.R;
import com.midato.client.data.XiangceEntity;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

//相册页面
public class XiangceActivity extends Activity {
	XiangceEntity xiangce;
	private ImageView imageView1,imageView2, imageView3, imageView4, imageView5;
	/**
	 * Each stays empty unless the album has a non-blank dizi at the same index, and empty ones are
	 * never put into the result.
	 */
	String dizi1 = "";
	String dizi2 = "";
	String dizi3 = "";
	String dizi4 = "";
	String dizi5 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangce_activity);
		// Requires the launching intent to carry extras holding a "xiangce" entity; there is no
		// fallback when it is absent.
		xiangce = (XiangceEntity) getIntent().getExtras().getSerializable("xiangce");
		init();
	}

	void init(){
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		

		// getDizi() must have at least as many entries as getData(). Indexes past 4 match no case,
		// so only the first five images are shown.
		for(int i=0; i<xiangce.getData().size(); i++){
			switch (i) {
			case 0:
				imageView1.setImageBitmap(ViewUtil.BytesBimap(xiangce.getData().get(i)));
				// The tag carries the raw bytes for the click handler and also marks the view as
				// filled.
				imageView1.setTag(xiangce.getData().get(i));
				if(StringUtils.isNotBlank(xiangce.getDizi().get(i)))
					dizi1 = xiangce.getDizi().get(i);
				break;
			case 1:
				imageView2.setImageBitmap(ViewUtil.BytesBimap(xiangce.getData().get(i)));
				imageView2.setTag(xiangce.getData().get(i));
				if(StringUtils.isNotBlank(xiangce.getDizi().get(i)))
					dizi2 = xiangce.getDizi().get(i);
				break;
			case 2:
				imageView3.setImageBitmap(ViewUtil.BytesBimap(xiangce.getData().get(i)));
				imageView3.setTag(xiangce.getData().get(i));
				if(StringUtils.isNotBlank(xiangce.getDizi().get(i)))
					dizi3 = xiangce.getDizi().get(i);
				break;
			case 3:
				imageView4.setImageBitmap(ViewUtil.BytesBimap(xiangce.getData().get(i)));
				imageView4.setTag(xiangce.getData().get(i));
				if(StringUtils.isNotBlank(xiangce.getDizi().get(i)))
					dizi4 = xiangce.getDizi().get(i);
				break;
			case 4:
				imageView5.setImageBitmap(ViewUtil.BytesBimap(xiangce.getData().get(i)));
				imageView5.setTag(xiangce.getData().get(i));
				if(StringUtils.isNotBlank(xiangce.getDizi().get(i)))
					dizi5 = xiangce.getDizi().get(i);
				break;
			}
		}
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				// Views left without an image have no tag, so tapping them does nothing and the
				// screen stays open.
				if(v.getTag() != null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putByteArray("fengmian", (byte[]) v.getTag());
					// Each case's break runs whether or not a dizi was added, so no case falls
					// through into the next.
					switch (v.getId()) {
					case R.id.imageView1:
						if(StringUtils.isNotBlank(dizi1))
						bundle.putString("dizi", dizi1);
						break;
					case R.id.imageView2:
						if(StringUtils.isNotBlank(dizi2))
							bundle.putString("dizi", dizi2);
							break;
					case R.id.imageView3:
						if(StringUtils.isNotBlank(dizi3))
							bundle.putString("dizi", dizi3);
							break;
					case R.id.imageView4:
						if(StringUtils.isNotBlank(dizi4))
							bundle.putString("dizi", dizi4);
							break;
					case R.id.imageView5:
						if(StringUtils.isNotBlank(dizi5))
							bundle.putString("dizi", dizi5);
							break;
					default:
						break;
					}
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		};
		imageView1.setOnClickListener(clickListener);
		imageView2.setOnClickListener(clickListener);
		imageView3.setOnClickListener(clickListener);
		imageView4.setOnClickListener(clickListener);
		imageView5.setOnClickListener(clickListener);
	}

}
