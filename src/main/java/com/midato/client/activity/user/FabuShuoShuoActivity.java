/*
 * Screen that only shows the fabudongtai layout and keeps a self reference to itself. The plain
 * onCreate overload and the one taking a PersistableBundle run the same setup.
 */
package com.midato.client.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.midato.client.R;
import com.midato.client.core.BaseActivity;

public class FabuShuoShuoActivity extends BaseActivity
{
    Activity self;

    @Override
    public void onCreate( Bundle savedInstanceState, PersistableBundle persistentState )
    {
        super.onCreate( savedInstanceState, persistentState );
        setContentView(R.layout.fabudongtai );
        self = this; //赋值
        /*当前界面对象，将Activity  赋给self，方便以后调用*/

    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.fabudongtai );
        self = this; //赋值
    }
}
