// Replaces the download-manager library com.yuan.library.dmanager (served by no registry): a small
// working stand-in with only what the app calls.
package com.yuan.library.dmanager.download;

/** What a download task tells, always on the main thread. */
public interface DownloadTaskListener {
    void onQueue(DownloadTask downloadTask);

    void onConnecting(DownloadTask downloadTask);

    /** Bytes have started to arrive, and again each time more arrive. */
    void onStart(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onFinish(DownloadTask downloadTask);

    /** codeError is the task's status: 6 the request failed, 7 the file could not be written. */
    void onError(DownloadTask downloadTask, int codeError);
}
