/*
 * Drives the upload, favourites and settings screens end to end. Each test opens screens through
 * menu clicks and follow(), then checks the result in the Firebase tree read through
 * read(db().child(...)), in DatabaseConnector's favourites, or in the static
 * ImageAdapter.imageList. The favourites tests store rows before starting the activity, so its
 * list is built from them.
 */
package com.norvoria.adaravadan;

import static com.norvoria.adaravadan.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norvoria.adaravadan.Activities.FavouritesActivity;
import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.ManageMyQuotes;
import com.norvoria.adaravadan.Activities.QuotePushActivity;
import com.norvoria.adaravadan.Activities.Settings;
import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Support.DatabaseConnector;
import com.norvoria.adaravadan.Support.DeviceUUID;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadAndSettingsTest {

    @Before
    public void setUp() {
        // Counts such as exactly one quote and zero favourites are asserted, so each test relies
        // on starting from reset().
        reset();
    }

    /**
     * Reaches the upload screen as a user would: the action_upload item on MainActivity, then
     * follow() to the QuotePushActivity that was started.
     */
    private static QuotePushActivity openUpload() {
        MainActivity home = start(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_upload);
        return follow(home, QuotePushActivity.class);
    }

    /**
     * Types all three fields and then clicks upload, so the tests differ only in their input.
     */
    private static void fill(QuotePushActivity upload, String quote, String author, String link) {
        ((EditText) upload.findViewById(R.id.quote_text)).setText(quote);
        ((EditText) upload.findViewById(R.id.author_text)).setText(author);
        ((EditText) upload.findViewById(R.id.image_link)).setText(link);
        upload.findViewById(R.id.upload_button).performClick();
    }

    @Test
    public void uploadLandsInUserQuotesWithThisDevicesUuidAndInManageMyQuotes() {
        QuotePushActivity upload = openUpload();
        fill(upload, "Keep going", "Me", "https://pictures.example/mine.png");
        // Finishing after the click shows that the screen accepted the input and closed.
        assertTrue(upload.isFinishing());

        // Exactly one child must exist under user_quotes, with txt holding the text and uuid
        // matching this device's DeviceUUID; the child's key is not checked.
        DataSnapshot quotes = read(db().child("user_quotes"));
        assertEquals(1, quotes.getChildrenCount());
        DataSnapshot quote = quotes.getChildren().iterator().next();
        assertEquals("Keep going", quote.child("txt").getValue(String.class));
        assertEquals(DeviceUUID.getUUID(context()), quote.child("uuid").getValue(String.class));

        start(ManageMyQuotes.class);
        // ManageMyQuotes must list the quote just pushed, read here from the static imageList that
        // the activity fills.
        assertEquals("Keep going", ImageAdapter.imageList.get(0).getTxt());
    }

    @Test
    public void emptyQuoteIsRefusedAndNothingIsPushed() {
        QuotePushActivity upload = openUpload();
        // A single space counts as empty: the field gets an error, the screen stays open and
        // user_quotes stays empty.
        fill(upload, " ", "Me", "https://pictures.example/mine.png");
        assertNotNull(((EditText) upload.findViewById(R.id.quote_text)).getError());
        assertFalse(upload.isFinishing());
        assertEquals(0, read(db().child("user_quotes")).getChildrenCount());
    }

    @Test
    public void favouritesListNewestFirstWithInfoAndBackGoesHome() {
        DatabaseConnector connector = new DatabaseConnector(context());
        // older is inserted first with 1 and newer second with 2, and the list must put newer
        // first.
        connector.insertImage("older", "https://pictures.example/1.png", 1, "One", "A");
        connector.insertImage("newer", "https://pictures.example/2.png", 2, "Two", "B");
        FavouritesActivity favourites = start(FavouritesActivity.class);
        assertEquals("newer", ImageAdapter.imageList.get(0).getName());
        assertEquals("older", ImageAdapter.imageList.get(1).getName());

        shadowOf(favourites).clickMenuItem(R.id.action_info);
        // The info item must open a dialog that is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The back press must finish favourites, and follow() then expects MainActivity.
        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
        follow(favourites, MainActivity.class);
    }

    @Test
    public void clearFavouritesEmptiesTheFavourites() {
        // One favourite is stored first, so an empty list afterwards shows that the clear took
        // effect.
        new DatabaseConnector(context()).insertImage("liked", "https://pictures.example/1.png", 1, "One", "A");
        MainActivity home = start(MainActivity.class);
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.settings, 0);
        // Settings is reached through the navigation drawer's settings item, and clear_favourites
        // is clicked on the opened Settings screen.
        follow(home, Settings.class).findViewById(R.id.clear_favourites).performClick();

        start(FavouritesActivity.class);
        // A new FavouritesActivity builds imageList again from storage, and it must now be empty.
        assertEquals(0, ImageAdapter.imageList.size());
    }
}
