/*
 * Stand-in for the wkvideoplayer video player library's DLNA (casting) device list. No device
 * search runs here, so the list stays empty; clear() empties it.
 */
package com.android.tedcoder.wkvideoplayer.dlna.engine;

import java.util.ArrayList;
import java.util.List;

public class DLNAContainer {

    private static final DLNAContainer instance = new DLNAContainer();

    private final List<String> devices = new ArrayList<String>();

    public static DLNAContainer getInstance() {
        return instance;
    }

    public synchronized void clear() {
        devices.clear();
    }
}
