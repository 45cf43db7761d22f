/*
 * Map screen that replaces the parent's choice of point and marks the coordinates and label passed
 * in as string extras.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;

/**
 * 地图：标出 "latitude"、"longitude" 这一点和 "address"
 */
public class AmapServiceActivity extends MapActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        showMap(getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"),
                getIntent().getStringExtra("address"));
    }
}
