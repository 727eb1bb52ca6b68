/*
 * Lets the user write a text post, attach pictures and send it through the match service. The add
 * tile opens a gallery-or-camera dialog. Each result goes through the system crop action, and
 * onActivityResult routes it by request code. setPicToView reads the cropped cache file, appends
 * an ImageEntity to listim and calls canvas, which redraws the grid from that list. Save checks
 * that the text is not blank, attaches listim, shows a waiting dialog and calls fabuxinqin; on
 * success the activity finishes.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.macth.AudioListActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ImageEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.service.MatchService;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;
import com.norrotec.android.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FabuXinqingActivity extends BaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and dialogs can use it as their context.
	 */
	private Activity self;
	private LinearLayout btn_ok, btn_back;
	/**
	 * Waiting dialog shown by Save; it is kept in a field because the request's complete callback
	 * cancels it after Save has already returned.
	 */
	Dialog dialog;
	private LinearLayout lin_data;
	private EditText ed_data;

	private BaseClass baseClass;
	private MatchService matchService;
	/**
	 * Cropped pictures in the order they were added; canvas draws from it and Save sends it.
	 * Delete-all swaps in a new empty list instead of clearing this one.
	 */
	private List<ImageEntity> listim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabudongtai);
		// The application object is cast to BaseClass, which supplies the match service that Save
		// calls.
		baseClass = (BaseClass) getApplicationContext();
		this.matchService = baseClass.getMacthService();

		// The list must exist before init, because canvas reads its size while drawing the first,
		// empty grid.
		listim = new ArrayList<ImageEntity>();

		self = this;

		init();
	}

	void initView() {
		lin_data = (LinearLayout) self.findViewById(R.id.lin_data);
		btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
		btn_ok = (LinearLayout) self.findViewById(R.id.btn_ok);
		ed_data = (EditText) self.findViewById(R.id.ed_data);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Save();
				
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});

	}

	void init() {
		initView();

		canvas();
	}

	/**
	 * Rebuilds the whole picture grid from listim on every call; both rows are recreated, so no
	 * tiles from an earlier layout remain after an add or a delete-all.
	 */
	void canvas() {
		lin_data.removeAllViews();
		// First row of tiles; layout1 below is the second row. Tiles are 80dp square and each row
		// has 16dp padding on every side.
		LinearLayout layout = new LinearLayout(self);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setPadding(ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16));
		layout.setBackgroundResource(R.color.c_white);

		LinearLayout layout1 = new LinearLayout(self);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp_area1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout1.setPadding(ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16),
				ViewUtil.dip2px(self, 16));
		layout1.setBackgroundResource(R.color.c_white);

		// Pictures at index 0 to 3 go on the first row and any from index 4 on go to the second,
		// so five pictures split four and one.
		for (int i = 0; i < listim.size(); i++) {
			ImageEntity Imageentity = listim.get(i);

			ImageView imageView = new ImageView(self);

			LinearLayout.LayoutParams lp_areai = new LinearLayout.LayoutParams(
					ViewUtil.dip2px(self, 80), ViewUtil.dip2px(self, 80));


			imageView.setImageBitmap(Imageentity.getBitmap());
			if (i < 4) {
				layout.addView(imageView, lp_areai);
			}else{
				layout1.addView(imageView, lp_areai);
			}

		}

		// The add tile and the delete-all button follow the pictures. With 0 to 2 pictures both
		// fit on row one. With 3, the add tile is the fourth tile on row one and delete-all moves
		// down. With 4 or 5, both go on row two.
		if (listim.size() <= 2) {
			addim(layout);

			addquanbu(layout);

		} else {
			if (listim.size() == 3) {
				addim(layout);

				addquanbu(layout1);
			} else {
				if (listim.size() > 3) {
					addim(layout1);
					
					addquanbu(layout1);
				}else if(listim.size() == 5){
					addquanbu(layout1);
				}
			}
		}

		lin_data.addView(layout,lp_area);
		lin_data.addView(layout1,lp_area1);
	}

	/**
	 * Adds the tile that opens the source dialog with type 1, so its results come back as 11, 12
	 * and 13. At five pictures the tile is still added but set GONE, so no further picture can be
	 * picked.
	 */
	void addim(LinearLayout layout) {
		ImageView imageView = new ImageView(self);

		LinearLayout.LayoutParams lp_areai = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(self, 80), ViewUtil.dip2px(self, 80));


		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FabuXinqingActivity.this.ShowPickDialog(1);
			}
		});
		imageView.setBackgroundResource(R.drawable.ico_add_pic);

		layout.addView(imageView, lp_areai);
		if (listim.size() == 5) {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the delete-all button, 80dp square with a 16dp left margin and 25dp inner padding; it
	 * is shown even when no picture is held.
	 */
	void addquanbu(LinearLayout layout) {
		TextView textView = new TextView(self);
		LinearLayout.LayoutParams lp_areat = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(self, 80), ViewUtil.dip2px(self, 80));

		lp_areat.setMargins(ViewUtil.dip2px(self, 16), 0, 0, 0);

		textView.setPadding(ViewUtil.dip2px(self, 25),
				ViewUtil.dip2px(self, 25),
				ViewUtil.dip2px(self, 25),
				ViewUtil.dip2px(self, 25));
		textView.setBackgroundResource(R.drawable.btn_upload_img);
		textView.setTextSize(13);
		textView.setText("删除全部");
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new empty list replaces the old one, and canvas then redraws only the add tile
				// and this button.
				listim = new ArrayList<ImageEntity>();
				FabuXinqingActivity.this.canvas();
			}
		});
		layout.addView(textView, lp_areat);
	}

	/**
	 * The request code is type times ten, plus 1 for the gallery or 2 for the camera; type 1 gives
	 * 11 and 12, which onActivityResult turns into a crop with code 13.
	 */
	private void ShowPickDialog(int type) {
		final int ctype = type * 10;
		new AlertDialog.Builder(this)
				.setTitle("设置图片...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The gallery returns the chosen picture's content address as the
								// result intent's data.
								Intent intent = new Intent("android.intent.action.PICK", null);
								intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								FabuXinqingActivity.this.startActivityForResult(intent, ctype + 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								// The camera writes its full image to superspace.jpg in the cache
								// dir, through a content address it is allowed to write.
								// onActivityResult reads the same file name back for codes
								// ending in 2, so both names must change together.
								Uri output = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority,
										new File(AndroidUtils.getApplicationContext()
												.getCacheDir(),
												"superspace.jpg"));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
								intent.setClipData(ClipData.newRawUri(null, output));
								intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								FabuXinqingActivity.this.startActivityForResult(intent, ctype + 2);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes follow a tens pattern: N1 is a gallery result, N2 a camera result and N3 a crop
		// result. N1 and N2 start a crop under N3, and N3 hands the crop to setPicToView with type
		// N4. Only type 14 keeps a picture.
		switch (requestCode) {
		case 1:
			// A cancelled gallery pick returns no intent, so nothing is cropped.
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 3);
			break;
		// The camera puts no picture in its result; the image is read back from the cache file it
		// was told to write.
		case 2: {
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 3);
			break;
		}
		case 3:
			if (data == null) {
				return;
			}
			setPicToView(data, 4);
			break;
		case 11:
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 13);
			break;
		case 12: {
			// Code 12 crops only when the camera reports success, so a cancel does not send an
			// earlier shot left in the cache file to the crop.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 13);
			break;
		}
		case 13:
			// The crop must return an intent and report success before its output file is read.
			if (data == null || resultCode != Activity.RESULT_OK) {
				return;
			}
			setPicToView(data, 14);
			break;
		case 21:
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 23);
			break;
		case 22: {
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 23);
			break;
		}
		case 23:
			if (data == null) {
				return;
			}
			setPicToView(data, 24);
			break;
		case 31:
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 33);
			break;
		case 32: {
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 33);
			break;
		}
		case 33:
			if (data == null) {
				return;
			}
			setPicToView(data, 34);
			break;
		case 41:
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 43);
			break;
		case 42: {
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 43);
			break;
		}
		case 43:
			if (data == null) {
				return;
			}
			setPicToView(data, 44);
			break;
		case 51:
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 53);
			break;
		case 52: {
			File temp1 = new File(AndroidUtils.getApplicationContext()
					.getCacheDir() + "/superspace.jpg");
			startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp1), 53);
			break;
		}
		case 53:
			if (data == null) {
				return;
			}
			setPicToView(data, 54);
			break;

		// Code 99 carries a recording's address in the url extra. The address is passed on to
		// AudioListActivity under request code 995, a code this switch has no case for.
		case 99:
			if (resultCode == Activity.RESULT_OK) {
				// 返回录音URL！
				String urlset = data.getStringExtra("url");
				Intent intent = new Intent(self, AudioListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("url", urlset);
				intent.putExtras(bundle);
				startActivityForResult(intent, 995);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the system crop action on the given picture and uses type as its request code, so the
	 * result arrives in onActivityResult under that code. The crop is held to a 3:4 ratio and
	 * scaled to 360 by 480 pixels.
	 */
	public void startPhotoZoom(Uri uri, int type) {
		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext()
				.getCacheDir().getPath() + "/temp.jpg";
		// The crop writes to temp.jpg in the cache dir. setPicToView reads that same file, so both
		// names must change together.
		Uri imageUri = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, new File(IMAGE_FILE_LOCATION));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop app may read the picture and write its output only through these grants.
		intent.setClipData(ClipData.newRawUri(null, imageUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 480);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false, the cropped picture is only written to the output file and is
		// not carried in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, type);
	}

	/**
	 * Reads the cropped file from the cache rather than anything in picdata. The bitmap is
	 * compressed to JPEG at quality 60 into bytes for upload, while the uncompressed bitmap is
	 * kept for the on-screen tile.
	 */
	private void setPicToView(Intent picdata, int type) {

		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext()
				.getCacheDir().getPath() + "/temp.jpg";
		// A plain file address is enough here, because this process reads its own cache dir; the
		// content address is only needed by other apps.
		Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

		if (imageUri != null) {
			Bitmap photo = BitmapHelper.decodeUriAsBitmap(self, imageUri);
			// A missing or unreadable crop output adds no picture.
			if (photo == null) {
				return;
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			new BitmapDrawable(photo);
			// Only type 14 stores the picture and redraws the grid; for any other type the bitmap
			// is decoded and compressed, then dropped.
			if (type == 14) {
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setData(stream.toByteArray());
				imageEntity.setBitmap(photo);

				listim.add(imageEntity);

				canvas();
			}

		}
	}

	/**
	 * Sends the trimmed text and any pictures. Text that is blank after trimming only shows a
	 * toast and sends nothing.
	 */
	void Save() {

		if (!StringUtils.isNotBlank(ed_data.getText().toString().trim())) {
			Toast.makeText(self, "心情不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			MacthApplyinfo macthApplyinfo = new MacthApplyinfo();
			macthApplyinfo.setTxt(ed_data.getText().toString().trim());
			// Pictures are attached only when there are some, so with an empty list the picture
			// field is left unset.
			if (listim.size() > 0) {
				macthApplyinfo.setXiangce(listim);
			}

			// The dialog is centered and does not close on a touch outside it, so it stays up
			// until the request's complete callback cancels it.
			dialog = new WaitingDialog(self);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setAttributes(lp);

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			this.matchService.fabuxinqin(this, macthApplyinfo,
					new SwRequestListen() {
						@Override
						public void success(JSONObject data) {
							// A successful post shows a toast and closes this screen.
							Toast.makeText(self, "心情发布成功！",
									Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void errorFinal() {
						}

						@Override
						public void error(RequestErrInfo errInfo) {
						}

						@Override
						public void complete() {
							dialog.cancel();
						}

						@Override
						public void noWeb() {
						}

						@Override
						public void error(JSONObject data) {
						}
					});
		}
	}
}
