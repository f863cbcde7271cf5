package com.meltatix.cmxsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP GET for worker threads. Returns the response body as it came.
 */
public class ServiceCall {

    private static final int TIMEOUT = 30000;

    /**
     * Sends each key with its value as a request header; empty keys and null values are left out.
     */
    public static String initializeClient(String url, String[] keys, String[] values) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (int i = 0; keys != null && i < keys.length && i < values.length; i++) {
                if (keys[i] != null && !keys[i].isEmpty() && values[i] != null) {
                    connection.setRequestProperty(keys[i], values[i]);
                }
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GET of a URL that already holds its query.
     */
    public static String initializeClient(String url) throws IOException {
        return initializeClient(url, null, null);
    }
}
