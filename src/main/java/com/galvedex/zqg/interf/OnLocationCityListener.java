/*
 * Two no-argument callbacks, one for a located city and one for a failed load; neither passes any
 * data.
 */
package com.galvedex.zqg.interf;

public interface OnLocationCityListener {
    void onLocationCity();

    void onLoadFail();
}
