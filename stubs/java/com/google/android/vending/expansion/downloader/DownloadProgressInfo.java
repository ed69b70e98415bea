package com.google.android.vending.expansion.downloader;

/**
 * Replacement for the expansion-file downloader library, which no registry serves: the progress
 * of a download.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining; // milliseconds
    public float mCurrentSpeed; // kilobytes per millisecond

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining,
            float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
