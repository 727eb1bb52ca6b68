/*
 * Stand-in for the wkvideoplayer video player library's DLNA (casting) service. Casting to a
 * device is not rebuilt: the service only runs between startService and stopService. It must be
 * declared in the manifest.
 */
package com.android.tedcoder.wkvideoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLNAService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
