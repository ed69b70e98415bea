package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Replacement for the expansion-file downloader library, which no registry serves: the download
 * service. Before anything is downloaded the app's licence is checked with Google Play, whose
 * licence server is not rebuilt here: its stand-in always refuses, so clients hear
 * STATE_FAILED_UNLICENSED.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    private static final long WATCHDOG_MILLIS = 60 * 1000L;

    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);
    private Messenger mClient = null;
    private PendingIntent mPendingIntent = null;
    private int mFlags = 0;
    private int mState = IDownloaderClient.STATE_IDLE;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mPendingIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        if (!isLicensed(getPublicKey(), getSALT())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf();
            return START_NOT_STICKY;
        }
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Until the download ends, the alarm receiver starts the service again should it be killed.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + WATCHDOG_MILLIS, watchdog());
        return START_NOT_STICKY;
    }

    /** Stand-in for Google Play's licence server, which cannot be had here: it always refuses. */
    private boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    private PendingIntent watchdog() {
        Intent intent = new Intent();
        intent.setClassName(this, getAlarmReceiverClassName());
        intent.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, mPendingIntent);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setState(int state) {
        mState = state;
        if (mClient != null) {
            DownloaderClientMarshaller.sendState(mClient, state);
        }
    }

    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    /** A client that connects hears the state the service is in. */
    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClient = clientMessenger;
        DownloaderClientMarshaller.sendState(mClient, mState);
    }

    /** Nothing is paused: the only way a download ends here is the licence refusal. */
    @Override
    public void requestContinueDownload() {
    }
}
