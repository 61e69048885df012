/*
 * Checks the two thumbnail adapters and the details screen under Robolectric. A local server logs
 * every path it is asked for and answers 404, so a test can wait until the thumbnails were
 * requested without any image arriving. The page urls point at port 9 and are only passed on in
 * Intents, never fetched. tapSecond shows an adapter, taps the second row's image and checks the
 * Intent it started, and each test then checks the position extra it carries.
 */
package com.example.wdapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.wdapp.main.info.activity.ItemDetailsActivitys;
import com.example.wdapp.main.info.adapter.HeadRecylerviewAdapter;
import com.example.wdapp.main.info.adapter.ImageListAdapter;
import com.example.wdapp.main.info.bean.ItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {
    /**
     * A bare Activity is enough to host the RecyclerView and record the Intents it starts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Written by server threads and read by the waiting test thread.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // A 404 with no body, since the tests need only the request, not an image.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private List<ItemBean.DataBean> items() {
        List<ItemBean.DataBean> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ItemBean.DataBean item = new ItemBean.DataBean();
            // Each thumbnail points at the local server as thumb0.png to thumb2.png, so its
            // request shows up by path.
            item.setThumb("http://127.0.0.1:" + server.getAddress().getPort() + "/thumb" + i + ".png");
            item.setUrl("http://127.0.0.1:9/page" + i + ".html");
            items.add(item);
        }
        return items;
    }

    /**
     * Shows the adapter's list, waits for its thumbnails to be fetched, taps the second image and
     * answers the Intent that it started.
     */
    private Intent tapSecond(RecyclerView.Adapter<?> adapter) throws InterruptedException {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Waits only for the first two thumbnails, enough to know that rows 0 and 1 are bound.
        DownloadListTest.waitUntil(() -> requested.containsAll(Arrays.asList("/thumb0.png", "/thumb1.png")));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivitys.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/page1.html", started.getStringExtra("url"));
        return started;
    }

    @Test
    public void headThumbnailOpensDetailsAtPositionPlusEight() throws InterruptedException {
        // Tapping row 1 of the head adapter gives position 9, its position plus 8.
        assertEquals(9, tapSecond(new HeadRecylerviewAdapter(activity, items())).getIntExtra("position", -1));
    }

    @Test
    public void imageListOpensDetailsAtItsPosition() throws InterruptedException {
        // The image list passes its own position, 1.
        assertEquals(1, tapSecond(new ImageListAdapter(activity, items())).getIntExtra("position", -1));
    }

    @Test
    public void detailsScreenLoadsItsUrl() {
        Intent intent = new Intent(activity, ItemDetailsActivitys.class).putExtra("url", "http://127.0.0.1:9/page.html");
        ItemDetailsActivitys details = Robolectric.buildActivity(ItemDetailsActivitys.class, intent).setup().get();
        // The WebView is the only child of the content frame, since setContentView put it there.
        WebView page = (WebView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/page.html", shadowOf(page).getLastLoadedUrl());
    }
}
