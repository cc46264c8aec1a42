package com.norvoria.adaravadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.ManageMyQuotes;
import com.norvoria.adaravadan.Core.ImageList;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: the database stand-in's tree, the network, the main looper. */
final class Fixtures {
    private Fixtures() {
    }

    /** Empties the tree and the app's static state, which outlive a test in Robolectric. */
    static void reset() {
        // Removing the root clears every node, "quotes" and "user_quotes" alike.
        db().removeValue();
        // One entry for each of the three home cards.
        MainActivity.quoteCount = new long[]{0, 0, 0};
        // Reset so that a list opened by a later test is not in manage mode.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Pushes quotes numbered from 1 to count under the node, in that order; a null text makes picture quotes. */
    static void pushQuotes(String node, int count, String text) {
        // i is also the like count, so getLc shows the order of pushes: pushing 3 gives counts 1,
        // 2 and 3.
        for (int i = 1; i <= count; i++) {
            db().child(node).push().setValue(new ImageList("https://pictures.example/" + i + ".png",
                    text == null ? null : text + i, "Author " + i, i));
        }
    }

    /** Reads the node as the app does, and hands back what the listener got. */
    static DataSnapshot read(Query query) {
        // An array, so the anonymous listener can set the result.
        final DataSnapshot[] result = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener fires on the main looper, so the looper runs before the result is read; the
        // result is null if the listener never fired.
        idle();
        return result[0];
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This changes the active network's info, so there has to be an active network.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the work posted within 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, letting Glide's threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep, about two seconds plus looper time; the assert then
        // fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are laid out.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The shadow hands out each started intent once, so this is null, and fails, if nothing
        // was started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static View item(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Fails for a position that is not bound, such as one outside the laid-out rows.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
