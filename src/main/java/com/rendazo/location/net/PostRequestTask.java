/*
 * Runs one JSON POST on an AsyncTask worker thread and hands the response text to a subclass on
 * the main thread. doInBackground takes the URL, the Authorization value and the body from
 * execute's three arguments. post lets resolve redirect the URL, writes the body and returns the
 * text of a 200 response, or null for any other code or exception. onPostExecute then passes that
 * possibly null string to onResult.
 */
package com.rendazo.location.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rendazo.location.SWLocationLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class PostRequestTask extends AsyncTask<String, String, String> {

    private static final int TIMEOUT_MS = 30 * 1000;

    private String post(String url, String signature, String params) {

        URL url1;
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        OutputStreamWriter writer = null;
        BufferedWriter buf_writer = null;
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader buffer = null;
        StringBuffer sb = new StringBuffer();

        try {
            // Resolution happens before the scheme test, so an override server without https gets
            // a plain HttpURLConnection even when the written URL was https.
            url = resolve(url);
            url1 = new URL(url);
            if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                urlConnection = (HttpsURLConnection) url1.openConnection();
            } else {
                urlConnection = (HttpURLConnection) url1.openConnection();
            }
            urlConnection.setConnectTimeout(TIMEOUT_MS);
            urlConnection.setReadTimeout(TIMEOUT_MS);
            urlConnection.setRequestMethod("POST");
            if (!TextUtils.isEmpty(signature)) {
                urlConnection.setRequestProperty("Authorization", signature);
            }
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Output is enabled only when there is a body, and this has to be set before connect.
            // An empty body sends a POST with no payload.
            urlConnection.setDoOutput(!TextUtils.isEmpty(params));
            urlConnection.connect();

            if (!TextUtils.isEmpty(params)) {
                out = urlConnection.getOutputStream();
                writer = new OutputStreamWriter(out, "UTF-8");
                buf_writer = new BufferedWriter(writer);
                buf_writer.write(params);
                buf_writer.flush();
            }
            int responseCode = urlConnection.getResponseCode();
            // Only exactly 200 yields a body, so any other status, 2xx included, ends in the null
            // return below.
            if (responseCode == 200) {
                in = urlConnection.getInputStream();
                reader = new InputStreamReader(in, "UTF-8");
                buffer = new BufferedReader(reader);
                String str = null;
                // readLine drops line terminators, so a multi-line body comes back joined into one
                // line.
                while ((str = buffer.readLine()) != null) {
                    sb.append(str);
                }
                return sb.toString();
            } else {
                SWLocationLog.error("http response err ,code :" + responseCode);
                in = urlConnection.getErrorStream();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, writer side first and then reader side, so one
            // failing close does not skip the rest. The connection is disconnected last.
            if (buf_writer != null) {
                try {
                    buf_writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached after a non-200 code or any caught exception, so null is the single failure
        // signal passed on to onResult.
        return null;
    }

    /**
     * With the system property babylisten.server set (e.g. "http://127.0.0.1:8080"), the scheme,
     * host and port of the URL are replaced by it; unset, the URL stays as written.
     */
    static String resolve(String url) {
        String server = System.getProperty("babylisten.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (!server.startsWith("http")) {
            server = "http://" + server;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        int pathStart = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // execute must be given the URL, the Authorization value and the body in that order.
            // With fewer than three arguments the index throws, the exception is caught, and the
            // result is null.
            return post(params[0], params[1], params[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract void onResult(String s);

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the main thread, so subclasses call their listeners there.
        onResult(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
