/*
 * Builds a dialog whose only content is an untitled ProgressBar with 16 dp of padding, shown on a
 * transparent window.
 */
package com.midato.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待框: a spinner over the screen while a request runs.
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Activity activity) {
		super(activity);
		// The title feature must be requested before setContentView; Android throws if it is
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar progressBar = new ProgressBar(activity);
		int padding = ViewUtil.dip2px(activity, 16);
		progressBar.setPadding(padding, padding, padding, padding);
		setContentView(progressBar);
		// A transparent background leaves the spinner visible without the dialog's usual frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
