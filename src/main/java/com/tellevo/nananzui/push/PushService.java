/*
 * Service declared for the push SDK; it refuses binding because onBind returns null.
 */
package com.tellevo.nananzui.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送的常驻服务，由 PushManager.initialize 指定
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService clients get no binder; starting the service is
        // unaffected.
        return null;
    }
}
