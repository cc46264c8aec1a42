/*
 * Builds the home screen: a list of three topic cards with quote counts, a navigation drawer, and
 * an options menu that leads to the other screens. onCreate calls initTopics. When online,
 * initTopics reads the database root once, fills the static quoteCount array, adds one card per
 * topic and only then builds the list through initRecyclerView. When offline, it builds the cards
 * at once from whatever quoteCount already holds. onCreate also sets up the drawer toggle, the
 * messaging topic subscription, the ad SDKs and the rate prompt, and routes drawer and menu picks
 * to small helpers that start another activity or a system chooser.
 */
package com.norvoria.adaravadan.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.adaravadan.Core.TopicCard;
import com.norvoria.adaravadan.Core.TopicsAdaptor;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.RateItFragment;
import com.norvoria.adaravadan.Support.ConnectionDetector;
import com.norvoria.adaravadan.Support.Utils;
import com.facebook.ads.AudienceNetworkAds;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Cards in display order. initTopics fills this list and initRecyclerView hands it to the
     * adapter, so it must be complete before that call.
     */
    private ArrayList<TopicCard> topicNames = new ArrayList<>();
    /**
     * Counts for Love, User Added and Recent, at indexes 0 to 2, matching the card order and the
     * icon order. The array is static, so values from an earlier online load in the same process
     * carry into a later offline start; in a fresh process all three are 0.
     */
    public static long[] quoteCount = {0, 0, 0};
    private ConnectionDetector detector;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private SpinKitView progressIndicator;
    /**
     * Static flag that stays false unless set elsewhere. When it is false, the Recent card shows a
     * fixed 25 instead of counting the recent node, and RecentlyAdded reads the latest 25 quotes
     * instead of that node.
     */
    public static boolean APP_STATE_DEBUG;

    DatabaseReference mDatabaseRef;
    Query queryLatest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        detector = new ConnectionDetector(getApplicationContext());
        mDrawerLayout = findViewById(R.id.drawer_layout);
        progressIndicator = findViewById(R.id.progress_indicator);

        // Must stay after detector and progressIndicator are assigned, since initTopics uses both.
        // When online, the cards arrive later from the database callback, so the list is empty
        // until then.
        initTopics();

        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Resets the static flag that ManageMyQuotes sets to true when it opens.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        // The toggle follows drawer slides, and after syncState it draws the indicator for the
        // drawer's current state. onOptionsItemSelected forwards home presses to it, and the home
        // button shown below is what triggers it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Firebase Initialize
        FirebaseApp.initializeApp(this);

        // Firebase Messaging Initialize
        FirebaseMessaging.getInstance().subscribeToTopic("all_users");

        // Google Ad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Log the status of each ad adapter

                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        AudienceNetworkAds.initialize(this);

        // Counts this launch; the rate prompt shows once enough launches and days have passed.
        RateItFragment.show(this, getSupportFragmentManager());


        NavigationView navigationView = findViewById(R.id.navigation_menu);
        // A null tint list keeps the drawer icons in their own colours instead of one uniform
        // tint.
        navigationView.setItemIconTintList(null);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // The item is checked while it is handled and unchecked again at the end, so no
                // drawer entry stays highlighted. The drawer closes before the chosen screen
                // opens.
                item.setChecked(true);
                mDrawerLayout.closeDrawer(GravityCompat.START);

                switch (item.getItemId()) {

                    case R.id.rate_app:
                        rateApp();
                        break;

                    case R.id.settings:
                        settings();
                        break;

                    case R.id.feedback:
                        sendFeedback();
                        break;

                    case R.id.manage_quotes:
                        manageMyQuotes();
                        break;

                    case R.id.share:
                        share();
                        break;

                    // finish closes this screen, then System.exit(0) ends the whole process.
                    case R.id.exit:
                        finish();
                        System.exit(0);
                        break;

                }
                item.setChecked(false);

                // Returning true marks the selection as handled.
                return true;
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The info item from the inflated menu layout is dropped on this screen only.
        menu.removeItem(R.id.action_info);

        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        // The drawer toggle gets the first look, so a home press opens or closes the drawer and
        // nothing below runs.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Upload and favourites are checked separately, and both then fall through to the
        // superclass, whose result is returned.
        if (id == R.id.action_upload) {

            Intent upload_image_Intent = new Intent(MainActivity.this, QuotePushActivity.class);
            startActivity(upload_image_Intent);

        }

        if (id == R.id.action_fav) {

            viewFavorites();

        }


        return super.onOptionsItemSelected(item);
    }


    private void manageMyQuotes() {
        Intent managesQuotesIntent = new Intent(MainActivity.this, ManageMyQuotes.class);
        // Sets TopicsAdaptor's static selected topic to the user_quotes node before the management
        // screen starts.
        TopicsAdaptor.selectedTopic = "user_quotes";
        startActivity(managesQuotesIntent);
    }


    private void settings() {
        Intent settingsIntent = new Intent(MainActivity.this, Settings.class);
        startActivity(settingsIntent);
    }


    @SuppressLint("QueryPermissionsNeeded")
    private void share() {

        // Sends a plain-text message that ends with this app's store link, built from the package
        // name. It goes through the system chooser so the user picks the target app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Adara Vadan");

        String shareMessage = "\nAn Inspiration to a brighter day with The Adara Vadan\n\n";

        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        startActivity(Intent.createChooser(shareIntent, "Share via"));

    }



    private void sendFeedback() {
        // Opens a chooser for a send intent prefilled with one recipient address, a subject and
        // placeholder body text; the user finishes the message in the chosen app.
        Intent feedbackIntent = new Intent(Intent.ACTION_SEND);

        feedbackIntent.setType("plain/text");

        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Adara Vadan");

        feedbackIntent.putExtra(Intent.EXTRA_TEXT, "Write your feedback here");

        startActivity(Intent.createChooser(feedbackIntent, "Send Feedback via"));
    }



    private void viewFavorites() {

        Toast.makeText(this, "Favorites selected", Toast.LENGTH_SHORT).show();

        Intent favouritesIntent = new Intent(MainActivity.this, FavouritesActivity.class);
        startActivity(favouritesIntent);
        // finish removes this screen, so backing out of favourites does not return here.
        finish();
    }


    private void rateApp() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store page off the back stack once the user leaves it. NEW_DOCUMENT
        // together with MULTIPLE_TASK opens the page as a separate task each time.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed, fall back to the browser
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    /**
     * Wraps the detector's connection check; here only initTopics calls it.
     */
    private boolean isInternetOn(ConnectionDetector connectionDetector) {
        return connectionDetector.IsInternetConnected();
    }

    @Override
    public void onBackPressed() {

        // Back opens the drawer when it is closed. When the drawer is open, this method passes
        // back to the default handling instead of closing the drawer.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void initTopics() {


        TopicCard card;
        // Icon order matches the card order and the quoteCount indexes: love, user-uploaded,
        // recent.
        int[] icons = {R.drawable.love,
                R.drawable.user_uploaded,
                R.drawable.recent
        };

        if (isInternetOn(detector)) {

            // The spinner appears only in the online branch, and both callbacks hide it again.
            Utils.showProgressLoading(progressIndicator);


            mDatabaseRef = FirebaseDatabase.getInstance().getReference();
            queryLatest = mDatabaseRef.child("quotes").limitToLast(25);

            // Listens on the root reference, so one read brings the whole tree. That lets quotes
            // and user_quotes be counted by their children from a single snapshot.
            mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    quoteCount[0] = dataSnapshot.child("quotes").getChildrenCount();
                    quoteCount[1] = dataSnapshot.child("user_quotes").getChildrenCount();

                    // Example: with the flag false, 40 children under quotes and 7 under
                    // user_quotes, the cards read 40, 7 and 25.
                    if (APP_STATE_DEBUG) {
                        quoteCount[2] = dataSnapshot.child("recent").getChildrenCount();
                    } else {
                        quoteCount[2] = 25;
                    }

                    TopicCard current_topic;

                    current_topic = new TopicCard("Love", quoteCount[0], icons[0]);
                    topicNames.add(current_topic);
                    current_topic = new TopicCard("User Added", quoteCount[1], icons[1]);
                    topicNames.add(current_topic);
                    current_topic = new TopicCard("Recent", quoteCount[2], icons[2]);
                    topicNames.add(current_topic);

                    // Called from the callback because the cards exist only now; calling it
                    // earlier would show an empty list.
                    initRecyclerView();

                    Utils.hideProgressLoading(progressIndicator);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On failure no cards are added, and the progress indicator is hidden.
                    Log.d(TAG, "Error Load");
                    Utils.hideProgressLoading(progressIndicator);
                }
            });

        } else {

            // Offline, the cards take the current quoteCount values without waiting, so the list
            // is built at once and no spinner is shown.
            card = new TopicCard("Love", quoteCount[0], icons[0]);
            topicNames.add(card);
            card = new TopicCard("User Added", quoteCount[1], icons[1]);
            topicNames.add(card);
            card = new TopicCard("Recent", quoteCount[2], icons[2]);
            topicNames.add(card);

            initRecyclerView();
        }


    }


    /**
     * Builds a new adapter over topicNames and attaches it with a vertical linear layout. Each
     * call replaces the previous adapter.
     */
    private void initRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TopicsAdaptor adapter = new TopicsAdaptor(topicNames, MainActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


}
