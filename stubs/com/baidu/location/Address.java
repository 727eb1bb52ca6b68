/*
 * Stand-in for the Baidu location SDK's address (com.baidu.location.Address): the province, city
 * and district of a position, as Android's Geocoder names them (admin area, locality, sub-locality).
 */
package com.baidu.location;

public class Address {

    public final String province;
    public final String city;
    public final String district;

    Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
