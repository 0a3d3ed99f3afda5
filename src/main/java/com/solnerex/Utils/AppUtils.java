/*
 * Holds the server's endpoint URLs, the preferences key for the agent id, and two helpers: a
 * connectivity check and a short toast.
 */
package com.solnerex.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppUtils {

    /** The notification server: here the stand-in in stubs/, on this machine. */
    public static final String BASE_URL = "http://localhost:8080/";
    /**
     * Both endpoints are built from BASE_URL when the class loads, so changing BASE_URL moves
     * both.
     */
    public static final String GetNotificationsList = BASE_URL + "GetNotificationsList";
    public static final String UpdateNotificationWithId = BASE_URL + "UpdateNotificationWithId";

    public static class Key {
        public static final String KEY_AGENT_ID = "agent_id";
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network (null info) or when it is not connected, as with
        // the DISCONNECTED network the test sets.
        return info != null && info.isConnected();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
