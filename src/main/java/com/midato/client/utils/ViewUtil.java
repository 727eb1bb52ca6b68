package com.midato.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 尺寸换算与图片加载. Images load asynchronously through Picasso; the default resource shows
 * while loading, for a blank address and when loading fails.
 */
public class ViewUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The size hint put after "!" in an image address: "width,height" in pixels.
	 */
	public static String getImageSize(Context context, float width, float height) {
		return dip2px(context, width) + "," + dip2px(context, height);
	}

	public static void setImage(Context context, int defRes, String url, ImageView view) {
		Picasso.with(context).load(StringUtils.isBlank(url) ? null : url).placeholder(defRes).error(defRes)
				.into(view);
	}

	/**
	 * A local image, usually one just picked or cropped. The same file is written again on the
	 * next pick, so nothing is cached. A Uri without a scheme is a file path.
	 */
	public static void setImage(Context context, int defRes, Uri uri, ImageView view) {
		if (uri != null && uri.getScheme() == null) {
			uri = Uri.fromFile(new File(uri.getPath()));
		}
		Picasso.with(context).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.placeholder(defRes).error(defRes).into(view);
	}

	/**
	 * Like setImage, but always fetched again (no memory or disk cache).
	 */
	public static void setImageNoCache(Context context, int defRes, String url, ImageView view) {
		Picasso.with(context).load(StringUtils.isBlank(url) ? null : url)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE)
				.placeholder(defRes).error(defRes).into(view);
	}

	/**
	 * Same as setImage.
	 */
	public static void setImageLoad(Context context, int defRes, String url, ImageView view) {
		setImage(context, defRes, url, view);
	}

	/**
	 * Makes the view as wide as the screen less margin dp on each side. A fixed height is scaled by
	 * the same factor, measured against the design width (in dp) the layout was drawn for. A view
	 * already at that width is left as it is, so a reused list row is not scaled twice.
	 */
	public static void setImageAutoWidth(Context context, ImageView view, double margin, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			return;
		}
		int newWidth = context.getResources().getDisplayMetrics().widthPixels - 2 * dip2px(context, (float) margin);
		if (lp.width == newWidth) {
			return;
		}
		if (lp.height > 0) {
			lp.height = lp.height * newWidth / dip2px(context, width);
		}
		lp.width = newWidth;
		view.setLayoutParams(lp);
	}

	/**
	 * null when the bytes are empty or not an image.
	 */
	public static Bitmap BytesBimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
