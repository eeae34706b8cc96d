/*
 * Static helpers that tests call before or while building activities under Robolectric. app grants
 * storage write permission each time it is fetched. mediaStore installs an in-memory SQLite
 * provider at the MediaStore authority. promoFeed starts a local HTTP server and points the JVM's
 * HTTP proxy at it, so the app's absolute URLs are answered locally. waitFor alternates real
 * sleeps with main-looper idling, so worker threads and the callbacks they post both make
 * progress.
 */
package com.zalderel.converter.mp4tomp3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests' host gives the app: permissions, a MediaStore, a promo feed, waiting for threads. */
public final class AppTestSupport {

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    public static SharedPreferences musicPrefs() {
        // This is the same file that ProcessorActivity reads for the output folder.
        return app().getSharedPreferences("com.globalpixel.videoeditor.mp4tomp3", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 600 rounds of 25 ms of sleep plus 25 ms of looper time, about 15 seconds,
        // before the final check fails with "timed out".
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A MediaStore holding the given rows (_data, _display_name, _size), queried with SQL. */
    public static void mediaStore(Object[]... rows) {
        // Each call sets up a new provider with an empty database of its own, so all of a test's
        // rows belong in one call.
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("_data", (String) row[0]);
            values.put("_display_name", (String) row[1]);
            // The cast needs a Long, so sizes are passed as long literals such as 1024L; an int
            // would throw ClassCastException.
            values.put("_size", (Long) row[2]);
            provider.db.insert("media", null, values);
        }
    }

    public static final class MediaProvider extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getLastPathSegment();
            // A numeric last path segment, as in the URI of a single video, replaces the caller's
            // selection with a lookup by _id.
            if (TextUtils.isDigitsOnly(id)) {
                selection = "_id = ?";
                args = new String[]{id};
            }
            return db.query("media", projection, selection, args, null, null, order);
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes through the resolver change nothing; rows only come from mediaStore.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Serves the promo feed and a PNG for every image, to the app's URLs through the JVM's HTTP proxy setting. */
    public static HttpServer promoFeed(String json) throws Exception {
        // Every image request gets the same 8x8 PNG, encoded once up front.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 picks a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Adminpanel/", exchange -> {
            boolean isImage = exchange.getRequestURI().getPath().startsWith("/Adminpanel/image/");
            byte[] body = isImage ? png.toByteArray() : json.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", isImage ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // With these properties set, plain HTTP requests from this JVM go to the server whatever
        // host they name. Clearing nonProxyHosts stops local hosts from bypassing it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    public static String feedEntry(String packageName, int slot, String name) {
        // Values go in without escaping, so they must hold no quotes or backslashes; the slot goes
        // under the feed's sloatid key.
        return "{\"url\":\"" + packageName + "\",\"sloatid\":" + slot + ",\"name\":\"" + name
                + "\",\"image\":\"" + name + ".png\"}";
    }
}
