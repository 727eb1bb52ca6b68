/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener). Called on
 * the main thread with each result of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
