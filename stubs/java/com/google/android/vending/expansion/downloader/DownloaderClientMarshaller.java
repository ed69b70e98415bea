package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.android.vending.expansion.zipfile.APKExpansionSupport;

/**
 * Replacement for the expansion-file downloader library, which no registry serves: starts the
 * download service when the expansion file is missing, and carries the service's state to its
 * client as messages.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;
    /** The PendingIntent that brings the client's activity back, in the service's intents. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        if (APKExpansionSupport.getAPKExpansionFiles(context, pi.versionCode, 0).length > 0) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent service = new Intent(context, serviceClass);
        service.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(service);
        return DOWNLOAD_REQUIRED;
    }

    /** The client's end: connect binds the service, and the client then hears onServiceConnected. */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger mMessenger = new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only the state message is handled, so this stub never calls
                    // client.onDownloadProgress; the library's client stub also passes on the
                    // service's progress.
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    }
                }
            });
            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            private boolean mBound = false;

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_DEBUG_UNBIND);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }

    /** Tells the client behind this messenger the service's state. */
    public static void sendState(Messenger client, int state) {
        try {
            client.send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
