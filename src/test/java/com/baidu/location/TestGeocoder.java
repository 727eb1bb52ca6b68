package com.baidu.location;

import android.location.Geocoder;

/** For tests: the Geocoder a LocationClient looks addresses up with, to give it addresses. */
public final class TestGeocoder {

    public static Geocoder of(LocationClient client) {
        return client.geocoder;
    }
}
