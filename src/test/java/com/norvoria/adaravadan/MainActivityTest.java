/*
 * Covers the home screen: the three topic cards' counts online and offline, the new-quote mark,
 * and the drawer's items and back-button handling. It also covers the rate prompt's timing and its
 * fallback to the web page. Cards and dialogs are reached through views and the fragment manager.
 * What each action started is checked through the intent it left with the shadow activity.
 */
package com.norvoria.adaravadan;

import static com.norvoria.adaravadan.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.ManageMyQuotes;
import com.norvoria.adaravadan.Activities.RecentlyAdded;
import com.norvoria.adaravadan.Activities.Settings;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two pages the rate action is expected to open. The first needs a store app to handle it,
     * the second a browser.
     */
    private static final String STORE = "market://details?id=com.norvoria.adaravadan";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.norvoria.adaravadan";

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Reads the bracketed count text of the first three cards, in card order.
     */
    private static List<String> counts(MainActivity home) {
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            counts.add(((TextView) item(home, R.id.recycler_view, i).findViewById(R.id.quote_count)).getText().toString());
        }
        return counts;
    }

    private static int newMark(MainActivity home, int card) {
        return item(home, R.id.recycler_view, card).findViewById(R.id.image_newQuote).getVisibility();
    }

    @Test
    public void homeShowsCountsOnlineAndHeldCountsOfflineAndOpensTopics() {
        pushQuotes("quotes", 3, null);
        pushQuotes("user_quotes", 2, "Quote ");
        MainActivity home = start(MainActivity.class);
        // The first two cards show how many quotes were pushed. The third shows (25) even though
        // only three quotes exist.
        assertEquals(Arrays.asList("(3)", "(2)", "(25)"), counts(home));
        assertEquals(View.VISIBLE, newMark(home, 0));

        // Offline, a second start still shows the counts read by the online start.
        setOnline(false);
        home = start(MainActivity.class);
        assertEquals(Arrays.asList("(3)", "(2)", "(25)"), counts(home));
        item(home, R.id.recycler_view, 0).performClick();
        follow(home, Love.class);
    }

    @Test
    public void openingRecentClearsItsNewMark() {
        pushQuotes("quotes", 26, null);
        MainActivity home = start(MainActivity.class);
        assertEquals(View.VISIBLE, newMark(home, 2));
        item(home, R.id.recycler_view, 2).performClick();
        follow(home, RecentlyAdded.class);

        assertEquals(View.INVISIBLE, newMark(start(MainActivity.class), 2));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackOpensTheDrawerFirst() throws Exception {
        MainActivity home = start(MainActivity.class);
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu();

        // Robolectric does not check handlers at this point, so the store intent starts as it is.
        menu.performIdentifierAction(R.id.rate_app, 0);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.feedback, 0);
        // Feedback and share go through choosers, so the real intent is the chooser's
        // EXTRA_INTENT.
        Intent feedback = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        menu.performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norvoria.adaravadan"));
        menu.performIdentifierAction(R.id.settings, 0);
        follow(home, Settings.class);
        menu.performIdentifierAction(R.id.manage_quotes, 0);
        follow(home, ManageMyQuotes.class);

        // Without a store app, a browser shows the store's web page.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser());
        // With checks on, only intents that have a registered handler can start. The store intent
        // has none and fails, so the web page the app falls back to is what starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.rate_app, 0);
        assertEquals(WEB, shadowOf(home).getNextStartedActivity().getDataString());

        final DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The first back opens the drawer and the activity stays. The second back finishes it.
        home.onBackPressed();
        // Robolectric draws no frames, so the drawer's slide is stepped as drawing would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * A minimal resolve entry, so the package manager reports a handler for the web intent.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Browser";
        return info;
    }

    /** The app's package is instrumented so that its clock is Robolectric's, which the test moves. */
    @Test
    @Config(instrumentedPackages = "com.norvoria.adaravadan")
    public void ratePromptShowsOnTheSixthLaunchOnceThreeDaysPassed() {
        // This is launch 1. After four days, launches 2 to 5 still show nothing, and the sixth
        // shows the prompt.
        start(MainActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        for (int launch = 2; launch <= 5; launch++) {
            assertNull(prompt(start(MainActivity.class)));
        }
        MainActivity home = start(MainActivity.class);
        // Neutral closes the prompt without stopping later ones.
        press(prompt(home), DialogInterface.BUTTON_NEUTRAL);

        // The count starts again, and six launches within three days show nothing.
        for (int launch = 1; launch <= 6; launch++) {
            assertNull(prompt(start(MainActivity.class)));
        }
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        home = start(MainActivity.class);
        // Positive opens the store page. Four more days and six launches afterwards show no
        // prompt, so rating ends the prompts.
        press(prompt(home), DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());

        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        for (int launch = 1; launch <= 6; launch++) {
            assertNull(prompt(start(MainActivity.class)));
        }
    }

    @Test
    public void rateWithoutAStoreAppOpensTheWebPageAndStopsThePrompts() {
        MainActivity home = start(MainActivity.class);
        String web = "https://play.google.com/store/apps/details?id=com.norvoria.adaravadan";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The prompt is shown directly, under the tag that prompt() looks up, instead of by
        // counting launches.
        new RateItFragment().show(home.getSupportFragmentManager(), "rate");
        idle();
        press(prompt(home), DialogInterface.BUTTON_POSITIVE);
        // This prompt's fallback page uses https, unlike the drawer's rate item. The DISABLED flag
        // in the APP_RATER preferences is set even on this path.
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(context().getSharedPreferences("APP_RATER", 0).getBoolean("DISABLED", false));
    }

    private static DialogFragment prompt(MainActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("rate");
    }

    private static void press(DialogFragment prompt, int which) {
        ((AlertDialog) prompt.getDialog()).getButton(which).performClick();
        // Runs the looper so the button's action, and any activity it starts, land before the
        // assertions.
        idle();
    }
}
