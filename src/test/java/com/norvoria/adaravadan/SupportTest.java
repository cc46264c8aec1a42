/*
 * Checks the Support helpers, the ad helpers in Utils and ProgressAppGlideModule under
 * Robolectric, using helpers statically imported from Fixtures. The Glide test serves a
 * 40,000-byte body from a JDK HttpServer on a free local port, so each download goes over a real
 * socket. It registers a progress listener for one URL, checks the reports that arrive, and then
 * checks that forget stops them for a second URL.
 */
package com.norvoria.adaravadan;

import static com.norvoria.adaravadan.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Support.ConnectionDetector;
import com.norvoria.adaravadan.Support.DatabaseConnector;
import com.norvoria.adaravadan.Support.DeviceUUID;
import com.norvoria.adaravadan.Support.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void deviceUuidIsMadeOnceAndKept() {
        String uuid = DeviceUUID.getUUID(context());
        // 36 characters is the length of the dashed text form of a UUID; the second call must
        // return the same value.
        assertEquals(36, uuid.length());
        assertEquals(uuid, DeviceUUID.getUUID(context()));
    }

    @Test
    public void connectionDetectorFollowsTheNetwork() {
        ConnectionDetector detector = new ConnectionDetector(context());
        // The network must start out connected here, and setOnline(false) must change the answer
        // of this same detector object, so the detector cannot settle its answer at construction.
        assertTrue(detector.IsInternetConnected());
        setOnline(false);
        assertFalse(detector.IsInternetConnected());
    }

    @Test
    public void favouritesTableDeletesOnlyTheGivenQuote() {
        DatabaseConnector connector = new DatabaseConnector(context());
        connector.insertImage("kept", "https://pictures.example/1.png", 1, "One", "A");
        connector.insertImage("gone", "https://pictures.example/2.png", 2, "Two", "B");
        // The two rows differ in every column; deleting by the name "gone" must leave only the row
        // whose url ends in 1.png.
        connector.deleteImage("gone");
        connector.open();
        Cursor cursor = connector.getAllImages();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("https://pictures.example/1.png", cursor.getString(cursor.getColumnIndex("url")));
        cursor.close();
        connector.close();
    }

    @Test
    public void adHelpersAddTheBannerAndReportUnfilledRewards() {
        Activity activity = start(Love.class);
        LinearLayout container = new LinearLayout(activity);
        Utils.setFBBannerAd(activity, container);
        // The stub AdView is an empty FrameLayout, so this checks only that the banner view was
        // attached, not that an ad showed.
        assertEquals(1, container.getChildCount());

        // A one-element array lets the anonymous listener set a flag from inside it. The assert
        // follows at once, so onFailed must run synchronously; the stub ad classes report NO_FILL
        // from inside loadAd.
        final boolean[] failed = {false};
        Utils.setFBRewardAds(activity, new Utils.OnSuccessListener() {
            @Override
            public void onSuccess() {
                fail("no ad was filled");
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void glideModuleReportsDownloadProgressToTheExpectedListenerOnly() throws Exception {
        final byte[] picture = new byte[40000];
        // Port 0 lets the system pick a free port, which is read back for the base URL; a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A fixed length sets Content-Length to 40,000, which the assertions below expect as
            // the reported total.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(picture);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            List<long[]> reports = new ArrayList<>();
            ProgressAppGlideModule.expect(base + "expected.png", listener(reports));
            download(base + "expected.png");
            assertFalse(reports.isEmpty());
            long[] last = reports.get(reports.size() - 1);
            assertEquals(picture.length, last[0]);
            assertEquals(picture.length, last[1]);
            // With a granularity of 10 percent, successive reports must be at least 4,000 bytes
            // apart (40,000 / 10), and the last one must show 40,000 read of 40,000 expected.
            for (int i = 1; i < reports.size(); i++) {
                assertTrue(reports.get(i)[0] - reports.get(i - 1)[0] >= picture.length / 10);
            }

            List<long[]> forgotten = new ArrayList<>();
            ProgressAppGlideModule.expect(base + "forgotten.png", listener(forgotten));
            // The registration is removed before the download, so the same server content must
            // produce no reports at all.
            ProgressAppGlideModule.forget(base + "forgotten.png");
            download(base + "forgotten.png");
            assertTrue(forgotten.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Records each report as a two-element array in arrival order; the granularity of 10 sets the
     * minimum step that the loop above checks.
     */
    private static ProgressAppGlideModule.UIonProgressListener listener(final List<long[]> reports) {
        return new ProgressAppGlideModule.UIonProgressListener() {
            @Override
            public void onProgress(long bytesRead, long expectedLength) {
                reports.add(new long[]{bytesRead, expectedLength});
            }

            @Override
            public float getGranualityPercentage() {
                return 10;
            }
        };
    }

    /**
     * downloadOnly fetches the URL into Glide's cache and gives back a File; idle() runs after the
     * file is checked and before the caller reads the reports.
     */
    private static void download(String url) throws Exception {
        final FutureTarget<File> target = Glide.with(context()).downloadOnly().load(url).submit();
        waitFor(target::isDone);
        assertTrue(target.get().length() > 0);
        idle();
    }
}
