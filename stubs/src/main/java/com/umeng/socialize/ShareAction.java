// Stand-in for UMeng share's ShareAction: the share sheet is the system's share chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class ShareAction {

    private final Activity activity;

    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
