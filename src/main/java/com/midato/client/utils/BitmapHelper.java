package com.midato.client.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取
 */
public class BitmapHelper {

	/**
	 * Reads a content: or file: Uri through the content resolver; a Uri without a scheme is taken
	 * as a file path. Returns null when the image cannot be read.
	 */
	public static Bitmap decodeUriAsBitmap(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
