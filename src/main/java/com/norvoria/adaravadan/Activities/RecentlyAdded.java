/*
 * Shows recent quotes in a grid, read once from a source chosen by MainActivity.APP_STATE_DEBUG:
 * the whole recent node when the flag is true, or the last 25 children of quotes when it is false.
 * onCreate sets the layout and column count, then calls loadData. Either callback maps each child
 * to an ImageList named by its key, reverses the list, saves its size under the Recent key and
 * attaches a new adapter. When offline, a Retry snackbar calls loadData again.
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecentlyAdded extends AppCompatActivity {

    private static final String TAG = "RecentActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private DatabaseReference mDatabaseRef;
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        layout = findViewById(R.id.layout);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(false);

        // 5 columns in landscape and 3 otherwise, fixed at creation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            //In portrait
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        imageList = new ArrayList<>();

        mDatabaseRef = FirebaseDatabase.getInstance().getReference();

        detector = new ConnectionDetector(getApplicationContext());

        loadData();
    }


    private boolean isInternetOn(ConnectionDetector connectionDetector) {
        return connectionDetector.IsInternetConnected();
    }

    private void loadData() {

        if (isInternetOn(detector)) {

            // This choice mirrors MainActivity, which counts the recent node for the Recent card
            // when the flag is true and shows 25 when it is false.
            if (MainActivity.APP_STATE_DEBUG) {
                mDatabaseRef.child("recent").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each child becomes an ImageList named by its database key, since the key
                        // is not part of the stored value.
                        for (DataSnapshot quotesSnapShot : dataSnapshot.getChildren()) {
                            ImageList images = quotesSnapShot.getValue(ImageList.class);
                            images.setName(quotesSnapShot.getKey());   // Name obtained from children
                            imageList.add(images);          // Added data in images Array List
                        }
                        // Reversal shows the last child first: snapshot order X, Y, Z becomes Z,
                        // Y, X.
                        Collections.reverse(imageList);
                        // Saved under the card's name "Recent", the key TopicsAdaptor compares.
                        setIntSharedPreferences("Recent", imageList.size());
                        mAdapter = new ImageAdapter(RecentlyAdded.this, imageList);
                        mRecyclerView.setAdapter(mAdapter);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        // On a failed read nothing is saved and no adapter is set, so the grid
                        // stays empty.
                        Log.d(TAG, "Error Load");
                    }
                });

            } else {

                // Latest 25 quotes
                mDatabaseRef.child("quotes").limitToLast(25).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // limitToLast(25) with no orderBy takes the 25 children with the greatest
                        // keys. With 10 quotes all 10 arrive; with 100, only the last 25 do.
                        for (DataSnapshot quotesSnapShot : dataSnapshot.getChildren()) {
                            ImageList images = quotesSnapShot.getValue(ImageList.class);
                            images.setName(quotesSnapShot.getKey());   // Name obtained from children
                            imageList.add(images);          // Added data in images Array List
                        }
                        // Puts the child with the greatest key at the top of the grid.
                        Collections.reverse(imageList);
                        // The size here is at most 25, so it records the number shown, not the
                        // total in "quotes", under the card's name "Recent" as in the other branch.
                        setIntSharedPreferences("Recent", imageList.size());
                        mAdapter = new ImageAdapter(RecentlyAdded.this, imageList);
                        mRecyclerView.setAdapter(mAdapter);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        // As in the other branch, a failure leaves the grid empty and the saved
                        // count unchanged.
                        Log.d(TAG, "Error Load");
                    }
                });

            }

        } else {

            // Retry calls loadData again, which rechecks the connection, rereads the debug flag
            // and shows a new snackbar if the device is still offline.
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
