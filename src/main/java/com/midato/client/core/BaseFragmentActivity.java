/*
 * A FragmentActivity base that stores itself in self during the persistable-state onCreate
 * variant, where package classes can read it as an Activity.
 */
package com.midato.client.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    Activity self;
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        self = this;
    }
}
