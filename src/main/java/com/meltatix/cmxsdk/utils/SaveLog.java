package com.meltatix.cmxsdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class SaveLog {

    /**
     * Appends body and a blank line to external storage folder/fileName. Failures, such as a
     * missing storage permission, are only written to the Android log.
     */
    public static void writeToFile(String folder, String fileName, String body) {
        try {
            File directory = new File(Environment.getExternalStorageDirectory() + folder);
            directory.mkdirs();
            FileWriter writer = new FileWriter(new File(directory, fileName), true);
            writer.append(body).append("\n\n");
            writer.close();
        } catch (Exception e) {
            Log.d("SaveLog", "Log not saved: " + e);
        }
    }
}
