/*
 * Reaches the pager as a user would: each test starts a quote list, taps a grid item, then starts
 * the activity that tap asked for. The tests check the starting page, the storage permission and
 * download requests, and likes. Likes are kept both in the node's lc value and in the local
 * favourites table. They also check that text quotes are saved and shared as pictures, and that
 * buttons hide offline. Every test begins with reset, because Robolectric keeps static lists and
 * counts between tests.
 */
package com.norvoria.adaravadan;

import static com.norvoria.adaravadan.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvoria.adaravadan.Activities.FullScreenPager;
import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Activities.UploadedQuotes;
import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.Support.DatabaseConnector;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPagerTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Opens the list, taps the quote at the position, and starts the pager the tap asked for. */
    private static FullScreenPager openPager(Class<? extends Activity> list, int position) {
        Activity activity = start(list);
        // The click goes to image_view_upload inside the item. follow then checks that the next
        // started activity is the pager and starts it with that intent, which carries the
        // position.
        item(activity, R.id.image_recycle_view, position).findViewById(R.id.image_view_upload).performClick();
        return follow(activity, FullScreenPager.class);
    }

    private static View page(FullScreenPager pager, int position) {
        // Pages are found by the tag "view" plus their position. A page the ViewPager has dropped
        // gives null.
        return pager.findViewById(R.id.pager).findViewWithTag("view" + position);
    }

    /**
     * Counts the rows of the favourites table through the same connector the app uses, closing the
     * cursor and connector on each call.
     */
    private static int favourites() {
        DatabaseConnector connector = new DatabaseConnector(context());
        connector.open();
        Cursor cursor = connector.getAllImages();
        int count = cursor.getCount();
        cursor.close();
        connector.close();
        return count;
    }

    @Test
    public void pagerOpensAtThePositionAndDownloadsThatPictureOnceStorageIsGranted() {
        pushQuotes("quotes", 3, null);
        FullScreenPager pager = openPager(Love.class, 2);
        // Love lists newest first, so position 2 is the oldest of the three pushed. The pager must
        // open on that index, not on page 0.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        page(pager, 2).findViewById(R.id.btn_download).performClick();
        // The download first asks only for write access to external storage. The grant is then
        // given to the app and passed back through the activity, which hands it to the adapter.
        String[] asked = shadowOf(pager).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is delivered by hand, because Robolectric does not call
        // onRequestPermissionsResult on its own.
        pager.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowDownloadManager downloads = shadowOf((DownloadManager) pager.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        Uri downloaded = shadowOf(downloads.getRequest(0)).getUri();
        // The single download request must carry the URL of the quote at the opened position,
        // which shows the adapter used that position's item.
        assertEquals(ImageAdapter.imageList.get(2).getUrl(), downloaded.toString());
    }

    @Test
    public void pagerBearsAnEmptyListKeepsOnlyNearbyPagesAndADismissedDialogDownloadsNothing() {
        start(Love.class);
        // Started directly with no position extra, the pager opens at 0 on the empty list left by
        // Love and builds no page.
        assertEquals(0, ((ViewPager) start(FullScreenPager.class).findViewById(R.id.pager)).getChildCount());

        pushQuotes("quotes", 5, null);
        FullScreenPager pager = openPager(Love.class, 0);
        ViewPager pages = pager.findViewById(R.id.pager);
        for (int position = 1; position < 5; position++) {
            // ViewPager keeps one page on each side by default. Stepping to page 4, the last one,
            // leaves only pages 3 and 4, so the child count is 2.
            pages.setCurrentItem(position, false);
        }
        assertEquals(2, pages.getChildCount());

        page(pager, 4).findViewById(R.id.btn_download).performClick();
        // Empty arrays are what a dismissed dialog returns. With no grant, the download manager
        // gets no request.
        pager.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(0, shadowOf((DownloadManager) pager.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndTheFavourites() {
        // The quote is pushed with lc 1, so the shown count starts at "1".
        pushQuotes("user_quotes", 1, "Quote ");
        FullScreenPager pager = openPager(UploadedQuotes.class, 0);
        String name = ImageAdapter.imageList.get(0).getName();
        View like = page(pager, 0).findViewById(R.id.fav_btn_toggle);
        TextView count = page(pager, 0).findViewById(R.id.txt_like_count);
        assertEquals("1", count.getText().toString());

        // One tap must raise the count to 2 on screen and in the node, and add one favourites row.
        // The second tap undoes all three.
        like.performClick();
        assertEquals("2", count.getText().toString());
        assertEquals(2L, read(db().child("user_quotes").child(name).child("lc")).getValue(Long.class).longValue());
        assertEquals(1, favourites());

        like.performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1L, read(db().child("user_quotes").child(name).child("lc")).getValue(Long.class).longValue());
        assertEquals(0, favourites());
    }

    @Test
    public void unlikeAtZeroChangesNothing() {
        db().child("user_quotes").push().setValue(new ImageList("file:///a.png", "Quote", "", 0));
        start(UploadedQuotes.class);
        String name = ImageAdapter.imageList.get(0).getName();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("Like:" + name, "liked").commit();
        // The "Like:" preference and the favourites row are set before the pager opens, so its
        // first tap is an unlike of a quote already at 0.
        new DatabaseConnector(context()).insertImage(name, "file:///a.png", 0, "Quote", "");

        FullScreenPager pager = openPager(UploadedQuotes.class, 0);
        // Unliking at 0 must leave 0 both in the view and in the node, not -1. The favourites row
        // stays.
        page(pager, 0).findViewById(R.id.fav_btn_toggle).performClick();
        assertEquals("0", ((TextView) page(pager, 0).findViewById(R.id.txt_like_count)).getText().toString());
        DataSnapshot stored = read(db().child("user_quotes").child(name));
        assertEquals(0L, stored.child("lc").getValue(Long.class).longValue());
        assertEquals(1, favourites());
    }

    @Test
    public void textQuoteIsSavedAndSharedAsAPictureAndOfflineHidesBoth() {
        // Storage is granted up front so the download saves at once without asking. The pictures
        // folder is created so the listing can see the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        pushQuotes("user_quotes", 1, "Quote ");
        FullScreenPager pager = openPager(UploadedQuotes.class, 0);

        // For a text quote, download writes a non-empty picture file into the public pictures
        // folder.
        page(pager, 0).findViewById(R.id.btn_download).performClick();
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        page(pager, 0).findViewById(R.id.btn_share).performClick();
        // Share starts a chooser. Its inner intent carries the picture through the app's
        // FileProvider authority.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norvoria.quotes.fileprovider", picture.getAuthority());

        Activity list = start(UploadedQuotes.class);
        item(list, R.id.image_recycle_view, 0).findViewById(R.id.image_view_upload).performClick();
        // Going offline after the tap but before the pager starts shows that the pager reads
        // connectivity when it builds the page, and hides the button row.
        setOnline(false);
        pager = follow(list, FullScreenPager.class);
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.btns_layout).getVisibility());
    }
}
