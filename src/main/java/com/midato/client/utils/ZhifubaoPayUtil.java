/*
 * Wraps one Alipay PayTask call. The caller sets a listener, then calls pay, which gets the task's
 * true or false result and posts it to the activity's main looper.
 */
package com.midato.client.utils;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class ZhifubaoPayUtil {

	Activity activity;
	PayStatusListenner listenner;

	public ZhifubaoPayUtil(Activity activity) {
		this.activity = activity;
	}

	public void setListenner(PayStatusListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * Pays the order through Alipay; the listener hears success or fail on the main thread.
	 */
	public void pay(String subject, String orderCode, String amount) {
		// The result is fixed before the post, so the runnable only carries a finished boolean.
		final boolean paid = new PayTask().pay(subject, orderCode, amount);
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, not when pay began. A null listener
				// drops the result without notice.
				if (listenner == null) {
					return;
				}
				if (paid) {
					listenner.success();
				} else {
					listenner.fail();
				}
			}
		});
	}

	public interface PayStatusListenner {
		void success();

		void fail();
	}
}
