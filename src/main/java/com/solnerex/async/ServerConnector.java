/*
 * The caller builds the task with a body, sets the listener with setDataDowmloadListner, and runs
 * it with execute(url). doInBackground sends the request and reads the whole reply. onPostExecute
 * then passes that reply on. The listener must be set before the task finishes, since
 * onPostExecute calls it unconditionally. Only urls[0] is used.
 */
package com.solnerex.async;

import android.os.AsyncTask;

import com.solnerex.log.L;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * POSTs a form-encoded body to the URL given to execute, off the main thread, and hands the response
 * text ("" when the request fails) to the listener on the main thread.
 */
public class ServerConnector extends AsyncTask<String, Void, String> {

    public interface onAsyncTaskComplete {
        void OnResponse(String result);
    }

    private final String postData;
    private onAsyncTaskComplete listner;

    public ServerConnector(String postData) {
        this.postData = postData;
    }

    public void setDataDowmloadListner(onAsyncTaskComplete listner) {
        this.listner = listner;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData.getBytes("UTF-8"));
            }
            // getInputStream throws for codes of 400 and above, so those replies are read from the
            // error stream. They are returned just like a success, so callers must check the
            // content.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The \A delimiter makes the whole stream one token. An empty body has no token, hence
            // the hasNext check.
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or no connection, becomes "" after it is logged, so
            // the listener cannot tell it from an empty reply.
            L.e("POST " + urls[0] + " failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listner.OnResponse(result);
    }
}
