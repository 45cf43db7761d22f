/*
 * Popup callbacks: a selection passes two indexes and a title, while the time picker callback
 * carries nothing.
 */
package com.galvedex.zqg.interf;

public interface onPopSelectListener {
    void onSelectPosition(int position, int subPosition, String title);

    void onTimePicker();
}
