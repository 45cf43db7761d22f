/*
 * Acts only on the JPush notification-opened action; any other broadcast is ignored.
 */
package com.galvedex.zqg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.view.activity.WebViewJpushActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：点开通知时，按附加数据里的消息 id 打开消息页
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // fastjson's getString gives null when the extras have no "id" key, and that null is
            // passed on as the extra.
            String id = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("id");
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one from it.
            context.startActivity(new Intent(context, WebViewJpushActivity.class)
                    .putExtra("id", id)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
