package com.norvoria.adaravadan.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.DeviceUUID;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lets the user add a quote of their own: its text, author and picture link go to "user_quotes"
 * with this device's uuid.
 */
public class QuotePushActivity extends AppCompatActivity {

    private EditText quoteText, authorText, imageLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_push);

        quoteText = findViewById(R.id.quote_text);
        authorText = findViewById(R.id.author_text);
        imageLink = findViewById(R.id.image_link);

        findViewById(R.id.upload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushQuote();
            }
        });
    }

    /**
     * Both fields are trimmed, so text made only of spaces counts as empty. The author may stay
     * empty.
     */
    private void pushQuote() {
        String quote = quoteText.getText().toString().trim();
        String link = imageLink.getText().toString().trim();

        // The grid shows a quote only once its picture is set, so both are needed.
        if (quote.isEmpty()) {
            quoteText.setError("Write a quote");
            return;
        }
        if (link.isEmpty()) {
            imageLink.setError("Give a picture link");
            return;
        }

        // push() makes a new key for every upload, so the same quote sent twice gives two entries.
        // The 0 is the starting like count, and the uuid ties the quote to this install.
        FirebaseDatabase.getInstance().getReference().child("user_quotes").push()
                .setValue(new ImageList(link, quote, authorText.getText().toString().trim(), 0,
                        DeviceUUID.getUUID(this)));
        // The toast and finish come right after setValue, without waiting for the write to
        // complete.
        Toast.makeText(this, "Quote uploaded", Toast.LENGTH_SHORT).show();
        finish();
    }
}
