package com.lanretec.wiprocmx.utils;

import java.io.IOException;

/**
 * The app's HTTP call: each non-empty key with a non-null value travels as a request header, and
 * the response body is returned as it came.
 */
public class ServiceCall {

    public static String initializeClient(String url, String[] keys, String[] values) throws IOException {
        return com.meltatix.cmxsdk.utils.ServiceCall.initializeClient(url, keys, values);
    }
}
