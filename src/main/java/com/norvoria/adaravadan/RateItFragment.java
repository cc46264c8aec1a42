/*
 * Decides when to show a dialog asking the user to rate the app, using counters kept in the
 * private preferences file "APP_RATER". Each call to show counts one launch and prompts only after
 * more than five launches and more than three days since the last prompt time, which is seeded on
 * the first call. Showing the prompt resets the launch count and the time. The rate button opens
 * the store listing and sets DISABLED, after which show never prompts again; remind-later only
 * dismisses.
 */
package com.norvoria.adaravadan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class RateItFragment extends DialogFragment {

    private static final String PREF_NAME = "APP_RATER";
    private static final String LAUNCHES = "LAUNCHES";
    private static final String LAST_PROMPT = "LAST_PROMPT";
    private static final String DISABLED = "DISABLED";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int.
     */
    private static final int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;

    public static void show(Context context, FragmentManager fragmentManager) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        long now = System.currentTimeMillis();
        long lastPromptTime = prefs.getLong(LAST_PROMPT, 0);
        // Zero means no time was ever stored, so the three-day wait is counted from this first
        // call.
        if (lastPromptTime == 0) {
            // If this is the first time, store the current time
            editor.putLong(LAST_PROMPT, now);
            lastPromptTime = now;
        }

        boolean showPrompt = false;
        // Once DISABLED is true, launches stop being counted and no prompt is shown.
        if (!prefs.getBoolean(DISABLED, false)) {
            int launches = prefs.getInt(LAUNCHES, 0) + 1;
            // A stored count of 5 becomes 6 here, the first value above 5; the prompt then also
            // needs now past the last prompt time plus 259,200,000 ms.
            if (launches > LAUNCHES_UNTIL_PROMPT) {
                if (now > lastPromptTime + MILLIS_UNTIL_PROMPT) {
                    showPrompt = true;
                }
            }
            editor.putInt(LAUNCHES, launches);
        }

        if (showPrompt) {
            // Resetting both counters means the next prompt needs another six calls and another
            // three days; commit() writes synchronously before the dialog is shown.
            editor.putInt(LAUNCHES, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).commit();
            new RateItFragment().show(fragmentManager, "rate");
        } else {
            editor.commit();
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No store app installed, so the store's web page opens in a browser
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                        // Set after the store is opened, so the user is never asked again
                        // whichever store page opened.
                        getSharedPreferences(getActivity()).edit().putBoolean(DISABLED, true).commit();
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.rate_remind_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is written here; the counters were already reset when the dialog
                        // was shown.
                        dismiss();
                    }
                })
                .create();
    }
}
