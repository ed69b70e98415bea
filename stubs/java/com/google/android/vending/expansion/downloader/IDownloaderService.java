package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Replacement for the expansion-file downloader library, which no registry serves: what a client
 * asks of the download service.
 */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);

    void requestContinueDownload();
}
