/*
 * Shows a centered payment-type chooser dialog built from R.layout.paytype. The constructor
 * configures the window, sets the content and then calls initView, which needs that content to
 * find the two option views. Tapping either option calls the matching method on the registered
 * listener, if one is set, and closes the dialog. The listener can be set before or after
 * construction, as long as it is set before the tap.
 */
package com.midato.client.activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.midato.client.R;

public class ChosePayTypeDialog {

	View view_zhifubao;
	View view_weixin;
	public Dialog mDialog;

	/**
	 * Null until setOnSelectOptionListenner is called; a tap with no listener only closes the
	 * dialog.
	 */
	OnSelectOptionListenner listenner;

	public ChosePayTypeDialog(Context context, boolean canceledontouchoutside) {
		mDialog = new Dialog(context, R.style.dialog);
		Window window = mDialog.getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Full width, height fitted to the content, so the centered dialog spans the screen
		// horizontally.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(R.layout.paytype);
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// The caller's flag decides whether a tap outside the dialog closes it without choosing.
		mDialog.setCanceledOnTouchOutside(canceledontouchoutside);
		initView();
	}

	void initView() {
		view_zhifubao = mDialog.findViewById(R.id.view_zhifubao);
		view_weixin = mDialog.findViewById(R.id.view_weixin);
		view_zhifubao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before the dialog closes, so the listener sees the dialog
				// still showing.
				if (listenner != null)
					listenner.zhifubao();
				mDialog.cancel();
				mDialog.dismiss();
			}
		});
		view_weixin.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenner != null)
					listenner.weixin();
				mDialog.cancel();
				mDialog.dismiss();
			}
		});
	}

	public void setOnSelectOptionListenner(OnSelectOptionListenner listen) {
		listenner = listen;
	}

	public void show() {
		mDialog.show();
	}

	public interface OnSelectOptionListenner {

		public void zhifubao();

		public void weixin();
	}
}
