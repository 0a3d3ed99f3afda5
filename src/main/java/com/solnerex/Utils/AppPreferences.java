/*
 * Static readers of the user's id and agent id from the private preferences file named PREFS. Each
 * gives "" when its key was never stored.
 */
package com.solnerex.Utils;

import android.content.Context;

/**
 * The signed-in user's ids, kept in SharedPreferences; "" when unset.
 */
public class AppPreferences {

    public static final String PREFS = "AppPreferences";
    public static final String KEY_ID = "id";

    public static String getID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    public static String getAgentID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(AppUtils.Key.KEY_AGENT_ID, "");
    }
}
