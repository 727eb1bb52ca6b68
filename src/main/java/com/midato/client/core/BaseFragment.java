/*
 * A Fragment base class whose three static image-loading fields are shared by every instance and
 * subclass; onCreate only defers to the superclass.
 */
package com.midato.client.core;

import android.app.Fragment;
import android.os.Bundle;

import com.midato.client.core.tool.LruImageCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class BaseFragment extends Fragment {

    public static ImageLoader imageLoader;

    public static RequestQueue mImageRequestQueue;
    public static LruImageCache lruImageCache;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
