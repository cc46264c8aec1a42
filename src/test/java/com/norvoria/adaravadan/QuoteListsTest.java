/*
 * Covers the order and limits of the topic lists, the offline snackbar and its retry, and what a
 * grid item shows and which pager position it opens. It also covers the picture loader without a
 * spinner, and ManageMyQuotes listing this device's quotes. Pushed quotes carry like counts 1 to n
 * in push order, so the counts in ImageAdapter.imageList show which quotes loaded and in what
 * order.
 */
package com.norvoria.adaravadan;

import static com.norvoria.adaravadan.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvoria.adaravadan.Activities.FullScreenPager;
import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.ManageMyQuotes;
import com.norvoria.adaravadan.Activities.RecentlyAdded;
import com.norvoria.adaravadan.Activities.UploadedQuotes;
import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.Support.DeviceUUID;
import com.norvoria.adaravadan.Support.GlideImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Reads the like counts from the static list behind the grid, in the order shown.
     */
    private static List<Integer> shownLikeCounts() {
        List<Integer> counts = new ArrayList<>();
        for (ImageList image : ImageAdapter.imageList) {
            counts.add(image.getLc());
        }
        return counts;
    }

    @Test
    public void loveShowsAllQuotesNewestFirstAndStoresItsCount() {
        pushQuotes("quotes", 3, null);
        start(Love.class);
        // Pushed as 1, 2, 3 and shown as 3, 2, 1, so the newest comes first. The size is kept
        // under the "Love" preference key.
        assertEquals(Arrays.asList(3, 2, 1), shownLikeCounts());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context()).getInt("Love", 0));
    }

    @Test
    public void recentShowsOnlyTheLast25Quotes() {
        pushQuotes("quotes", 30, null);
        start(RecentlyAdded.class);
        // Of 30 pushed, only the newest 25 remain: counts 30 down to 6, since 30 - 25 + 1 = 6.
        assertEquals(25, ImageAdapter.imageList.size());
        assertEquals(30, ImageAdapter.imageList.get(0).getLc());
        assertEquals(6, ImageAdapter.imageList.get(24).getLc());
    }

    @Test
    public void offlineListShowsTheSnackbarAndRetryLoadsOnceOnline() {
        pushQuotes("user_quotes", 2, "Quote ");
        setOnline(false);
        UploadedQuotes list = start(UploadedQuotes.class);
        TextView message = list.findViewById(com.google.android.material.R.id.snackbar_text);
        // Offline at start, the list loads nothing and shows the snackbar. Its Retry, pressed once
        // online, loads both quotes newest first.
        assertEquals("No Internet Connection", message.getText().toString());

        setOnline(true);
        TextView retry = list.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        idle();
        assertEquals(Arrays.asList(2, 1), shownLikeCounts());
    }

    @Test
    public void gridItemShowsItsTextOnceLoadedAndOpensThePagerAtItsPosition() throws Exception {
        pushQuotes("user_quotes", 2, "Quote ");
        UploadedQuotes list = start(UploadedQuotes.class);
        View item = item(list, R.id.image_recycle_view, 1);
        final TextView quote = item.findViewById(R.id.image_view_text);
        // Text and author become visible only after the picture loads on Glide's threads, so the
        // test polls.
        waitFor(() -> quote.getVisibility() == View.VISIBLE);
        // Position 1 holds the older quote, Quote 1, because the newest is first.
        assertEquals("Quote 1", quote.getText().toString());
        assertEquals("Author 1", ((TextView) item.findViewById(R.id.authors_name)).getText().toString());

        View newMark = item.findViewById(R.id.image_newQuote);
        assertEquals(View.VISIBLE, newMark.getVisibility());
        // The tap hides the new mark at once, keeping its space, and starts the pager with
        // position 1 as the extra.
        item.findViewById(R.id.image_view_upload).performClick();
        assertEquals(View.INVISIBLE, newMark.getVisibility());
        Intent pager = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenPager.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("position", -1));
    }

    @Test
    public void loaderWithoutASpinnerStillShowsTheTextOnceLoaded() throws Exception {
        ImageList image = new ImageList("file:///a.png", "Quote", "Author", 0);
        ImageView picture = new ImageView(context());
        // Fixed 10 by 10 layout params give Glide a size, since it waits for one before loading
        // into a view.
        picture.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        final TextView quote = new TextView(context());
        TextView author = new TextView(context());
        // null is passed in the spinner's place. The loader must still reveal the text and author
        // after loading.
        new GlideImageLoader(picture, quote, author, null, image).load(image.getUrl(), new RequestOptions());
        waitFor(() -> quote.getVisibility() == View.VISIBLE);
        assertEquals("Quote", quote.getText().toString());
        assertEquals("Author", author.getText().toString());
    }

    @Test
    public void manageMyQuotesListsThisDevicesQuotesAndDeletesOne() {
        // One quote carries another device's uuid and one carries this device's. ManageMyQuotes
        // must list only the second.
        db().child("user_quotes").push().setValue(new ImageList("file:///other.png", "Theirs", "", 0, "another-device"));
        db().child("user_quotes").push().setValue(new ImageList("file:///mine.png", "Mine", "", 0, DeviceUUID.getUUID(context())));
        MainActivity home = start(MainActivity.class);
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.manage_quotes, 0);
        ManageMyQuotes manage = follow(home, ManageMyQuotes.class);
        assertEquals(1, ImageAdapter.imageList.size());
        assertEquals("Mine", ImageAdapter.imageList.get(0).getTxt());

        item(manage, R.id.image_recycle_view, 0).findViewById(R.id.image_view_upload).performClick();
        Activity pager = follow(manage, FullScreenPager.class);
        View delete = pager.findViewById(R.id.btn_delete);
        // The delete button shows in a pager opened from ManageMyQuotes. Deleting returns to
        // UploadedQuotes, where only the other quote remains, with count 0.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        follow(pager, UploadedQuotes.class);
        assertEquals(Arrays.asList(0), shownLikeCounts());
        assertEquals("Theirs", ImageAdapter.imageList.get(0).getTxt());
    }
}
