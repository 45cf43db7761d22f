// Stand-in for AMap search's GeocodeSearch (AMap's services need its cloud and key): asks the geocoding
// action of the server that the system property "zqg.server" names, off the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GeocodeSearch {

    /** Result codes: found (the list may be empty), and the service can't be reached or answered otherwise. */
    private static final int OK = 1000;
    private static final int FAILED = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Calls the listener on the main thread with OK and the places, or FAILED and null. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                try {
                    result = search(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final GeocodeResult found = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGeocodeSearched(found, found == null ? FAILED : OK);
                    }
                });
            }
        }).start();
    }

    private static GeocodeResult search(GeocodeQuery query) throws Exception {
        URL url = new URL(System.getProperty("zqg.server", "") + "index.php?m=amap&c=geocode&a=geo&address="
                + URLEncoder.encode(query.locationName, "UTF-8") + "&city=" + URLEncoder.encode(query.city, "UTF-8"));
        JSONObject body;
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            body = JSON.parseObject(s.useDelimiter("\\A").next());
        }
        if (body.getIntValue("code") != 1) {
            return null;
        }
        List<GeocodeAddress> addresses = new ArrayList<>();
        JSONArray places = body.getJSONArray("data");
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            addresses.add(new GeocodeAddress(p.getString("formatted_address"),
                    new LatLonPoint(p.getDoubleValue("latitude"), p.getDoubleValue("longitude"))));
        }
        return new GeocodeResult(addresses);
    }
}
