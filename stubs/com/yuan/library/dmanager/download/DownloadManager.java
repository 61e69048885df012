// Replaces the download-manager library com.yuan.library.dmanager (served by no registry): a small
// working stand-in with only what the app calls.
package com.yuan.library.dmanager.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The one manager of the downloads: a few run at once, the rest wait queued. */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The task of that id, or null. */
    public DownloadTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    /** Registers the task and downloads its file from the start. */
    public void addTask(DownloadTask task) {
        tasks.put(task.getTaskEntity().getTaskId(), task);
        start(task, true);
    }

    /** Downloads the rest of the file, after what was written before the pause. */
    public void resumeTask(DownloadTask task) {
        start(task, false);
    }

    public void pauseTask(DownloadTask task) {
        task.stop(DownloadTask.PAUSED);
    }

    /** Stops the task and forgets it; a file that was written stays. */
    public void cancelTask(DownloadTask task) {
        if (task == null) { // the app hands in what getTask answered
            return;
        }
        tasks.remove(task.getTaskEntity().getTaskId());
        task.stop(DownloadTask.CANCELLED);
    }

    public boolean isPauseTask(String taskId) {
        return hasStatus(taskId, DownloadTask.PAUSED);
    }

    public boolean isFinishTask(String taskId) {
        return hasStatus(taskId, DownloadTask.FINISHED);
    }

    private boolean hasStatus(String taskId, int status) {
        DownloadTask task = tasks.get(taskId);
        return task != null && task.getTaskEntity().getTaskStatus() == status;
    }

    private void start(final DownloadTask task, boolean fromStart) {
        final int run = task.queue(fromStart);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                task.download(run);
            }
        });
    }
}
