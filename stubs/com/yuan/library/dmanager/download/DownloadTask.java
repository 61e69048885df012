// Replaces the download-manager library com.yuan.library.dmanager (served by no registry): a small
// working stand-in with only what the app calls.
package com.yuan.library.dmanager.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** One file's HTTP download, which DownloadManager runs on its own threads. */
public class DownloadTask {
    static final int QUEUED = 1, CONNECTING = 2, DOWNLOADING = 3, CANCELLED = 4, PAUSED = 5,
            REQUEST_ERROR = 6, STORAGE_ERROR = 7, FINISHED = 8;

    private final TaskEntity taskEntity;
    private volatile DownloadTaskListener listener;
    /** Counts the starts and stops: a run that is no longer the latest changes nothing. */
    private int run;

    public DownloadTask(TaskEntity taskEntity) {
        this.taskEntity = taskEntity;
    }

    public TaskEntity getTaskEntity() {
        return taskEntity;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /** Ends the run going on with the given status; returns the number of the run that may follow. */
    synchronized int stop(int status) {
        report(status);
        return ++run;
    }

    /** Queues a new run, from the start or from getCompletedSize(); returns its number. */
    synchronized int queue(boolean fromStart) {
        if (fromStart) {
            taskEntity.completedSize = 0;
        }
        return stop(QUEUED);
    }

    /** Downloads the file from getCompletedSize() on, as the run runId. */
    void download(int runId) {
        if (!report(runId, CONNECTING)) {
            return;
        }
        int failure = REQUEST_ERROR;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(taskEntity.getUrl()).openConnection();
            long completed = taskEntity.completedSize;
            if (completed > 0) {
                connection.setRequestProperty("Range", "bytes=" + completed + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                completed = 0; // the server sends the whole file
            }
            long length = connection.getContentLengthLong();
            taskEntity.totalSize = length < 0 ? 0 : completed + length;
            InputStream in = connection.getInputStream();
            failure = STORAGE_ERROR;
            File file = new File(taskEntity.getFilePath(), taskEntity.getFileName());
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(completed);
                out.seek(completed);
                byte[] buffer = new byte[8192];
                while (true) {
                    failure = REQUEST_ERROR;
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    failure = STORAGE_ERROR;
                    synchronized (this) {
                        if (runId != run) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        completed += n;
                        taskEntity.completedSize = completed;
                        report(DOWNLOADING);
                    }
                }
            }
            report(runId, FINISHED);
        } catch (IOException e) {
            report(runId, failure);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized boolean report(int runId, int status) {
        if (runId != run) {
            return false;
        }
        report(status);
        return true;
    }

    /** Sets the status and tells the listener on the main thread. */
    private void report(final int status) {
        taskEntity.taskStatus = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadTaskListener l = listener;
                if (l == null) {
                    return;
                }
                switch (status) {
                    case QUEUED:
                        l.onQueue(DownloadTask.this);
                        break;
                    case CONNECTING:
                        l.onConnecting(DownloadTask.this);
                        break;
                    case DOWNLOADING:
                        l.onStart(DownloadTask.this);
                        break;
                    case CANCELLED:
                        l.onCancel(DownloadTask.this);
                        break;
                    case PAUSED:
                        l.onPause(DownloadTask.this);
                        break;
                    case FINISHED:
                        l.onFinish(DownloadTask.this);
                        break;
                    default:
                        l.onError(DownloadTask.this, status);
                        break;
                }
            }
        });
    }
}
