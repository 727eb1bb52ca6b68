/*
 * Runs the screen where an event is filled in, reading from and writing to the one shared entity
 * returned by BaseClass.getHuodongEntity(). init() looks up the views and wires them to one click
 * listener. load() then copies the entity into the fields, and onStart() calls loadData() to mark
 * which text sections already hold text. Each of the five image slots and the cover keeps its
 * picture as JPEG bytes in the view's tag, with a local URI string kept beside it, and a null tag
 * means the slot is empty. Images arrive through a chain of request codes: pick or camera, then
 * crop, then setPicToView. btn_down checks the form through save() before moving on, while
 * btn_caogao writes a draft with no checks.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.DataTimePicker;
import com.midato.client.activity.city.ChooseShenActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.data.CityInfo;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.XiangceEntity;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.CaogaoUtil;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.norrotec.android.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReleaeHuodongxiangxiActivity  extends Activity{

	/**
	 * Form inputs. Nobody types into ed_dizi: a click opens the area chooser, and its tag holds
	 * the CityInfo returned for request 995, which save() and savecao() cast back. ed_baomingtime
	 * and ed_huodongtime are filled from the date picker results.
	 */
	private EditText ed_zhuti,ed_dizi,ed_dizixiangxi,ed_baomingtime,ed_huodongtime,ed_shangxian,ed_shipin,ed_phone,ed_money;
	/**
	 * im_xiangce1 to im_xiangce5 are the five image slots. A non-null tag on a slot, or on
	 * im_fengmian, is the JPEG byte array that makes it count as filled.
	 */
	private ImageView im_xiangce1,im_xiangce2,im_xiangce3,im_xiangce4,im_xiangce5,im_ismianfei,im_fengmian;
	private LinearLayout btn_back,btn_down,lin_feiyong,btn_caogao,btn_yulan;
	private Activity self;
	/**
	 * These are shared by every instance. fileName starts as the class-load timestamp and is
	 * replaced by startPhotoZoom before each crop. setPicToView rebuilds the crop output path from
	 * it, so the two must run as a pair, with no other crop started between them.
	 */
	static Date date = new Date();
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	static String fileName = sdf.format(date)+".jpg";
	/**
	 * True when the event charges a fee. While true the lin_feiyong row is shown, and the value is
	 * stored as Needcosts "+"; false is stored as "-".
	 */
	private boolean isshoufei = false;
	private List<ImageEntity> listimage;
	/**
	 * Local URI strings for the five slots and the cover, stored as each ImageEntity's locality.
	 * They start empty, so a slot filled without one is saved with an empty locality.
	 */
	private String xiang1 = "",xiang2 = "",xiang3 = "",xiang4 = "",xiang5 = "",fengmian = "";
	/**
	 * Buttons for the eight text sections, each edited in ReleaeHuodongxx. The matching ImageView
	 * below is shown only when loadData finds that section's text in the shared entity.
	 */
	private TextView txt_hdzt,txt_hdxq,txt_hddx,txt_hdyq,txt_fysm,txt_lxfs,txt_mtzc,txt_zdy;
	private ImageView im_hdzt,im_hdxq,im_hddx,im_hdyq,im_fysm,im_lxfs,im_mtzc,im_zdy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_activities_introduce);
		self = this;
		// The activity stays in the shared activity list until onDestroy removes it.
		BaseConfig.listActivity.add(self);
		// init must come before load, because load writes into the views that init looks up.
		init();
		load();
	}
	void init(){
		ed_zhuti = (EditText)self.findViewById(R.id.ed_zhuti);
		ed_dizi = (EditText)self.findViewById(R.id.ed_dizi);
		ed_dizixiangxi = (EditText)self.findViewById(R.id.ed_dizixiangxi);
		ed_shipin = (EditText)self.findViewById(R.id.ed_shipin);
		ed_baomingtime = (EditText)self.findViewById(R.id.txt_baomingtime);
		ed_huodongtime  = (EditText)self.findViewById(R.id.txt_huodongtime);
		ed_shangxian  = (EditText)self.findViewById(R.id.txt_shangxian);
		ed_phone  = (EditText)self.findViewById(R.id.txt_phone);
		ed_money = (EditText)self.findViewById(R.id.ed_money);
		
		im_xiangce1 = (ImageView)self.findViewById(R.id.im_xiangce1);
		im_xiangce2 = (ImageView)self.findViewById(R.id.im_xiangce2);
		im_xiangce3 = (ImageView)self.findViewById(R.id.im_xiangce3);
		im_xiangce4 = (ImageView)self.findViewById(R.id.im_xiangce4);
		im_xiangce5 = (ImageView)self.findViewById(R.id.im_xiangce5);
		im_fengmian = (ImageView)self.findViewById(R.id.im_fengmian);
		im_ismianfei = (ImageView)self.findViewById(R.id.im_ismianfei);
		
		btn_back = (LinearLayout)self.findViewById(R.id.btn_back);
		btn_down = (LinearLayout)self.findViewById(R.id.btn_down);
		btn_yulan = (LinearLayout)self.findViewById(R.id.btn_yulan);
		btn_caogao = (LinearLayout)self.findViewById(R.id.btn_caogao);
		
		lin_feiyong = (LinearLayout)self.findViewById(R.id.lin_feiyong);
		
		txt_hdzt = (TextView)self.findViewById(R.id.txt_hdzt);
		txt_hdxq = (TextView)self.findViewById(R.id.txt_hdxq);
		txt_hddx = (TextView)self.findViewById(R.id.txt_hddx);
		txt_hdyq  = (TextView)self.findViewById(R.id.txt_hdyq);
		txt_fysm = (TextView)self.findViewById(R.id.txt_fysm);
		txt_lxfs = (TextView)self.findViewById(R.id.txt_lxfs);
		txt_mtzc  = (TextView)self.findViewById(R.id.txt_mtzc);
		txt_zdy  = (TextView)self.findViewById(R.id.txt_zdy);
		
		im_hdzt  = (ImageView)self.findViewById(R.id.im_hdzt);
		im_hdxq  = (ImageView)self.findViewById(R.id.im_hdxq);
		im_hddx  = (ImageView)self.findViewById(R.id.im_hddx);
		im_hdyq = (ImageView)self.findViewById(R.id.im_hdyq);
		im_fysm = (ImageView)self.findViewById(R.id.im_fysm);
		im_lxfs = (ImageView)self.findViewById(R.id.im_lxfs);
		im_mtzc  = (ImageView)self.findViewById(R.id.im_mtzc);
		im_zdy  = (ImageView)self.findViewById(R.id.im_zdy);
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// An entity with a non-blank code hides the draft button. The same test in load and in
		// case 90 keeps local URIs out of xiang1 to xiang5 and fengmian.
		if(StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
			btn_caogao.setVisibility(View.GONE);
		}
		listimage = new ArrayList<ImageEntity>();
		// One listener serves every registered view and branches on the view id. A view not
		// registered below never reaches it.
		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Slots pass 1 to 5. ShowPickDialog multiplies this by ten to build the
					// request codes, which onActivityResult later maps back to the same slot.
					case R.id.im_xiangce1:{
						ShowPickDialog(1);
						break;
					}
					case R.id.im_xiangce2:{
						ShowPickDialog(2);
						break;
					}
					case R.id.im_xiangce3:{
						ShowPickDialog(3);
						break;
					}
					case R.id.im_xiangce4:{
						ShowPickDialog(4);
						break;
					}
					case R.id.im_xiangce5:{
						ShowPickDialog(5);
						break;
					}
					// The cover is picked from the slots already filled, not from the gallery.
					// Bytes and URIs go into two parallel lists in slot order, skipping empty
					// slots. With slots 1 and 3 filled, each list has two entries, and index 1 is
					// slot 3.
					case R.id.im_fengmian:{
						XiangceEntity xiangceEntity = new XiangceEntity();
						List<byte[]> xiangce = new ArrayList<byte[]>();
						xiangceEntity.setData(xiangce);
						List<String> dizi = new ArrayList<String>();
						xiangceEntity.setDizi(dizi);
						if(im_xiangce1.getTag() != null){
							xiangceEntity.getData().add((byte[])im_xiangce1.getTag());
							xiangceEntity.getDizi().add(xiang1);
						}
						if(im_xiangce2.getTag() != null){
							xiangceEntity.getData().add((byte[])im_xiangce2.getTag());
							xiangceEntity.getDizi().add(xiang2);
						}
						if(im_xiangce3.getTag() != null){
							xiangceEntity.getData().add((byte[])im_xiangce3.getTag());
							xiangceEntity.getDizi().add(xiang3);
						}
						if(im_xiangce4.getTag() != null){
							xiangceEntity.getData().add((byte[])im_xiangce4.getTag());
							xiangceEntity.getDizi().add(xiang4);
						}
						if(im_xiangce5.getTag() != null){
							xiangceEntity.getData().add((byte[])im_xiangce5.getTag());
							xiangceEntity.getDizi().add(xiang5);
						}
						// With no slot filled the click does nothing; otherwise the choice comes
						// back as request 90.
						if(xiangceEntity.getData().size() != 0){
							Intent intent = new Intent(self,XiangceActivity.class);
							Bundle bundle31 = new Bundle();	
							bundle31.putSerializable("xiangce",xiangceEntity);
							intent.putExtras(bundle31);			
							startActivityForResult(intent,90);
						}
						break;
					}
					// The draft is written with no field checks, and the toast follows whatever
					// savecao did.
					case R.id.btn_caogao:{
						savecao();
						 Toast.makeText(self, "草稿箱收藏成功！", Toast.LENGTH_LONG).show();
						break;
					}
					case R.id.btn_yulan:{
						// The preview gets the shared entity as it stands, so field values not yet
						// copied in by save or savecao are missing from it.
						Intent intent = new Intent(self,HuodongDetailActivity.class);
						Bundle bundle = new Bundle();	
						bundle.putSerializable("info", BaseClass.getHuodongEntity());
						intent.putExtras(bundle);			
						startActivity(intent);
						break;
					}
					// Both time fields open the same picker with a different title. Result codes
					// 58 and 59 tell onActivityResult which field to refresh.
					case R.id.txt_huodongtime:{
						Intent intent = new Intent(self,DataTimePicker.class);
						Bundle bundle13 = new Bundle();	
						bundle13.putString("title","活动时间");				
						intent.putExtras(bundle13);			
						startActivityForResult(intent, 58);
						break;
					}
					case R.id.txt_baomingtime:{
						Intent intent = new Intent(self,DataTimePicker.class);
						Bundle bundle13 = new Bundle();	
						bundle13.putString("title","报名时间");				
						intent.putExtras(bundle13);			
						startActivityForResult(intent, 59);
						break;
					}
					// Moves on only when save returns true, which happens after every check passes
					// and the entity is written.
					case R.id.btn_down:{
						if(save()){
							Intent intent = new Intent(self,ReleaeHuodongApply.class);			
							startActivity(intent);
						}
						break;
					}
					case R.id.ed_dizi:{
						Intent intent = new Intent(self,ChooseShenActivity.class);				
						startActivityForResult(intent, 995);
						break;
					}
					// All eight section buttons share request 999, which onActivityResult has no
					// case for. Their tick marks are refreshed by loadData instead, when onStart
					// runs on return.
					case R.id.txt_hdzt:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","活动主题");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_hdxq:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","活动详情");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_hddx:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","活动对象");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_hdyq:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","活动要求");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_fysm:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","费用说明");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_lxfs:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","联系方式");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_mtzc:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","媒体支持");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					case R.id.txt_zdy:{
						Intent intent = new Intent(self,ReleaeHuodongxx.class);
						Bundle bundle2 = new Bundle();	
						bundle2.putString("title","自定义");				
						intent.putExtras(bundle2);			
						startActivityForResult(intent, 999);
						break;
					}
					// Flips isshoufei. Turning it on shows the fee row with the off switch image,
					// and turning it off hides the row. load sets the same state for an entity
					// whose Needcosts is "+".
					case R.id.im_ismianfei:{
						if(isshoufei){
							im_ismianfei.setBackgroundResource(R.drawable.ico_switch_on);
							lin_feiyong.setVisibility(View.GONE);
							isshoufei = false;
						}
						else{
							im_ismianfei.setBackgroundResource(R.drawable.ico_switch_off);
							lin_feiyong.setVisibility(View.VISIBLE);
							isshoufei = true;
						}
						break;
					}
				}
			}
		};
		// btn_back is wired separately above; every other clickable view gets the shared listener
		// here.
		im_xiangce1.setOnClickListener(listen);
		im_xiangce2.setOnClickListener(listen);
		im_xiangce3.setOnClickListener(listen);
		im_xiangce4.setOnClickListener(listen);
		im_xiangce5.setOnClickListener(listen);
		im_ismianfei.setOnClickListener(listen);
		txt_hdzt.setOnClickListener(listen);
		txt_hdxq.setOnClickListener(listen);
		txt_hddx.setOnClickListener(listen);
		txt_hdyq.setOnClickListener(listen);
		txt_fysm.setOnClickListener(listen);
		txt_lxfs.setOnClickListener(listen);
		txt_mtzc.setOnClickListener(listen);
		txt_zdy.setOnClickListener(listen);
		ed_dizi.setOnClickListener(listen);
		btn_down.setOnClickListener(listen);
		im_fengmian.setOnClickListener(listen);
		btn_caogao.setOnClickListener(listen);
		ed_baomingtime.setOnClickListener(listen);
		ed_huodongtime.setOnClickListener(listen);
		btn_yulan.setOnClickListener(listen);
	}
	
	/**
	 * Copies the shared entity into the form once, on create. A blank value leaves its field as
	 * laid out, so a partial draft fills only what it has.
	 */
	private void load(){
		HuodongEntity info = BaseClass.getHuodongEntity();
		if(StringUtils.isNotBlank(info.getDesc())){
			ed_zhuti.setText(info.getDesc());
		}
		// The area shows the two area names joined with no separator. The CityInfo goes into the
		// tag, where save and savecao expect it.
		if(StringUtils.isNotBlank(info.getAreabdesc())){
			ed_dizi.setText(info.getAreabdesc());
		}
		if(StringUtils.isNotBlank(info.getAreacdesc())){
			ed_dizi.setText(ed_dizi.getText()+info.getAreacdesc());
		}
		if(info.getDizi() != null){
			ed_dizi.setTag(info.getDizi());
		}
		if(StringUtils.isNotBlank(info.getAddress())){
			ed_dizixiangxi.setText(info.getAddress());
		}
		if(StringUtils.isNotBlank(info.getVideo())){
			ed_shipin.setText(info.getVideo());			
		}
		if(StringUtils.isNotBlank(info.getPhone())){
			ed_phone.setText(info.getPhone());
		}
		// Times are shown as start, then 至, then end. With only an end set, the field starts with
		// 至.
		if(StringUtils.isNotBlank(info.getStartbaomingtime())){
			ed_baomingtime.setText(info.getStartbaomingtime());
		}
		if(StringUtils.isNotBlank(info.getEndbaomingtime())){
			ed_baomingtime.setText(ed_baomingtime.getText()+"至"+info.getEndbaomingtime());
		}
		if(StringUtils.isNotBlank(info.getShowstarthuodongtime())){
			ed_huodongtime.setText(info.getShowstarthuodongtime());
		}
		if(StringUtils.isNotBlank(info.getShowendbhuodongtime())){
			ed_huodongtime.setText(ed_huodongtime.getText()+"至"+info.getShowendbhuodongtime());
		}
		// A limit of 0 leaves the field empty.
		if(info.getLimitnum()!= 0){
			ed_shangxian.setText(""+info.getLimitnum());
		}
		if("+".equals(info.getNeedcosts())){
			im_ismianfei.setBackgroundResource(R.drawable.ico_switch_off);
			lin_feiyong.setVisibility(View.VISIBLE);
			isshoufei = true;
		}
		if(info.getPrice() != null && !"".equals(info.getPrice())){
			ed_money.setText(""+info.getPrice());
		}
		// A cover with a local URI is decoded again from that URI through getLoacalBitmap.
		// Otherwise the bitmap and bytes stored in the entity are used directly.
		if(info.getCoverpicurl() != null && StringUtils.isNotBlank(info.getCoverpicurl().getLocality())){
			ImageEntity dd = getLoacalBitmap(info.getCoverpicurl().getLocality());
			fengmian = info.getCoverpicurl().getLocality();
			im_fengmian.setImageBitmap(dd.getBitmap());
			im_fengmian.setTag(dd.getData());
		}
		else if(info.getCoverpicurl() != null){
			im_fengmian.setImageBitmap(info.getCoverpicurl().getBitmap());
			im_fengmian.setTag(info.getCoverpicurl().getData());
		}
		
		
		// Album entries map by index to slots 1 to 5, so an entry after the fifth is not shown.
		// Each entry with a local URI is reloaded from it, and the others are used as stored.
		if(info.getXaingce() != null && info.getXaingce().size() != 0){				
			for(int i=0;i<info.getXaingce().size();i++){
				ImageEntity dd =new ImageEntity();
				if(info.getXaingce().get(i) != null && StringUtils.isNotBlank(info.getXaingce().get(i).getLocality())){
					dd = getLoacalBitmap(info.getXaingce().get(i).getLocality());					
				}
				else{
					dd = info.getXaingce().get(i);
				}
				switch(i){
					case 0:{
						// Only an entity without a code copies its local URI into xiang1, so a
						// later save carries that URI again.
						if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
							xiang1 = info.getXaingce().get(i).getLocality();
						}
						im_xiangce1.setImageBitmap(dd.getBitmap());
						im_xiangce1.setTag(dd.getData());
						break;
					}
					case 1:{
						if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
							xiang2 = info.getXaingce().get(i).getLocality();
						}
						im_xiangce2.setImageBitmap(dd.getBitmap());
						im_xiangce2.setTag(dd.getData());
						break;
					}
					case 2:{
						if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
							xiang3 = info.getXaingce().get(i).getLocality();
						}
						im_xiangce3.setImageBitmap(dd.getBitmap());
						im_xiangce3.setTag(dd.getData());
						break;
					}
					case 3:{
						if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
							xiang4 = info.getXaingce().get(i).getLocality();
						}
						im_xiangce4.setImageBitmap(dd.getBitmap());
						im_xiangce4.setTag(dd.getData());
						break;
					}
					case 4:{
						if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
							xiang5 = info.getXaingce().get(i).getLocality();
						}
						im_xiangce5.setImageBitmap(dd.getBitmap());
						im_xiangce5.setTag(dd.getData());
						break;
					}
				}
			}
			
		}

	}
	
	/**
	 * Writes the form into the shared entity without checks and stores it as a draft. The area,
	 * video, limit and phone are copied only when present, so blank fields keep the entity's
	 * earlier values.
	 */
	private void savecao(){
		String Needcost = "-";
		if(isshoufei){
			Needcost  = "+";
		}
		// Rebuilt from the current tags, so a slot cleared since the last save drops out of the
		// list.
		listimage = new ArrayList<ImageEntity>();
		setListimage(im_xiangce1);
		setListimage(im_xiangce2);
		setListimage(im_xiangce3);
		setListimage(im_xiangce4);
		setListimage(im_xiangce5);
		
		BaseClass.getHuodongEntity().setDesc(""+ed_zhuti.getText());
		if(StringUtils.isNotBlank(ed_money.getText())){
			BaseClass.getHuodongEntity().setPrice(Double.parseDouble(""+ed_money.getText()));
		}
		BaseClass.getHuodongEntity().setAddress(""+ed_dizixiangxi.getText());		
		BaseClass.getHuodongEntity().setXaingce(listimage);		
		ImageEntity dd = new ImageEntity();
		// The cover is stored even when its tag is null, with fengmian as its locality.
		dd.setData((byte[]) im_fengmian.getTag());
		dd.setLocality(fengmian);
		
		
		BaseClass.getHuodongEntity().setCoverpicurl(dd);
		
		// The area is copied only when its text is non-empty, taking both names and the CityInfo
		// from the tag.
		if(!"".equals(ed_dizi.getText().toString().trim()) && ed_dizi.getText() != null){
			if(StringUtils.isNotBlank(((CityInfo)ed_dizi.getTag()).getPname())){				
				BaseClass.getHuodongEntity().setAreabdesc(((CityInfo)ed_dizi.getTag()).getPname());
			}
			if(StringUtils.isNotBlank(((CityInfo)ed_dizi.getTag()).getName())){				
				BaseClass.getHuodongEntity().setAreacdesc(((CityInfo)ed_dizi.getTag()).getName());
			}
			BaseClass.getHuodongEntity().setDizi(((CityInfo)ed_dizi.getTag()));
		}
		if(StringUtils.isNotBlank(ed_dizixiangxi.getText())){
			BaseClass.getHuodongEntity().setAddress(""+ed_dizixiangxi.getText());
		}
		if(StringUtils.isNotBlank(ed_shipin.getText())){
			BaseClass.getHuodongEntity().setVideo(""+ed_shipin.getText());
		}
		if(StringUtils.isNotBlank(ed_shangxian.getText())){
			try{
				BaseClass.getHuodongEntity().setLimitnum(Integer.parseInt(ed_shangxian.getText().toString()));
			}catch(NumberFormatException e){
				// A limit too large for an int is left out of the draft, as a blank one is.
				ed_shangxian.requestFocus();
			}
		}
		if(StringUtils.isNotBlank(ed_phone.getText())){
			BaseClass.getHuodongEntity().setPhone(ed_phone.getText().toString());
		}
		
		BaseClass.getHuodongEntity().setNeedcosts(Needcost);	
		// A draft already stored under this entity's id is deleted first, then the entity is added
		// again.
		if(BaseClass.getHuodongEntity().getId()!= null && !"".equals(BaseClass.getHuodongEntity().getId())){
			CaogaoUtil.deleteLogInfo(self, BaseClass.getHuodongEntity().getId());
		}
		CaogaoUtil.AddInfo(self, BaseClass.getHuodongEntity());
	}	
	
	/**
	 * Offers album, camera or clear for slot type 1 to 5. ctype is type times ten, so for slot 3
	 * the album returns as 31 and the camera as 32. The crop started from either returns as 33.
	 */
	private void ShowPickDialog(final int type) 
	{
		final int ctype = type*10;
		new AlertDialog.Builder(this)
		.setTitle("设置照片...")
		.setNegativeButton("相册", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				// Picking uses the external image collection, and the chosen image's URI comes
				// back as data.getData().
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, ctype+1);
			}
		})
		.setPositiveButton("拍照", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a single fixed cache file shared by all five slots, through a
				// content address it is allowed to write. The cases 12, 22, 32, 42 and 52 read the
				// same path back.
				Uri output = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority,
						new File(AndroidUtils.getApplicationContext().getCacheDir(), "superspace.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				intent.setClipData(ClipData.newRawUri(null, output));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, ctype+2);
			}
		})
		.setNeutralButton("清除", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Clearing resets the slot's picture and background and nulls its tag, so
				// setListimage, save and the cover chooser treat the slot as empty. The slot's
				// xiang string is left as it was.
				switch(type)
				{
					case 1:
					{
						im_xiangce1.setImageBitmap(null);
						im_xiangce1.setBackgroundResource(R.drawable.ico_add_pic);
						im_xiangce1.setTag(null);
						break;
					}
					case 2:
					{
						im_xiangce2.setImageBitmap(null);
						im_xiangce2.setBackgroundResource(R.drawable.ico_add_pic);
						im_xiangce2.setTag(null);
						break;
					}
					case 3:
					{
						im_xiangce3.setImageBitmap(null);
						im_xiangce3.setBackgroundResource(R.drawable.ico_add_pic);
						im_xiangce3.setTag(null);
						break;
					}
					case 4:
					{
						im_xiangce4.setImageBitmap(null);
						im_xiangce4.setBackgroundResource(R.drawable.ico_add_pic);
						im_xiangce4.setTag(null);
						break;
					}
					case 5:
					{
						im_xiangce5.setImageBitmap(null);
						im_xiangce5.setBackgroundResource(R.drawable.ico_add_pic);
						im_xiangce5.setTag(null);
						break;
					}
				}
			}
		})
		.show();
	}
	private boolean save(){
		// The checks run in a fixed order, and the first failure shows a toast and leaves isgood
		// false. The shared entity is only written once every check passes. The "please enter the
		// charge amount" case returns early, and a participant limit too large for an int returns
		// after address, price, images, cover, area and video are written.
		boolean isgood = false;
		// Only an empty theme fails here; text made only of spaces counts as entered.
		if("".equals(ed_zhuti.getText().toString())){
			 Toast.makeText(self, "主题不能为空", Toast.LENGTH_LONG).show();
			 ed_zhuti.setFocusable(true);
			 ed_zhuti.setFocusableInTouchMode(true);
			 ed_zhuti.requestFocus();
			 ed_zhuti.requestFocusFromTouch(); 
		}
		else{
			String Needcost = "-";
			if(isshoufei){
				Needcost  = "+";
				if("".equals(ed_money.getText().toString())){
					 Toast.makeText(self, "请输入收费金额", Toast.LENGTH_LONG).show();
					 ed_money.requestFocus();
					 return isgood;
				}
			}
			// The phone check comes first. The four section checks after it read the shared
			// entity, because those texts are edited in ReleaeHuodongxx, not on this screen.
			if(!StringUtils.isNotBlank(ed_phone.getText().toString())){
				 Toast.makeText(self, "联系电话不能为空", Toast.LENGTH_LONG).show();
				 ed_phone.requestFocus();
			}
			else if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getTypecontent())){
				 Toast.makeText(self, "详细信息不能为空", Toast.LENGTH_LONG).show();
			}
			else if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getTypetheme())){
				 Toast.makeText(self, "活动主题不能为空", Toast.LENGTH_LONG).show();
			}
			else if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getTypeobject())){
				 Toast.makeText(self, "活动对象不能为空", Toast.LENGTH_LONG).show();
			}
			else if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getTyperequire())){
				 Toast.makeText(self, "活动要求不能为空", Toast.LENGTH_LONG).show();
			}
			
			else{	
				
				// At least one filled slot is required. The list is built as in savecao, with
				// empty slots skipped.
				listimage = new ArrayList<ImageEntity>();
				setListimage(im_xiangce1);
				setListimage(im_xiangce2);
				setListimage(im_xiangce3);
				setListimage(im_xiangce4);
				setListimage(im_xiangce5);
				if(listimage.size() <= 0){
					 Toast.makeText(self, "主题海报不能为空", Toast.LENGTH_LONG).show();
				}
				else if("".equals(ed_dizi.getText().toString()) || ed_dizi.getText() == null){
					 Toast.makeText(self, "地址不能为空", Toast.LENGTH_LONG).show();
				}			
				else if("".equals(ed_dizixiangxi.getText().toString()) || ed_dizixiangxi.getText() == null){
					Toast.makeText(self, "详细地址不能为空", Toast.LENGTH_LONG).show();
					ed_dizixiangxi.requestFocus();
				}		
				else if("".equals(ed_baomingtime.getText().toString()) || ed_baomingtime.getText() == null){
					Toast.makeText(self, "报名时间不能为空", Toast.LENGTH_LONG).show();
				}		
				else if("".equals(ed_huodongtime.getText().toString()) || ed_huodongtime.getText() == null){
					Toast.makeText(self, "活动时间不能为空", Toast.LENGTH_LONG).show();
				}	
				else if(im_fengmian.getTag() == null){
					Toast.makeText(self, "封面不能为空", Toast.LENGTH_LONG).show();
				}	
				
				else
				{
					
					if(StringUtils.isNotBlank(ed_dizixiangxi.getText())){
						BaseClass.getHuodongEntity().setAddress(""+ed_dizixiangxi.getText());
					}
					BaseClass.getHuodongEntity().setDesc(""+ed_zhuti.getText());
					// parseDouble throws NumberFormatException on text that is not a number. A
					// participant limit too large for an int focuses that field and returns below.
					if(StringUtils.isNotBlank(ed_money.getText())){
						BaseClass.getHuodongEntity().setPrice(Double.parseDouble(""+ed_money.getText()));
					}
					BaseClass.getHuodongEntity().setAddress(""+ed_dizixiangxi.getText());		
					BaseClass.getHuodongEntity().setXaingce(listimage);		
					ImageEntity dd = new ImageEntity();
					dd.setData((byte[]) im_fengmian.getTag());
					dd.setLocality(fengmian);
					
					
					BaseClass.getHuodongEntity().setCoverpicurl(dd);
					// The area text was checked above. The names and CityInfo come from the tag
					// set by load or by request 995.
					if(StringUtils.isNotBlank(((CityInfo)ed_dizi.getTag()).getPname())){				
						BaseClass.getHuodongEntity().setAreabdesc(((CityInfo)ed_dizi.getTag()).getPname());
					}
					if(StringUtils.isNotBlank(((CityInfo)ed_dizi.getTag()).getName())){				
						BaseClass.getHuodongEntity().setAreacdesc(((CityInfo)ed_dizi.getTag()).getName());
					}
					BaseClass.getHuodongEntity().setDizi(((CityInfo)ed_dizi.getTag()));
					if(StringUtils.isNotBlank(ed_shipin.getText())){
						BaseClass.getHuodongEntity().setVideo(""+ed_shipin.getText());
					}
					if(StringUtils.isNotBlank(ed_shangxian.getText())){
						try{
							BaseClass.getHuodongEntity().setLimitnum(Integer.parseInt(ed_shangxian.getText().toString()));
						}catch(NumberFormatException e){
							ed_shangxian.requestFocus();
							return isgood;
						}
					}
					if(StringUtils.isNotBlank(ed_phone.getText())){
						BaseClass.getHuodongEntity().setPhone(ed_phone.getText().toString());
					}
					
					// Needcosts was decided before the checks: "+" when charging, otherwise "-".
					BaseClass.getHuodongEntity().setNeedcosts(Needcost);
					isgood = true;
				}
			}
		}
		return isgood;
	}
	
	/**
	 * Adds an ImageEntity for the view only when its tag holds bytes, pairing them with that
	 * slot's xiang string as the locality. The list must be reset before the five calls, which
	 * both callers do.
	 */
	private void setListimage(ImageView im){
		if(im.getTag() != null){			
			ImageEntity dd = new ImageEntity();
			dd.setData((byte[])im.getTag());
			switch(im.getId()){
				case R.id.im_xiangce1:{
					dd.setLocality(xiang1);
					break;
				}
				case R.id.im_xiangce2:{
					dd.setLocality(xiang2);
					break;
				}
				case R.id.im_xiangce3:{
					dd.setLocality(xiang3);
					break;
				}
				case R.id.im_xiangce4:{
					dd.setLocality(xiang4);
					break;
				}
				case R.id.im_xiangce5:{
					dd.setLocality(xiang5);
					break;
				}
			}
			listimage.add(dd);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The codes from ShowPickDialog carry the slot in the tens digit; the units digit is 1 for
		// the album, 2 for the camera and 3 for the crop result. The other codes are 58 and 59 for
		// the time pickers, 90 for the cover chooser and 995 for the area chooser.
		switch(requestCode) 
		{
			// 从相册选取后返回的图像
			case 11:
			{
				// A pick that returns no data stops the chain here.
				if (data != null) 
				{
					startPhotoZoom(data.getData(), 13);
				}
				break;
			}
			// 点击的是摄像头后返回,直接得到的图像	
			case 12:
			{
				File temp1 = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
				// Only the result code is checked, since the photo is read from the fixed cache
				// file rather than from data.
				if (resultCode == Activity.RESULT_OK)
				{
					startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 13);
				}
				break;
			}
			// 取得裁剪后的图像
			case 13:
			{
				// The crop is started with return-data false, so data only marks success, and
				// setPicToView reads the picture from the file named by fileName. Code 14 sends it
				// to slot 1.
				if (data != null && resultCode == Activity.RESULT_OK) 
				{
					setPicToView(data, 14);
				}
				break;
			}
			// 从相册选取后返回的图像
			case 21:
			{
				if (data != null) 
				{
					// Same chain as slot 1: the crop returns as 23 and fills slot 2. Slots 3, 4
					// and 5 follow the same pattern below.
					startPhotoZoom(data.getData(), 23);
				}
				break;
			}
			// 点击的是摄像头后返回,直接得到的图像	
			case 22:
			{
				File temp1 = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
				if (resultCode == Activity.RESULT_OK)
				{
					startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 23);
				}
				break;
			}
			// 取得裁剪后的图像
			case 23:
			{
				if (data != null && resultCode == Activity.RESULT_OK) 
				{
					setPicToView(data, 24);
				}
				break;
			}
			// 从相册选取后返回的图像
			case 31:
			{
				if (data != null) 
				{
					startPhotoZoom(data.getData(), 33);
				}
				break;
			}
			// 点击的是摄像头后返回,直接得到的图像	
			case 32:
			{
				File temp1 = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
				if (resultCode == Activity.RESULT_OK)
				{
					startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 33);
				}
				break;
			}
			// 取得裁剪后的图像
			case 33:
			{
				if (data != null && resultCode == Activity.RESULT_OK) 
				{
					setPicToView(data, 34);
				}
				break;
			}
			// 从相册选取后返回的图像
			case 41:
			{
				if (data != null) 
				{
					startPhotoZoom(data.getData(), 43);
				}
				break;
			}
			// 点击的是摄像头后返回,直接得到的图像	
			case 42:
			{
				File temp1 = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
				if (resultCode == Activity.RESULT_OK)
				{
					startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 43);
				}
				break;
			}
			// 取得裁剪后的图像
			case 43:
			{
				if (data != null && resultCode == Activity.RESULT_OK) 
				{
					setPicToView(data, 44);
				}
				break;
			}
			// 从相册选取后返回的图像
			case 51:
			{
				if (data != null) 
				{
					startPhotoZoom(data.getData(), 53);
				}
				break;
			}
			// 点击的是摄像头后返回,直接得到的图像	
			case 52:
			{
				File temp1 = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
				if (resultCode == Activity.RESULT_OK)
				{
					startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 53);
				}
				break;
			}
			// 取得裁剪后的图像
			case 53:
			{
				if (data != null && resultCode == Activity.RESULT_OK) 
				{
					setPicToView(data, 54);
				}
				break;
			}
			case 58:{
				if (resultCode == Activity.RESULT_OK)
				{
					// The picker's times are read back from the shared entity. The field changes
					// only when both start and end are present.
					if(StringUtils.isNotBlank(BaseClass.getHuodongEntity().getShowstarthuodongtime())&& StringUtils.isNotBlank(BaseClass.getHuodongEntity().getShowendbhuodongtime())){
						ed_huodongtime.setText(BaseClass.getHuodongEntity().getShowstarthuodongtime()+"至"+BaseClass.getHuodongEntity().getShowendbhuodongtime());
					}
				}
				break;
			}
			case 59:{
				if (resultCode == Activity.RESULT_OK)
				{
					if(StringUtils.isNotBlank(BaseClass.getHuodongEntity().getStartbaomingtime())&& StringUtils.isNotBlank(BaseClass.getHuodongEntity().getEndbaomingtime())){
						ed_baomingtime.setText(BaseClass.getHuodongEntity().getStartbaomingtime()+"至"+BaseClass.getHuodongEntity().getEndbaomingtime());
					}
				}
				break;
			}
			case 90:{
				if (resultCode == Activity.RESULT_OK)
				{
					// The chooser returns the chosen image's bytes under "fengmian" and its URI
					// under "dizi". The tag takes the bytes even if they do not decode, while the
					// picture changes only for a decodable bitmap.
					Bitmap dd = ViewUtil.BytesBimap(data.getByteArrayExtra("fengmian"));
					if(dd != null){
						im_fengmian.setImageBitmap(dd);
					}
					im_fengmian.setTag(data.getByteArrayExtra("fengmian"));
					if(!StringUtils.isNotBlank(BaseClass.getHuodongEntity().getCode())){
						fengmian = data.getStringExtra("dizi");
					}
					
				}
				break;
			}
			case 995:{
				if (resultCode == RESULT_OK) 
	 			{
	 				if(data.hasExtra(BaseConfig.CityInfoKey))
	 				{
	 					CityInfo li = (CityInfo) data.getSerializableExtra(BaseConfig.CityInfoKey);
	 					// When both names are equal only one is shown; otherwise they are joined
	 					// with no separator, as in load.
	 					if(li.getPname().equals(li.getName())){
	 						ed_dizi.setText(li.getName());
	 					}
	 					else{
	 						ed_dizi.setText(li.getPname()+li.getName());
	 					}
	 					ed_dizi.setTag(li);
	 				}
	 			}
				break;
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on first show and on every return from a launched screen, so the section ticks
		// follow whatever the shared entity now holds.
		loadData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate.
		BaseConfig.listActivity.remove(self);
	}
	
	/**
	 * For each of the eight sections, non-empty entity text gives red text, the active background
	 * and a visible tick. Empty or null text gives the default background and hides the tick. Only
	 * the cost, media and custom buttons also reset their text color in that case.
	 */
	void loadData(){
		HuodongEntity info = BaseClass.getHuodongEntity();
		if(!"".equals(info.getTypetheme()) && info.getTypetheme() != null){
			txt_hdzt.setTextColor(getResources().getColor(R.color.t_red));
			txt_hdzt.setBackgroundResource(R.drawable.btn_select_active);
			im_hdzt.setVisibility(View.VISIBLE);
		}
		else{
			txt_hdzt.setBackgroundResource(R.drawable.btn_select_default);
			im_hdzt.setVisibility(View.GONE);
		}
		if(!"".equals(info.getTypecontent()) && info.getTypecontent() != null){
			txt_hdxq.setTextColor(getResources().getColor(R.color.t_red));
			txt_hdxq.setBackgroundResource(R.drawable.btn_select_active);
			im_hdxq.setVisibility(View.VISIBLE);
		}
		else{
			txt_hdxq.setBackgroundResource(R.drawable.btn_select_default);
			im_hdxq.setVisibility(View.GONE);
		}
		
		if(!"".equals(info.getTypeobject()) && info.getTypeobject() != null){
			txt_hddx.setTextColor(getResources().getColor(R.color.t_red));
			txt_hddx.setBackgroundResource(R.drawable.btn_select_active);
			im_hddx.setVisibility(View.VISIBLE);
		}
		else{
			txt_hddx.setBackgroundResource(R.drawable.btn_select_default);
			im_hddx.setVisibility(View.GONE);
		}
		
		if(!"".equals(info.getTyperequire()) && info.getTyperequire() != null){
			txt_hdyq.setTextColor(getResources().getColor(R.color.t_red));
			txt_hdyq.setBackgroundResource(R.drawable.btn_select_active);
			im_hdyq.setVisibility(View.VISIBLE);
		}
		else{
			txt_hdyq.setBackgroundResource(R.drawable.btn_select_default);
			im_hdyq.setVisibility(View.GONE);
		}
		
		if(!"".equals(info.getTypecost()) && info.getTypecost() != null){
			txt_fysm.setTextColor(getResources().getColor(R.color.t_red));
			txt_fysm.setBackgroundResource(R.drawable.btn_select_active);
			im_fysm.setVisibility(View.VISIBLE);
		}
		else{
			txt_fysm.setTextColor(getResources().getColor(R.color.t_xq));
			txt_fysm.setBackgroundResource(R.drawable.btn_select_default);
			im_fysm.setVisibility(View.GONE);
		}
		
		if(!"".equals(info.getTypecontact()) && info.getTypecontact() != null){
			txt_lxfs.setTextColor(getResources().getColor(R.color.t_red));
			txt_lxfs.setBackgroundResource(R.drawable.btn_select_active);
			im_lxfs.setVisibility(View.VISIBLE);
		}
		else{
			txt_lxfs.setBackgroundResource(R.drawable.btn_select_default);
			im_lxfs.setVisibility(View.GONE);
		}
		
		if(!"".equals(info.getTypemedia()) && info.getTypemedia() != null){
			txt_mtzc.setTextColor(getResources().getColor(R.color.t_red));
			txt_mtzc.setBackgroundResource(R.drawable.btn_select_active);
			im_mtzc.setVisibility(View.VISIBLE);
		}
		else{
			txt_mtzc.setTextColor(getResources().getColor(R.color.t_xq));
			txt_mtzc.setBackgroundResource(R.drawable.btn_select_default);
			im_mtzc.setVisibility(View.GONE);
		}
		
		
		if(!"".equals(info.getTypecustom()) && info.getTypecustom() != null){
			txt_zdy.setTextColor(getResources().getColor(R.color.t_red));
			txt_zdy.setBackgroundResource(R.drawable.btn_select_active);
			im_zdy.setVisibility(View.VISIBLE);
		}
		else{
			txt_zdy.setTextColor(getResources().getColor(R.color.t_xq));
			txt_zdy.setBackgroundResource(R.drawable.btn_select_default);
			im_zdy.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Decodes the image at the URI string and returns it with its JPEG bytes at quality 60, the
	 * same form setPicToView puts in the tags. The URI is kept as the locality.
	 */
	public ImageEntity getLoacalBitmap(String ss) {		
		Uri dd = Uri.parse(ss);
		Bitmap bitmap = BitmapHelper.decodeUriAsBitmap(self, dd);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		ImageEntity hh = new ImageEntity();
		hh.setLocality(ss);
		hh.setData(baos.toByteArray());
		hh.setBitmap(bitmap);
		return hh;
	}
	
	/**
	 * Starts a crop of uri into a new cache file named after the current time, and stores that
	 * name in the static fileName for setPicToView. type is the request code, which is the slot
	 * times ten plus three.
	 */
	public void startPhotoZoom(Uri uri, int type) 
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = sdf.format(date);		
		fileName = fileName + ".jpg";
		// The path is the cache directory, then BaseConfig.XiangCeName, then the fourteen-digit
		// timestamp and ".jpg".
		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext().getCacheDir().getPath()
				+ BaseConfig.XiangCeName
				+ fileName;
		Uri imageUri = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, new File(IMAGE_FILE_LOCATION));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop app may read the picture and write its output only through these grants.
		intent.setClipData(ClipData.newRawUri(null, imageUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		// A 3 by 4 crop frame, scaled to 360 by 480 pixels below, which keeps the same ratio.
		intent.putExtra("aspectY", 4);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 480);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		
		// The cropped image is written to imageUri rather than returned inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		
	
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		
		startActivityForResult(intent, type);
	}
	/**
	 * Reads the crop output back from the path built from fileName and compresses it to JPEG at
	 * quality 60. The bitmap, bytes and file URI then go into the slot chosen by type: 14 is slot
	 * 1, 24 is slot 2, and so on up to 54 for slot 5. Any other type changes nothing.
	 */
	private void setPicToView(Intent picdata, int type) 
	{
		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext().getCacheDir().getPath()
				+  BaseConfig.XiangCeName
				+ fileName;
		// The slot stores this file URI, not the FileProvider URI used for the crop.
		Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
		if(imageUri != null){
			Bitmap bitmap = BitmapHelper.decodeUriAsBitmap(self, imageUri);
			// A missing or unreadable crop output leaves the slot as it was.
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			new BitmapDrawable(bitmap);
			if(type==14){
				
				im_xiangce1.setImageBitmap(bitmap);
				im_xiangce1.setTag(baos.toByteArray());
				xiang1 = imageUri.toString();
			}
			if(type==24){
				im_xiangce2.setImageBitmap(bitmap);
				im_xiangce2.setTag(baos.toByteArray());
				xiang2 = imageUri.toString();
			}
			if(type==34){
				im_xiangce3.setImageBitmap(bitmap);
				im_xiangce3.setTag(baos.toByteArray());
				xiang3 = imageUri.toString();
			}
			if(type==44){
				im_xiangce4.setImageBitmap(bitmap);
				im_xiangce4.setTag(baos.toByteArray());
				xiang4 = imageUri.toString();
			}
			if(type==54){
				im_xiangce5.setImageBitmap(bitmap);
				im_xiangce5.setTag(baos.toByteArray());
				xiang5 = imageUri.toString();
			}
		}
	}
	
}
