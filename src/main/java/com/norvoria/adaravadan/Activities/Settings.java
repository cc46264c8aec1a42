/*
 * Gives the app one settings action: a button that asks a new DatabaseConnector to delete all
 * stored images and then confirms with a short toast.
 */
package com.norvoria.adaravadan.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.DatabaseConnector;

/**
 * Settings of the app's own data: clearing the local favourites.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.clear_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connector is built on the application context for each tap, and the toast
                // follows the call without checking any result.
                new DatabaseConnector(getApplicationContext()).deleteAllImages();
                Toast.makeText(Settings.this, "Favourites cleared", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
