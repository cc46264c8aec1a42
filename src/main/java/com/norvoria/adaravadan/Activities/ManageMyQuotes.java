/*
 * Shows a grid of only those quotes under user_quotes whose uuid field equals this device's
 * identifier, read once. onCreate sets the static IS_MANAGE_QUOTES flag, picks the column count,
 * hides the banner, sets up an interstitial and calls loadData. loadData either queries the
 * database and fills the adapter in the callback, or, when offline, shows a snackbar whose Retry
 * calls loadData again. After a successful read, the number of matching quotes is saved in the
 * default shared preferences.
 */
package com.norvoria.adaravadan.Activities;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.ConnectionDetector;
import com.norvoria.adaravadan.Support.DeviceUUID;
import com.norvoria.adaravadan.Support.Utils;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class ManageMyQuotes extends AppCompatActivity {

    private static final String TAG = "ManageMyQuotesActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private DatabaseReference mDatabaseRef;
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private RelativeLayout layout;
    private AdView mAdView;

    /**
     * Static flag shared across screens. This activity sets it to true on creation, and
     * MainActivity and UploadedQuotes set it back to false.
     */
    public static boolean IS_MANAGE_QUOTES = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        IS_MANAGE_QUOTES = true;

        layout = findViewById(R.id.layout);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(true);


        // The column count is chosen once here, from the orientation at creation: 5 in landscape,
        // 3 otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            //In portrait
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        imageList = new ArrayList<>();

        mDatabaseRef = FirebaseDatabase.getInstance().getReference();

        detector = new ConnectionDetector(getApplicationContext());


        /* Ad Mob */
        mAdView = findViewById(R.id.banner_ad);
        mAdView.setVisibility(View.GONE);     // Note : Resize Recycle view by gone visibility.

        Utils.setFBInterstitialAds(ManageMyQuotes.this);

        loadData();


    }

    private boolean isInternetOn(ConnectionDetector connectionDetector) {
        return connectionDetector.IsInternetConnected();
    }

    private void loadData() {

        // The connection is checked first; when offline, no query is made at all.
        if (isInternetOn(detector)) {

            // Only the quotes uploaded from this device
            mDatabaseRef.child("user_quotes").orderByChild("uuid").equalTo(DeviceUUID.getUUID(ManageMyQuotes.this))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each matching child is mapped to an ImageList and named by its
                            // database key, since the key is not part of the stored value. With no
                            // matches, the loop adds nothing, the grid is empty and 0 is saved.
                            for (DataSnapshot quotesSnapShot : dataSnapshot.getChildren()) {
                                ImageList images = quotesSnapShot.getValue(ImageList.class);
                                images.setName(quotesSnapShot.getKey());   // Name obtained from children
                                imageList.add(images);          // Added data in images Array List
                            }
                            // Reversing puts the snapshot's last child first: children A, B, C in
                            // snapshot order show as C, B, A.
                            Collections.reverse(imageList);
                            // The adapter is created only in the callback, after the list is
                            // complete.
                            mAdapter = new ImageAdapter(ManageMyQuotes.this, imageList);
                            mRecyclerView.setAdapter(mAdapter);
                            // Saves under the same User Added key that UploadedQuotes writes with
                            // the count of all user quotes, so the stored value comes from
                            // whichever screen loaded last.
                            setIntSharedPreferences("User Added", imageList.size());
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                            Log.d(TAG, "Error Load");
                        }
                    });

        } else {

            // The indefinite snackbar stays until the user taps Retry. Retry calls loadData again,
            // which rechecks the connection and shows a new snackbar if the device is still
            // offline.
            final Snackbar snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.snack_bar_action_color));
            snackbar.show();

        }

    }


    /**
     * Writes one int to the app's default shared preferences. apply updates the values in memory
     * at once and saves them to disk in the background.
     */
    private void setIntSharedPreferences(String key, int value) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
