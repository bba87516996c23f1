/*
 * Android service that runs in the foreground and owns one HisiCmd with its serial port. The port
 * opens on the first start command and closes when the service is destroyed. onBind returns null,
 * so the service can be started but not bound.
 */
package com.jaldeza.lserialservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SerialService extends Service {
    private static final String TAG = "SerialService";
    private static final int ONGOING_NOTIFICATION = 1;
    private HisiCmd mHisiCmd;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG , "Serial Service create...");
        Notification notify1 = new Notification();
        // Entering the foreground at creation raises the process's priority for as long as the
        // port stays open.
        startForeground(ONGOING_NOTIFICATION,notify1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG , "Serial Service destroy...");

        if (mHisiCmd != null) {
            mHisiCmd.CloseSerialPort();
        }

        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG , "Serial Service start command...");

        // Repeated start commands reuse the existing port instead of opening it again.
        if (mHisiCmd == null) {
            mHisiCmd = new HisiCmd(this);
            mHisiCmd.InitSerialPort();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
