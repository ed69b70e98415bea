package org.cocos2dx.TerransForce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that TerransForce.pushMessage sets: hands the message, as it came, to
 * TFNotifitionService, which posts it.
 */
public class TFBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, TFNotifitionService.class);
        service.putExtras(intent);
        context.startService(service);
    }
}
