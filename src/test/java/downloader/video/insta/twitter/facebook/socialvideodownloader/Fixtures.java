/*
 * Shared helpers for the Robolectric tests. The JDK HttpServer serves preset bodies on a loopback
 * port and logs every request path; paths under /held/ block until the release latch opens. Tests
 * register bodies with serve or by putting into pages, pass url(...) to the screen, and call stop
 * in teardown. The static helpers poll the main looper until a condition holds, grant storage
 * permission to the app, find the download dialog by its fragment tag, and check whether a view is
 * visible.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test set-up: a local HTTP server, waiting on the main looper, and the storage grant. */
final class Fixtures {
    /**
     * Response bodies keyed by exact request path. A path with no entry gets a 404; a later put
     * for the same path replaces the earlier body.
     */
    final Map<String, byte[]> pages = new HashMap<>();
    /** The path of each request, in the order they came. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final HttpServer server;
    /** Requests for paths under /held/ wait for this before they are answered. */
    final CountDownLatch release = new CountDownLatch(1);

    Fixtures() throws IOException {
        // Port 0 lets the system pick a free port; url reads back the real port from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path is logged before the lookup and before any hold, so a request that is still
            // blocked already shows up in requests.
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().startsWith("/held/")) {
                try {
                    // A held request waits at most 10 seconds. If the latch is never released, the
                    // request is still answered once the wait times out.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 sends a 404 with no body, so only a 200 has a stream written to it.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    void stop() {
        // Opening the latch first frees any handler still blocked on a /held/ path before the
        // server shuts down.
        release.countDown();
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    String serve(String path, String body) {
        pages.put(path, body.getBytes(StandardCharsets.UTF_8));
        return url(path);
    }

    /**
     * Polls about every 20 ms and fails with an AssertionError after 15 seconds. Each round idles
     * the main looper, so callbacks posted from background work can run and change the condition.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static DownloadDialog dialog(Activity activity) {
        // Idling first commits any pending fragment transaction. The result is null when no
        // fragment carries the tag.
        ShadowLooper.idleMainLooper();
        return (DownloadDialog) activity.getFragmentManager().findFragmentByTag("fragment_info");
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
