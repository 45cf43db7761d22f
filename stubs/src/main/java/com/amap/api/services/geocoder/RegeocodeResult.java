// Stand-in for AMap search's RegeocodeResult (AMap's services need its cloud and key): the app asks for no reverse geocoding.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
