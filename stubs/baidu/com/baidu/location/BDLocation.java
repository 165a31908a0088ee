// Stand-in for the Baidu location SDK's fix: a position, and the place names when they are known (the stand-in's client takes them from Android's Geocoder).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    public BDLocation(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Baidu's own city code; the stand-in has none. */
    public String getCityCode() {
        return null;
    }

    public String getAddrStr() {
        if (city == null && district == null) {
            return null;
        }
        return (province == null ? "" : province) + (city == null ? "" : city) + (district == null ? "" : district);
    }
}
