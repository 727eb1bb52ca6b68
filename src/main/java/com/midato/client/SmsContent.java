package com.midato.client;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Telephony;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码: watches the SMS inbox and, when an unread message arrives after this observer was
 * made, puts the first group of 4 to 8 digits of its text into the code box. It works once it is
 * registered on Telephony.Sms.CONTENT_URI (with notifyForDescendants) and needs READ_SMS; without
 * it nothing is filled.
 */
public class SmsContent extends ContentObserver {

	private static final Pattern CodePattern = Pattern.compile("\\d{4,8}");

	private Activity activity;
	private EditText editText;
	private long since;

	/**
	 * onChange runs on the handler's thread, so the handler must belong to the main thread.
	 */
	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
		this.since = System.currentTimeMillis();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
					new String[] { Telephony.Sms.BODY }, Telephony.Sms.DATE + " > ? and " + Telephony.Sms.READ + " = ?",
					new String[] { String.valueOf(since), "0" }, Telephony.Sms.DATE + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				Matcher matcher = CodePattern.matcher(body == null ? "" : body);
				if (matcher.find()) {
					editText.setText(matcher.group());
					editText.setSelection(editText.getText().length());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
