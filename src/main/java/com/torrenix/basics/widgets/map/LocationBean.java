/*
 * Serializable value object for one located position: a result code and message, longitude and
 * latitude, and address parts from country down to street number.
 */
package com.torrenix.basics.widgets.map;

import android.text.TextUtils;

import java.io.Serializable;

public class LocationBean implements Serializable {
    public int code;
    public String msg;

    public String address;
    public double longitude;
    public double latitude;
    public String province;
    public String city;
    public String country;
    public String countryCode;
    public String cityCode;
    public String district;
    public String adcode;
    public String street;
    public String streetNumber;

    /**
     * True only when city is non-null and non-empty; coordinates are not checked, so 0.0/0.0 with
     * a city still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(city);
    }

    @Override
    public String toString() {
        // Fields are joined with no separator, so city Xi'an and latitude 34.2 print as
        // baidu=Xi'anlatitude=34.2 and so on.
        return "baidu=" + city +
                "latitude=" + latitude +
                "longitude=" + longitude +
                "province=" + province +
                "country=" + country +
                "countryCode=" +countryCode +
                "cityCode=" + cityCode +
                "district=" + district +
                "street=" + street +
                "streetNumber=" + streetNumber +
                "address=" + address +
                "adcode=" + adcode;
    }
}
