// Replaces the download-manager library com.yuan.library.dmanager (served by no registry): a small
// working stand-in with only what the app calls.
package com.yuan.library.dmanager.download;

import android.os.Environment;

import java.io.File;

/**
 * One download: its url, its file, its sizes in bytes and its status (0 not started, 1 queued,
 * 2 connecting, 3 downloading, 4 cancelled, 5 paused, 6 request error, 7 storage error, 8 finished).
 */
public class TaskEntity {
    private final String url;
    private final String fileName;
    volatile int taskStatus;
    volatile long totalSize;
    volatile long completedSize;

    private TaskEntity(Builder builder) {
        url = builder.url;
        fileName = builder.fileName;
    }

    public String getTaskId() {
        return String.valueOf(url.hashCode());
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /** The folder that downloads are written to, ending in a separator. */
    public String getFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "download" + File.separator;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public static class Builder {
        private String url;
        private String fileName;

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The list shows the image itself: the download keeps no use for it. */
        public Builder img_url(String imgUrl) {
            return this;
        }

        public TaskEntity build() {
            return new TaskEntity(this);
        }
    }
}
