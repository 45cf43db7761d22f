// Stand-in for DCloud's AbsWXCallbackActivity (WeChat callback host, not served by any registry).
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/** WeChat starts this with its sign-in/share answer; no WeChat service answers here, so it just closes. */
public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
