/*
 * A single-method contract for a type that receives a saved-state Bundle when created.
 */
package com.midato.client.core.inf;

import android.os.Bundle;

/**
 * 用于注入onCreate方法
 */
public interface AndroidImp {
    public void onCreate(Bundle savedInstanceState);
}
