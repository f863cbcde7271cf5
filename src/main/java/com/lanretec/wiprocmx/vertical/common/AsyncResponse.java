/*
 * Callback contract that hands a finished background result string back to its caller.
 */
package com.lanretec.wiprocmx.vertical.common;

public interface AsyncResponse {
    void processFinish(String output);
}
