/*
 * Lets a newly registered user set a nickname, a name and an avatar, and save them through the
 * shared UserService. The avatar picture comes from the gallery or the camera. It is cropped to a
 * 360x360 JPEG in the cache directory, shown, compressed and uploaded at once. Request codes chain
 * the steps: the dialog's base code 10 gives 11 for the gallery and 12 for the camera, both lead
 * to the crop request 13, and its result goes to setPicToView with type 14. Saving checks the two
 * text fields and finishes the activity once the server accepts them.
 */
package com.midato.client.activity.reg;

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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.ViewUtil;
import com.norrotec.android.AndroidUtils;
import com.norrotec.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 注册完善资料
 */
public class RegSuccessActivity extends Activity {

	/**
	 * Alias of this activity, used as the Context for views, dialogs and service calls.
	 */
	Activity self;
	UserService userService;

	View btn_back;
	View btn_face;
	View btn_finish;
	View btn_tip;

	BaseClass baseClass;

	ImageView img_face;

	/**
	 * JPEG bytes of the last cropped avatar, set by setPicToView and read by uploadFace.
	 */
	byte[] facedata;
	EditText txt_nickname, txt_name;
	/**
	 * Guards saveData so a second tap is ignored while an update request is in flight.
	 */
	boolean isclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_compelte);
		self = this;
		// Views are bound before init, so the click listeners exist before the service is fetched.
		initView();
		init();
	}

	void init() {
		// The application object must be a BaseClass, and the cast fails otherwise.
		baseClass = (BaseClass) self.getApplicationContext();
		userService = baseClass.getUserService();
	}

	void initView() {

		btn_back = self.findViewById(R.id.btn_back);
		btn_finish = self.findViewById(R.id.btn_finish);
		btn_tip = self.findViewById(R.id.btn_tip);
		btn_face = self.findViewById(R.id.btn_face);

		img_face = (ImageView) self.findViewById(R.id.img_face);
		txt_name = (EditText) self.findViewById(R.id.txt_name);
		txt_nickname = (EditText) self.findViewById(R.id.txt_nickname);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn_back:
					self.finish();
					break;
				case R.id.btn_finish:
					saveData();
					break;
				case R.id.btn_face:
					ShowPickDialog(1);
					break;
				// The tip button submits the same form as the finish button.
				case R.id.btn_tip:
					saveData();
					break;
				}

			}
		};

		btn_back.setOnClickListener(onClickListener);
		btn_finish.setOnClickListener(onClickListener);
		btn_tip.setOnClickListener(onClickListener);
		btn_face.setOnClickListener(onClickListener);
	}

	/***
	 * 图片选择框
	 */
	private void ShowPickDialog(int type) {

		// Scales the type into a base request code, e.g. type 1 gives 10, so the gallery returns
		// 11 and the camera returns 12.
		final int ctype = type * 10;

		new AlertDialog.Builder(self).setTitle("设置图片...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ctype + 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to superspace.jpg in the cache dir, through a
				// content address it is allowed to write. Case 12 rebuilds the same path to read it
				// back, so both names must match.
				Uri output = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, new File(AndroidUtils.getApplicationContext().getCacheDir(), "superspace.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				intent.setClipData(ClipData.newRawUri(null, output));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, ctype + 2);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 11 and 12 start a crop and 13 handles the crop's result, so a picked photo passes
		// through two results before it is shown.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 11:
			if (data != null) {
				// The gallery returns the picked image's address in the result intent, so a null
				// result is treated as a cancel.
				startPhotoZoom(data.getData(), 13);
			}
			break;
		// 如果是调用相机拍照时
		case 12:
			// The camera output is read from its file rather than from the result intent, so only
			// the result code decides whether to crop.
			File temp = new File(AndroidUtils.getApplicationContext().getCacheDir() + "/superspace.jpg");
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, temp), 13);
			}
			break;
		// 取得裁剪后的图片
		case 13:
			if (data != null && resultCode == Activity.RESULT_OK) {
				setPicToView(data, 14);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 裁剪图片
	 */

	public void startPhotoZoom(Uri uri, int type) {
		// The crop writes here and setPicToView rebuilds the same path to read the result, so the
		// two strings must stay equal.
		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext().getCacheDir().getPath() + BaseConfig.FaceFloderName + "/face.jpg";// 临时文件
		Uri imageUri = FileProvider.getUriForFile(self, BaseConfig.FileProviderAuthority, new File(IMAGE_FILE_LOCATION));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop app may read the picture and write its output only through these grants.
		intent.setClipData(ClipData.newRawUri(null, imageUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// Only type 13 fixes a square 360x360 output, and other types crop freely.
		if (type == 13) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The cropped image is taken from the output file, not returned inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, type);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata, int type) {

		String IMAGE_FILE_LOCATION = AndroidUtils.getApplicationContext().getCacheDir().getPath() + BaseConfig.FaceFloderName + "/face.jpg";// 临时文件
		// This is a file address to the crop output, decoded directly rather than through the
		// provider address given to the crop app.
		Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

		if (imageUri != null) {

			Bitmap photo = BitmapHelper.decodeUriAsBitmap(self, imageUri);// decode
																			// bitmap
			// A missing or unreadable crop output keeps the current avatar.
			if (photo == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes at JPEG quality 60, so the uploaded bytes can be smaller than the crop
			// file.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			new BitmapDrawable(photo);

			// Only the crop result path, which passes type 14, shows and uploads the picture.
			if (type == 14) {

				// Shows the local crop first and keeps the default avatar as a placeholder until
				// the upload returns.
				ViewUtil.setImage(self, R.drawable.default_avatar_100_100, imageUri, img_face);// 绑定到当前头像上
				facedata = baos.toByteArray();// 待上传图片的字节数组

				uploadFace();
				Log.e("pic", "zhengmian");
			}

		}
	}

	void uploadFace() {

		// Nothing is sent until a crop has produced bytes.
		if (facedata == null || facedata.length == 0) {
			return;
		}

		userService.updateFace(self, facedata, new UserService.UserRequestListen() {
			@Override
			public void success(UserInfo data) {

				// Swaps in the server copy of the avatar, with a "!" and a 50x50 size string from
				// ViewUtil appended to the returned path.
				ViewUtil.setImage(self, R.drawable.default_avatar_100_100, data.getFaceShowPath() + "!" + ViewUtil.getImageSize(self, 50.0F, 50.0F), img_face);

			}

			@Override
			public void error(String err) {
			}

			@Override
			public void error(RequestErrInfo info) {
			}

			@Override
			public void noWeb() {
			}

			@Override
			public void complete() {
			}

			@Override
			public void errorFinal() {
			}
		});

	}

	/**
	 * Checks the nickname before the name and focuses the first blank field. It returns true only
	 * when both fields hold non-blank text.
	 */
	boolean checkData() {
		boolean check = false;
		if (StringUtils.isBlank(txt_nickname.getText())) {
			txt_nickname.setFocusable(true);
			txt_nickname.setFocusableInTouchMode(true);
			txt_nickname.requestFocus();
		} else if (StringUtils.isBlank(txt_name.getText())) {
			txt_name.setFocusable(true);
			txt_name.setFocusableInTouchMode(true);
			txt_name.requestFocus();
		} else {
			check = true;
		}
		return check;
	}

	void saveData() {

		if (isclick)
			return;
		isclick = true;

		if (!checkData()) {
			// Invalid input clears the guard at once, since no request will reach complete() to
			// clear it.
			isclick = false;
			return;
		}

		// Only the name and nickname are set on a fresh UserInfo, both trimmed.
		UserInfo info = new UserInfo();

		info.setName(txt_name.getText().toString().trim());
		info.setNickName(txt_nickname.getText().toString().trim());

		userService.UpdateUserInfo(self, info, new UserService.UserRequestListen() {
			@Override
			public void success(UserInfo data) {
				self.finish();
			}

			@Override
			public void error(String err) {

			}

			@Override
			public void error(RequestErrInfo info) {
			}

			@Override
			public void noWeb() {
			}

			@Override
			public void complete() {
				// The guard is cleared in complete() so that a failed save can be retried.
				isclick = false;
			}

			@Override
			public void errorFinal() {
			}
		});
	}

}
