package com.lanretec.wiprocmx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions the app needs: external storage for the floor maps and logs, and the
 * camera for the QR scanner.
 */
public class RequestUserPermission {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private Activity activity;

    public RequestUserPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when every permission is granted; otherwise asks for them and returns false.
     */
    public boolean verifyStoragePermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                forceFullOpenPermission();
                return false;
            }
        }
        return true;
    }

    public void forceFullOpenPermission() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS);
    }
}
