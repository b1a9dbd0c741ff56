/*
 * Runs one HTTP request on an AsyncTask background thread and hands the result to a callback on
 * the main thread. The caller passes a method, a relative path, query parameters and an optional
 * JSON body, then calls start. onPreExecute expands the path into a full https URL, and
 * doInBackground opens a GET, PUT or POST connection through GenieUtils. onPostExecute then passes
 * the response, or null after any exception, to ResponseCallback.
 */
package com.mitazo.request;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.mitazo.util.GenieUtils;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, Void, Object> {

    private String url;
    private Map<String, String> params;
    private JSONObject body;
    private ResponseCallback callback;
    private String method;

    public interface ResponseCallback {
        void onResult(Object result);
    }

    public HttpTask(String method, String url, Map<String, String> params, JSONObject body, ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.body = body;
        this.callback = callback;
    }

    public static String buildUrl(String url, Map<String, String> params) {
        String uri = null;
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("https")
                    .encodedAuthority("api.sdk.example")
                    .appendEncodedPath(url);
            for (Map.Entry<String, String> param : params.entrySet()) {
                uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
            // Removes every encoded newline from the whole string, so the value "a\nb" ends up as
            // "ab".
            uri = uriBuilder.build().toString().replaceAll("%0A", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    protected Object performRequest(String... params) {
        Object response = null;
        try {
            HttpURLConnection con;
            // Any method other than GET or PUT, matched without regard to case, falls through to
            // POST.
            if (method.equalsIgnoreCase("GET")) {
                con = GenieUtils.openGetConnection(url);
            } else if (method.equalsIgnoreCase("PUT")) {
                con = GenieUtils.putJson(url, body);
            } else {
                con = GenieUtils.postJson(url, body);
            }
            response = GenieUtils.readResponse(con);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    @SuppressLint("NewApi")
    public <P, T extends AsyncTask<P, ?, ?>> void start() {
        // From Honeycomb on, the thread-pool executor lets several requests run in parallel. An
        // AsyncTask can be started only once, so each request needs a new HttpTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }


    @Override
    protected Object doInBackground(String... params) {
        return performRequest(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The callback must be non-null; it receives null when the request failed.
        callback.onResult(o);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so performRequest sees the full URL in
        // place of the relative path.
        url = buildUrl(url, params);
        GenieUtils.log(String.format("url: %s", url));
        if(body != null) {
            GenieUtils.log(String.format("url: %s ", body.toString()));
        }
    }
}
