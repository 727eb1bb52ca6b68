package com.midato.client.core;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.toolbox.ImageLoader;

/**
 * Base of the plain (non-fragment) screens. imageLoader is the application's shared loader
 * (BaseClass.imageLoader), taken again on every onCreate.
 */
public class BaseActivity extends Activity {

    public static ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = BaseClass.imageLoader;
    }
}
