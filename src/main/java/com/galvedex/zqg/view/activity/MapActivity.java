/*
 * Shows a location as a marker on the AMap web marker page inside a WebView. initData picks the
 * point, either from a GeocodeAddress extra or from the last coordinates held in LocationUtils.
 * showMap turns the point into the page URL. Subclasses override initData and call showMap with
 * their own values.
 */
package com.galvedex.zqg.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.utils.LocationUtils;

/**
 * 地图：高德地图网页标出 "geocodeAddress" 的位置和地址，没有时标出当前位置
 */
public class MapActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_webview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("地图");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GeocodeAddress address = getIntent().getParcelableExtra("geocodeAddress");
        if (address != null) {
            LatLonPoint point = address.getLatLonPoint();
            showMap(String.valueOf(point.getLatitude()), String.valueOf(point.getLongitude()), address.getFormatAddress());
        } else {
            // The label is fixed text here, since no address is known for the current coordinates.
            showMap(String.valueOf(LocationUtils.latitude), String.valueOf(LocationUtils.longitude), "我的位置");
        }
    }

    /** 在地图上标出这一点，以地址为名 */
    protected void showMap(String latitude, String longitude, String address) {
        // The position value is longitude then latitude, the reverse of this method's parameter
        // order. appendQueryParameter percent-encodes the address text.
        webView.loadUrl(Uri.parse("https://uri.amap.com/marker").buildUpon()
                .appendQueryParameter("position", longitude + "," + latitude)
                .appendQueryParameter("name", address)
                .build().toString());
    }
}
