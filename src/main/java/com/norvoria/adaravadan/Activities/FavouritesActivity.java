/*
 * Lists the quotes saved in the local SQLite table "images" as a grid, with the most recently
 * returned row first. onCreate builds the view and calls setAdapter, which calls getAllData to
 * read every row through DatabaseConnector; populateModel turns each cursor row into an ImageList.
 * The adapter is kept in a public static field so other code can reach the current list. The
 * options menu hides the favourite and upload actions, offers an info dialog, and any other
 * choice, like the back button, returns to MainActivity and finishes this screen.
 */
package com.norvoria.adaravadan.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.DatabaseConnector;
import com.norvoria.adaravadan.Support.Utils;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class FavouritesActivity extends AppCompatActivity {

    /**
     * Replaced with a new adapter each time setAdapter runs; it stays set after this activity
     * finishes.
     */
    public static ImageAdapter adapter;
    private RecyclerView mRecyclerView;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        setTitle("ප්\u200Dරියතම\u200B(Favorites)");

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // Only stands until setAdapter, which installs its own grid manager chosen by orientation.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Clears the shared flag so the adapter built below treats this list as an ordinary list,
        // not the manage-quotes one.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        Utils.setInterstitialAds(FavouritesActivity.this, mInterstitialAd);
        setAdapter();
    }

    public ArrayList<ImageList> getAllData() {
        DatabaseConnector connector = new DatabaseConnector(getApplicationContext());
        SQLiteDatabase db = connector.open();
        String[] columns = {"id", "url", "lc", "txt", "an"};
        ArrayList<ImageList> temp = new ArrayList<>();
        ImageList data;
        Cursor cursor = db.query("images", columns, null, null, null, null, null);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list, never
        // null, is returned.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                data = populateModel(cursor);
                temp.add(data);
                cursor.moveToNext();
            }

        }
        // Closed whether or not the table had rows, and the database with it.
        if (cursor != null) {
            cursor.close();
        }
        connector.close();

        return temp;
    }

    private ImageList populateModel(Cursor cursor) {
        // Each column is looked up by name, so the order of the columns array does not matter; all
        // five are requested above, so every lookup finds its column.
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int lc = cursor.getInt(cursor.getColumnIndex("lc"));
        String text = cursor.getString(cursor.getColumnIndex("txt"));
        String author = cursor.getString(cursor.getColumnIndex("an"));

        return new ImageList(id, url, lc, text, author);
    }

    private void setAdapter() {

        ArrayList<ImageList> imageLists = getAllData();
        // The query has no ORDER BY, so this only flips whatever order the database returned; with
        // rows A, B, C read in that order the grid shows C, B, A.
        Collections.reverse(imageLists);
        adapter = new ImageAdapter(FavouritesActivity.this, imageLists);
        mRecyclerView.setHasFixedSize(true);

        // Read once while the adapter is built: landscape gives 5 columns, anything else 3.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(FavouritesActivity.this, 5);
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            GridLayoutManager mLayoutManager = new GridLayoutManager(FavouritesActivity.this, 3);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The shared main menu is reused, so the actions that make no sense on this screen are
        // hidden rather than removed from the menu file.
        MenuItem action_fav = menu.findItem(R.id.action_fav);
        MenuItem action_upload = menu.findItem(R.id.action_upload);
        action_fav.setVisible(false);
        action_upload.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Info shows the help dialog; any other item goes back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            actionInfo();
            return true;
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * The dialog has no buttons; it is dismissed by the back button or by tapping outside it.
     */
    private void actionInfo() {
        AlertDialog adb = new AlertDialog.Builder(this).create();
        TextView tv = new TextView(this);
        tv.setText("ඔබ විසින් Like කරන වදන්, මෙහිදී Offline නැරඹීමේ හැකියාව ඇත\u200B");
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(20, 20, 20, 20);
        tv.setTextColor(Color.BLACK);
        adb.setView(tv);
        adb.show();
    }

    /**
     * Starts MainActivity explicitly instead of popping the back stack, then finishes so this
     * screen is not left underneath it.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(FavouritesActivity.this, MainActivity.class));
        finish();
    }


}
