/*
 * Drives MainActivity under Robolectric against a local HTTP server that serves one fixed random
 * file, so each test can watch rows, task states, toasts and started Intents. app builds each list
 * entry and records its url, so that stop can cancel the task. start launches the activity with
 * the entries, and waitUntil pumps the main looper while the download threads run. The /slow paths
 * stall half way on the release latch, which lets a test catch a download mid-flight, pause it, or
 * resume it with a Range request.
 */
package com.example.wdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.wdapp.main.MainActivity;
import com.example.wdapp.main.info.bean.DownloadManagerBean;
import com.example.wdapp.util.config.SystemParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The download list, with the apps' files served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    /**
     * 200,000 bytes, many reads of an 8192-byte buffer; the fixed seed gives every run the same
     * content, which assertInstallOpened compares with the written file.
     */
    private static final byte[] APK = new byte[200_000];

    static {
        new Random(7).nextBytes(APK);
    }

    private final List<String> urls = new ArrayList<>();
    /**
     * Filled by server threads and read by the test thread, hence the thread-safe list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** /slow sends half of the file, then waits for this before the rest. */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // FileProvider keeps its roots for good, while each test has an external storage of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 lets the system pick a free port, which app reads back when it builds each url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a stalled /slow answer wait while other requests are still served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        try (OutputStream body = exchange.getResponseBody()) {
            if (range != null) {
                ranges.add(range);
                // Keeps the digits of the header, so bytes=100000- resumes at byte 100000 and the
                // 206 answer carries the other 100000 bytes.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.sendResponseHeaders(206, APK.length - from);
                body.write(APK, from, APK.length - from);
            } else if (path.startsWith("/slow")) {
                exchange.sendResponseHeaders(200, APK.length);
                // Half is flushed first so the client has 100000 bytes and reaches DOWNLOADING
                // while this thread waits.
                body.write(APK, 0, APK.length / 2);
                body.flush();
                // The wait ends on release.countDown or after 20 seconds; the second half follows
                // either way.
                release.await(20, TimeUnit.SECONDS);
                body.write(APK, APK.length / 2, APK.length - APK.length / 2);
            } else if (path.endsWith(".apk")) {
                exchange.sendResponseHeaders(200, APK.length);
                body.write(APK);
            } else {
                // A length of -1 sends no body, so a missing file gives the request error the
                // failure test expects.
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (InterruptedException | IOException e) {
            // A client that hung up, or an interrupted wait, just closes the exchange.
            exchange.close();
        }
    }

    @After
    public void stop() {
        // Cancels every task the test made, so no thread keeps writing and later tests don't find
        // them in the shared manager.
        for (String url : urls) {
            DownloadManager.getInstance().cancelTask(task(url));
        }
        // Frees any /slow answer still waiting before the server stops.
        release.countDown();
        server.stop(0);
    }

    private DownloadManagerBean app(String name, String path) {
        // An empty path gives an empty url, which the failure test uses for a row with no address.
        String url = path.isEmpty() ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path;
        urls.add(url);
        return new DownloadManagerBean(name, url, "");
    }

    private static MainActivity start(DownloadManagerBean... apps) {
        // The list travels as a Serializable ArrayList, the form MainActivity casts it back to.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("apps", new ArrayList<>(Arrays.asList(apps)));
        intent.setClassName("com.example.wdapp", MainActivity.class.getName());
        // setup runs create, start and resume, so the fragment and its list are laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 15 s at the most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets the download threads run; idling then delivers the status posts they
            // queued on the main looper.
            Thread.sleep(10);
            idle();
        }
    }

    private static DownloadTask task(String url) {
        // Task ids are the decimal string of the url's hashCode; an unknown id gives null.
        return DownloadManager.getInstance().getTask(String.valueOf(url.hashCode()));
    }

    private static int status(String url) {
        DownloadTask task = task(url);
        // -1 stands for no task at all.
        return task == null ? -1 : task.getTaskEntity().getTaskStatus();
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.download_list);
    }

    /** The row that shows the app of that name, or null. */
    private static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity);
        // Only rows on screen are children, so an app scrolled out of sight gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.list_item_title)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    private static String state(MainActivity activity, String name) {
        return ((TextView) row(activity, name).findViewById(R.id.tv_state)).getText().toString();
    }

    private static void tap(MainActivity activity, String name, int id) {
        // Idling afterwards runs whatever the click posted, before the test looks again.
        row(activity, name).findViewById(id).performClick();
        idle();
    }

    /** Waits for the install screen, checks its Intent and that the file holds the served bytes. */
    private static void assertInstallOpened(MainActivity activity, String name) throws Exception {
        // The download finishes on its own thread, so the test waits for the Intent instead of
        // checking it at once.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.example.wdapp.fileprovider", install.getData().getAuthority());
        // The file is named after the app, in a download folder of the external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "download/" + name);
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        assertNull(row(activity, name));
    }

    @Test
    public void startShowsTheAppsAndStartsTheirDownloads() throws Exception {
        // An Intent with no apps still gets an empty list.
        assertEquals(0, list(start()).getAdapter().getItemCount());

        DownloadManagerBean weixin = app("微信", "/slow/weixin.apk");
        MainActivity activity = start(weixin, app("QQ", "/slow/qq.apk"));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // 3 is DOWNLOADING in the shown DownloadTask; /slow keeps both downloads there until stop
        // releases them.
        waitUntil(() -> status(urls.get(0)) == 3 && status(urls.get(1)) == 3);
        // The button then offers 暂停, to pause.
        assertEquals("暂停", state(activity, "微信"));
        assertEquals("暂停", state(activity, "QQ"));
    }

    @Test
    public void finishedDownloadLeavesTheListAndOpensTheInstall() throws Exception {
        MainActivity activity = start(app("Demo", "/demo.apk"));
        assertInstallOpened(activity, "Demo");
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // isPosition must have been written as false; true as the default makes a missing write
        // fail.
        assertFalse(activity.getSharedPreferences(SystemParams.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("isPosition", true));
    }

    @Test
    public void tapPausesThenResumesWhereItStopped() throws Exception {
        MainActivity activity = start(app("Slow", "/slow/app.apk"));
        waitUntil(() -> status(urls.get(0)) == 3);

        tap(activity, "Slow", R.id.ll_xz);
        // 5 is PAUSED in the shown DownloadTask, and the button then offers 继续, to continue.
        assertEquals(5, status(urls.get(0)));
        assertEquals("继续", state(activity, "Slow"));

        // Frees the stalled first answer; the resumed download must still end with a file equal to
        // all of APK.
        release.countDown();
        tap(activity, "Slow", R.id.ll_xz);
        assertInstallOpened(activity, "Slow");
        // Exactly one Range request, from byte 100000, shows that the resume did not restart the
        // file.
        assertEquals(Arrays.asList("bytes=" + APK.length / 2 + "-"), ranges);
    }

    @Test
    public void failuresShowTheirToastAndATapRetries() throws Exception {
        File blocked = new File(Environment.getExternalStorageDirectory(), "download/Blocked");
        // A directory at the file's path makes writing the Blocked file fail, which gives a
        // storage error.
        assertTrue(blocked.mkdirs());
        MainActivity activity = start(app("Missing", "/missing"), app("Empty", ""), app("Blocked", "/blocked.apk"));
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // 6 is REQUEST_ERROR and 7 is STORAGE_ERROR in the shown DownloadTask.
        assertEquals(6, status(urls.get(0)));
        assertEquals(7, status(urls.get(2)));
        // The empty-url row's task is found under the hash of this message rather than under the
        // hash of its url.
        assertEquals(6, DownloadManager.getInstance()
                .getTask(String.valueOf("the item of 1 is empty url...".hashCode())).getTaskEntity().getTaskStatus());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.request_error)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.storage_error)));

        // Rebinding the rows shows the stored state, 重试 (retry), on the Blocked row.
        list(activity).getAdapter().notifyDataSetChanged();
        idle();
        assertEquals("重试", state(activity, "Blocked"));
        // With the directory gone, the retry can write the file.
        assertTrue(blocked.delete());
        tap(activity, "Blocked", R.id.ll_xz);
        assertInstallOpened(activity, "Blocked");
    }

    @Test
    public void aRowThatFinishedOutOfSightLeavesOnATapAndTheRowBelowStillFinishes() throws Exception {
        List<DownloadManagerBean> apps = new ArrayList<>();
        apps.add(app("Done", "/slow/done.apk"));
        apps.add(app("Paused", "/slow/paused.apk"));
        // Ten failing rows make the list long enough to scroll the first two out of sight.
        for (int i = 0; i < 10; i++) {
            apps.add(app("F" + i, "/missing" + i));
        }
        MainActivity activity = start(apps.toArray(new DownloadManagerBean[0]));
        waitUntil(() -> status(urls.get(0)) == 3 && status(urls.get(1)) == 3);
        tap(activity, "Paused", R.id.ll_xz);
        RecyclerView list = list(activity);
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100); // the rows' views now show other apps
        }
        release.countDown();
        // 8 is FINISHED: Done completes while its row's view shows another app.
        waitUntil(() -> status(urls.get(0)) == 8);
        idle();
        list.scrollToPosition(0);
        idle();
        // The finished row stays in the list until it is tapped.
        assertEquals(12, list.getAdapter().getItemCount());

        // Tapping Done makes it leave; tapping Paused resumes it, and it must still finish from
        // its new position.
        tap(activity, "Done", R.id.ll_xz);
        tap(activity, "Paused", R.id.ll_xz);
        assertInstallOpened(activity, "Paused");
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(row(activity, "F0"));
    }

    @Test
    public void editModeDeletesTheSelectedRowsAndARowDeletesItself() throws Exception {
        MainActivity activity = start(app("A", "/slow/a.apk"), app("B", "/slow/b.apk"), app("C", "/slow/c.apk"),
                app("D", "/slow/d.apk"));
        View deleteSelected = activity.findViewById(R.id.delete_selected);
        // Edit mode shows iv_wxz on each row, and with nothing selected yet the delete button
        // stays disabled.
        activity.findViewById(R.id.edit).performClick();
        idle();
        assertEquals(View.VISIBLE, row(activity, "B").findViewById(R.id.iv_wxz).getVisibility());
        assertFalse(deleteSelected.isEnabled());

        // Selecting one row enables the delete button through the adapter's callback.
        tap(activity, "A", R.id.ll_xiazai);
        assertTrue(deleteSelected.isEnabled());
        tap(activity, "C", R.id.ll_xiazai);
        tap(activity, "B", R.id.delete); // a row leaves while others are selected
        assertEquals(3, list(activity).getAdapter().getItemCount());
        // A row's own delete also cancels and forgets its task.
        assertNull(task(urls.get(1)));

        deleteSelected.performClick();
        idle();
        // Only the unselected D remains, and its task keeps running.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertNotNull(row(activity, "D"));
        assertNull(task(urls.get(0)));
        assertNull(task(urls.get(2)));
        assertNotNull(task(urls.get(3)));
    }
}
