/*
 * Fetches every child of the "quotes" node from the Firebase Realtime Database once and shows them
 * in a 3- or 5-column grid, last fetched first. onCreate sets up the view, ad banner and
 * connection detector, then calls loadData. When online, loadData registers a single-value
 * listener whose callback fills imageList, stores its size in the default shared preferences under
 * "Love" and only then attaches the adapter, so the grid stays empty until data arrives. When
 * offline it shows a snackbar whose Retry action calls loadData again.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.ConnectionDetector;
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

public class Love extends AppCompatActivity {

    private static final String TAG = "LoveActivity";
    private RecyclerView mRecyclerView;
    private ArrayList<ImageList> imageList;
    private RelativeLayout layout;
    private ConnectionDetector detector;
    private DatabaseReference mDatabaseRef;
    private ImageAdapter mAdapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        // The resource flag lets some screen configurations lock this screen to portrait while
        // others may rotate.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Clears the shared flag so the adapter created later shows this list as a normal quote
        // list.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;
        layout = findViewById(R.id.layout);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(true);

        // Column count is chosen once here: 5 in landscape, 3 otherwise.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(Love.this, 5);
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            GridLayoutManager mLayoutManager = new GridLayoutManager(Love.this, 3);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        // Created once; loadData only appends to it in the data callback, which the single-value
        // listener fires at most once per registration.
        imageList = new ArrayList<>();
        mDatabaseRef = FirebaseDatabase.getInstance().getReference();
        Log.d(TAG, "Success");
        detector = new ConnectionDetector(getApplicationContext());
        mAdView = findViewById(R.id.banner_ad);
        Utils.setBannerAd(Love.this, mAdView);
        loadData();
    }

    private boolean isInternetOn(ConnectionDetector detector) {

        return detector.IsInternetConnected();
    }


    private void loadData() {

        // No request is made while offline; the snackbar path below is taken instead.
        if (isInternetOn(detector)) { //Internet Connection


            mDatabaseRef.child("quotes").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {


                        ImageList upload = snapshot.getValue(ImageList.class);
                        // The database key is not part of the stored value, so it is copied into
                        // the model as its name.
                        upload.setName(snapshot.getKey());
                        imageList.add(upload);

                    }

                    // Reverses the snapshot's iteration order, so for children k1, k2, k3 the grid
                    // shows k3, k2, k1.
                    Collections.reverse(imageList);
                    // Records how many quotes were loaded; it is written on every successful load,
                    // overwriting the previous count.
                    setIntSharedPreferences("Love", imageList.size());
                    mAdapter = new ImageAdapter(Love.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    Log.d(TAG, "Error Load");

                }
            });

        } else {//No Internet

            // Indefinite length keeps the message up until Retry is tapped; Retry runs the
            // connectivity check again, so a still-offline device gets a fresh snackbar.
            Snackbar snackbar = Snackbar
                    .make(layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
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
     * apply() writes to disk in the background, so the call returns before the value is persisted.
     */
    private void setIntSharedPreferences(String key, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
