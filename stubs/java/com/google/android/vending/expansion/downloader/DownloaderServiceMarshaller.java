package com.google.android.vending.expansion.downloader;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Replacement for the expansion-file downloader library, which no registry serves: carries a
 * client's calls to the download service as messages.
 */
public class DownloaderServiceMarshaller {
    private static final int MSG_SET_DOWNLOAD_FLAGS = 1;
    private static final int MSG_REQUEST_CLIENT_UPDATE = 2;
    private static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 3;

    /** The client's view of the service behind this messenger. */
    public static IDownloaderService CreateProxy(final Messenger messenger) {
        return new IDownloaderService() {
            private void send(Message msg) {
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                msg.replyTo = clientMessenger;
                send(msg);
            }

            @Override
            public void requestContinueDownload() {
                send(Message.obtain(null, MSG_REQUEST_CONTINUE_DOWNLOAD));
            }
        };
    }

    /** The service's end: the messenger whose binder it hands to clients. */
    public static Messenger CreateStub(final IDownloaderService service) {
        return new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only these three requests have codes here; the library's service also takes
                // pause, abort and status requests, which this stub cannot carry.
                switch (msg.what) {
                    case MSG_SET_DOWNLOAD_FLAGS:
                        service.setDownloadFlags(msg.arg1);
                        break;
                    case MSG_REQUEST_CLIENT_UPDATE:
                        service.onClientUpdated(msg.replyTo);
                        break;
                    case MSG_REQUEST_CONTINUE_DOWNLOAD:
                        service.requestContinueDownload();
                        break;
                }
            }
        });
    }
}
