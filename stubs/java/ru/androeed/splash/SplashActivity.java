/*
 * Stand-in for the outside splash code that CustomActivity starts with startService: a Service that
 * only logs that it started.
 */
package ru.androeed.splash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SplashActivity extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("SplashActivity", "started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
