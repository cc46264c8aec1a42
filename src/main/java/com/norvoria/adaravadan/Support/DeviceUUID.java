package com.norvoria.adaravadan.Support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id: a random UUID made on the first call and kept in the app's preferences.
 */
public class DeviceUUID {
    private static final String PREF_NAME = "DEVICE";
    private static final String UUID_KEY = "UUID";

    /**
     * Clearing the app's data loses the stored id, and the next call makes a new one.
     */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit returns only once the value is written, so the id is kept even if the process
            // ends right after.
            prefs.edit().putString(UUID_KEY, uuid).commit();
        }
        return uuid;
    }
}
