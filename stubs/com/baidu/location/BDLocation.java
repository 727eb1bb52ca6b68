/*
 * Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation). LocationClient fills
 * it from Android's LocationManager: the result type and the address found for the position.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final Address address;

    BDLocation(int locType, Address address) {
        this.locType = locType;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * Never null; its fields are null when no address is known.
     */
    public Address getAddress() {
        return address;
    }
}
