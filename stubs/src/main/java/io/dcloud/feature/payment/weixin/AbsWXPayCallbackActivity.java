// Stand-in for DCloud's AbsWXPayCallbackActivity (WeChat payment callback host, not served by any registry).
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/** WeChat starts this with its payment answer; no payment happens here (orders stay unpaid), so it just closes. */
public class AbsWXPayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
