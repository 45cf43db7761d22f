// Stand-in for AMap search's GeocodeQuery (AMap's services need its cloud and key): an address, and a city or "".
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
