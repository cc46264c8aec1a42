/*
 * Shows every quote under the user_quotes node in a grid, read once, with no filter by device,
 * unlike ManageMyQuotes. onCreate clears the static IS_MANAGE_QUOTES flag, sets the column count,
 * hides the banner, asks the helper to set up an interstitial and calls loadData. The callback
 * maps each child to an ImageList named by its key, reverses the list, saves its size under the
 * User Added key and attaches a new adapter. When offline, a Retry snackbar calls loadData again.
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
import com.norvoria.adaravadan.Support.Utils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class UploadedQuotes extends AppCompatActivity {

    private static final String TAG = "UploadedQuotesActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private DatabaseReference mDatabaseRef;
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private RelativeLayout layout;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set before any loading starts, so the flag is already false when the adapter is built in
        // the callback.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        layout = findViewById(R.id.layout);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(false);

        // 5 columns in landscape and 3 otherwise, chosen once at creation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            //In portrait
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        imageList = new ArrayList<>();

        mDatabaseRef = FirebaseDatabase.getInstance().getReference();

        detector = new ConnectionDetector(getApplicationContext());



        // AdMob Setup
        mAdView = findViewById(R.id.banner_ad);

        mAdView.setVisibility(View.GONE);      // Note : Resize Recycle view by gone visibility.

        Utils.setInterstitialAds(UploadedQuotes.this, mInterstitialAd);


        loadData();
    }

    private boolean isInternetOn(ConnectionDetector connectionDetector) {
        return connectionDetector.IsInternetConnected();
    }

    private void loadData() {


        if (isInternetOn(detector)) {

            // Reads all children of user_quotes in one snapshot; an empty node gives an empty grid
            // and saves 0.
            mDatabaseRef.child("user_quotes").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each child becomes an ImageList named by its database key, since the key is
                    // not part of the stored value.
                    for (DataSnapshot quotesSnapShot : dataSnapshot.getChildren()) {
                        ImageList images = quotesSnapShot.getValue(ImageList.class);
                        images.setName(quotesSnapShot.getKey());   // Name obtained from children
                        imageList.add(images);          // Added data in images Array List
                    }
                    // Reversal shows the snapshot's last child first: P, Q, R becomes R, Q, P.
                    Collections.reverse(imageList);
                    // The full count goes under User Added, the same key that ManageMyQuotes
                    // writes with only this device's count, so the last screen to load decides the
                    // stored value.
                    setIntSharedPreferences("User Added", imageList.size());
                    mAdapter = new ImageAdapter(UploadedQuotes.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    // On a failed read nothing is saved and no adapter is set.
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
     * Stores one int in the default shared preferences; apply saves it to disk in the background.
     */
    private void setIntSharedPreferences(String key, int value) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
