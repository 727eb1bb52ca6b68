/*
 * Settings screen that shows the app version and, when signed in, the user's name, nickname and
 * avatar. Its rows and buttons start login, rename, password change, a log screen, logout and an
 * avatar change. onStart re-reads the user from BaseClass each time the screen becomes visible.
 * The avatar change runs as a chain: a storage permission check, then an album-or-camera dialog
 * (request codes 11/12), then a crop (13), then setPicToView, which compresses and uploads. Fields
 * imageGetType, srcUriPath, imageUri and facedata carry state between these callbacks.
 */
package com.midato.client.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.log.LogActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.user.ChangeNameActivity;
import com.midato.client.activity.user.SettingPassWordActivity;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.BitmapHelper;
import com.midato.client.utils.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Alias for this, used inside the anonymous listeners.
	 */
	Activity self;
	View btn_back;
	View btn_loginout;
	View btn_login;
	TextView txt_name;
	View view_name,view_face,view_about;
	View view_nickname;
	TextView txt_nickname;
	/**
	 * Cached copy of BaseClass's user; null means signed out. It is replaced after a successful
	 * avatar upload.
	 */
	UserInfo userinfo;
	View view_login;
	UserService userService;
	ImageView img_face;
	BaseClass baseClass;
	TextView txt_banben;
	View view_change,view_xiupwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		baseClass = (BaseClass) getApplicationContext();
		self = this;
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running init here rather than in onCreate refreshes the name and avatar when returning
		// from screens such as ChangeNameActivity.
		init();
	}

	/**
	 * 初始化界面数据
	 */
	void init() {
		// Fetched before loading so that uploadFace can use it later.
		userService = baseClass.getUserService();
		loadData();
		loadUserInfo();
	}

	/**
	 * 初始化界面元素
	 */
	void initView() {
		view_xiupwd = self.findViewById(R.id.view_xiupwd);
		btn_back = self.findViewById(R.id.btn_back);
		btn_loginout = self.findViewById(R.id.btn_loginout);
		txt_name = (TextView) self.findViewById(R.id.txt_name);
		txt_banben = (TextView) self.findViewById(R.id.txt_banben);
		view_name = self.findViewById(R.id.view_name);
		view_face = self.findViewById(R.id.view_face);
		view_login = self.findViewById(R.id.view_login);
		btn_login = self.findViewById(R.id.btn_login);
		view_nickname = self.findViewById(R.id.view_nickname);
		txt_nickname = (TextView) self.findViewById(R.id.txt_nickname);
		view_change = self.findViewById(R.id.view_change);
		img_face = (ImageView) self.findViewById(R.id.img_face);
		view_about = self.findViewById(R.id.view_about);
		// Every click goes to onClick, which dispatches on the view id.
		btn_back.setOnClickListener(this);
		btn_loginout.setOnClickListener(this);
		view_name.setOnClickListener(this);
		view_nickname.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		view_face.setOnClickListener(this);
		view_about.setOnClickListener(this);
		view_xiupwd.setOnClickListener(this);
	}

	/**
	 * 加载界面数据
	 */
	void loadData() {
		txt_banben.setText(baseClass.getAppVersionName());
	}

	/**
	 * 加载用户信息
	 */
	void loadUserInfo() {
		userinfo = baseClass.getUserInfo();
		if (userinfo != null) {
			txt_nickname.setText(userinfo.getNickName());
			txt_name.setText(userinfo.getName());
			// The image URL is the face path, then "!", then the size string from
			// ViewUtil.getImageSize for 50x50; the default avatar drawable is the fallback.
			ViewUtil.setImage(self, R.drawable.default_avatar_100_100,
					userinfo.getFaceShowPath() + "!"
							+ ViewUtil.getImageSize(self, 50, 50), img_face);
			btn_loginout.setVisibility(View.VISIBLE);
			view_login.setVisibility(View.GONE);
			view_name.setVisibility(View.VISIBLE);
			view_nickname.setVisibility(View.VISIBLE);
			view_face.setVisibility(View.VISIBLE);
			// view_change is hidden in both branches.
			view_change.setVisibility(View.GONE);
			view_xiupwd.setVisibility(View.VISIBLE);
		} else {
			// Signed out: only the login row shows, and logout, name, nickname, avatar and
			// password rows are hidden.
			btn_loginout.setVisibility(View.GONE);
			view_login.setVisibility(View.VISIBLE);
			view_name.setVisibility(View.GONE);
			view_nickname.setVisibility(View.GONE);
			view_face.setVisibility(View.GONE);
			view_change.setVisibility(View.GONE);
			view_xiupwd.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			self.finish();
			break;
		case R.id.btn_login:
			Intent intent_login = new Intent(self, LoginActivity.class);
			// A RESULT_OK for 998 makes onActivityResult reload the user info.
			startActivityForResult(intent_login, 998);
			break;
		case R.id.view_face:
			// Type 1 becomes request codes 11 (album) and 12 (camera) in ShowPickDialogNext.
			ShowPickDialog(1);
			break;
		case R.id.view_name:
		case R.id.view_nickname:
			Intent intent = new Intent(self, ChangeNameActivity.class);
			startActivity(intent);
			break;
		case R.id.view_xiupwd:
			Intent intent1 = new Intent(self, SettingPassWordActivity.class);
			// Request 99 with RESULT_OK signs the user out and opens login.
			startActivityForResult(intent1, 99);
			break;
		case R.id.view_about:
			Intent intent_log = new Intent(self, LogActivity.class);
			startActivity(intent_log);
			break;
		case R.id.btn_loginout:
			// Logout writes empty strings for the saved user and token, then closes without
			// asking.
			baseClass.saveUser("");
			baseClass.setToken("");
			self.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 裁切/照相 获后修改用户头像
	 */
	Uri imageUri;
	/**
	 * Remembers the dialog type across the permission request so doNext can resume with it; being
	 * static, it is shared by every instance.
	 */
	private static int imageGetType = 0;
	/**
	 * Request code given to requestPermissions for write-storage access and matched in doNext.
	 */
	private static final int CAMERA_REQUESTCODE = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode,grantResults);
	}

	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == CAMERA_REQUESTCODE) {
			// One permission was requested, so index 0 is its result; an empty array counts as
			// denied and shows the toast.
			if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				ShowPickDialogNext( imageGetType);
			}else {
				Toast.makeText(this, "请在应用管理中打开“读写手机存储”权限！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**********************************调取图片方式对话框选择底部************************************/
	private void ShowPickDialog(  int type) {
		// Stored before any permission prompt, because the prompt's result arrives later in
		// onRequestPermissionsResult.
		imageGetType=type;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},CAMERA_REQUESTCODE);
		}else {
			ShowPickDialogNext(imageGetType);
		}
	}


	private void ShowPickDialogNext( int type) {
		// The tens digit carries the type: with type 1, the album returns 11 and the camera
		// returns 12.
		final int ctype = type*10;
		new AlertDialog.Builder(self)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/**方式----从相册选取*/
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, ctype+1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						/*方式----自带相机拍照*/
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to a fixed file in the external storage root,
						// overwritten on each capture; case 12 reads it back through srcUriPath.
						srcUriPath = Environment.getExternalStorageDirectory()
								+ "/midato_face.jpg";
						File temp = new File(srcUriPath);
						Uri srcUri = Uri.fromFile(temp);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, srcUri);
						startActivityForResult(intent, ctype+2);
					}
				}).show();
	}

	String srcUriPath;
	String imageUriPath;

	/**
	 * 裁切照片
	 */
	public void startPhotoZoom(Uri uri, int type) {
		// 设置裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Only type 13 requests a square 360x360 crop; every caller in this class passes 13.
		if (type==13) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		// With return-data false the crop goes to the imageUri file rather than into the result
		// intent, and setPicToView reads that file.
		intent.putExtra("return-data", false);
		// Kept separate from the camera file so the crop source and output are different files.
		imageUriPath = Environment.getExternalStorageDirectory()
				+ "/midato_face_cmp.jpg";
		imageUri = Uri.fromFile(new File(imageUriPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// The result comes back with requestCode equal to type, which is 13 here.
		startActivityForResult(intent, type);
	}

	/**
	 * 提交 具体保存裁切的照片
	 *
	 */
	byte[] facedata;
	private void setPicToView(Intent picdata, int type) {
		System.out.println("开始保存检测图片");
		// imageUri is null until startPhotoZoom has run.
		if (imageUri == null)
			return;
		// Reads the cropped image from imageUri, not from the picdata intent.
		Bitmap photo = BitmapHelper.decodeUriAsBitmap(self, imageUri);
		// A missing or unreadable crop output keeps the current avatar.
		if (photo == null)
			return;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 80 into memory; these bytes become facedata for the upload.
		photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		new BitmapDrawable(photo);
		// Only type 14 previews and uploads, and onActivityResult always passes 14.
		if (type == 14) {
			// The local crop shows at once, before the upload finishes.
			ViewUtil.setImage(self, R.drawable.default_avatar_100_100, imageUri, img_face);
			facedata = stream.toByteArray();
			uploadFace();
			Log.e("pic", "zhengmian");
		}
	}

	void uploadFace(){
		// Nothing is sent when no image bytes have been produced.
		if (facedata==null||facedata.length==0){
			return;
		}
		// On success the cached user and the avatar switch to the server's face path; the other
		// callbacks do nothing, so a failed upload leaves the local preview in place.
		userService.updateFace(self,facedata, new UserService.UserRequestListen() {
			@Override
			public void success(UserInfo data) {
				userinfo = data;
				ViewUtil.setImage( self, R.drawable.default_avatar_100_100,  data.getFaceShowPath(),img_face);
			}

			@Override
			public void noWeb() {

			}

			@Override
			public void error(String err) {

			}

			@Override
			public void errorFinal() {

			}

			@Override
			public void error(RequestErrInfo info) {

			}

			@Override
			public void complete() {

			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("xinhao " + requestCode + " resultCode=" + resultCode);

		switch (requestCode) {
			case 99:
				// A successful password change clears the session, opens login and closes
				// settings.
				if (resultCode == Activity.RESULT_OK) {
					baseClass.saveUser("");
					baseClass.setToken("");
					Intent intent_login = new Intent(self, LoginActivity.class);
					startActivity(intent_login);
					finish();
				}
				break;
			case 998:
				if (resultCode == Activity.RESULT_OK) {
					loadUserInfo();
				}
				break;
			case 11:
				// The album result is cropped only when an intent comes back, carrying the chosen
				// image's Uri.
				if (data != null)
					startPhotoZoom(data.getData(), 13);
				break;
			case 12:
				if (resultCode == Activity.RESULT_OK)
					startPhotoZoom(Uri.fromFile(new File(srcUriPath)), 13);
				break;
			case 13:
				System.out.println("照片存放地址" + imageUriPath + " = "
						+ new File(imageUriPath).exists());
				// A crop counts only with both a result intent and RESULT_OK.
				if (data != null && resultCode == Activity.RESULT_OK)
					setPicToView(data, 14);
				else
					System.out.println("没有图片可裁剪");
				break;
		}
		// The base class is called after the request codes have been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
