package com.norvoria.adaravadan.Activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvoria.adaravadan.Core.ImageAdapter;
import com.norvoria.adaravadan.Core.ViewPageAdaptor;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.ConnectionDetector;

/**
 * Shows the grid's quotes one page each, opened at the "position" the grid passed.
 */
public class FullScreenPager extends AppCompatActivity {

    /**
     * Read by ViewPageAdaptor, so it is set before the adapter builds any page.
     */
    public static ConnectionDetector detector;
    private ViewPageAdaptor adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_pager);

        // The application context outlives this activity, so the static field keeps no reference
        // to the activity itself.
        detector = new ConnectionDetector(getApplicationContext());
        // A missing extra opens the first page, as a pager started with no extra does.
        int position = getIntent().getIntExtra("position", 0);

        ViewPager viewPager = findViewById(R.id.pager);
        adapter = new ViewPageAdaptor(this, ImageAdapter.imageList, position);
        viewPager.setAdapter(adapter);
        // The adapter is given the position too, but it is this call that moves the pager to the
        // tapped quote.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter holds the quote whose download asked for the permission.
        adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
