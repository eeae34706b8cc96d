/*
 * hasPermissions reports whether every listed permission is already granted, and returns true for
 * an empty list. onRequestPermissionsResult is handed the later answer and closes the activity on
 * the first refusal.
 */
package com.zalderel.converter.mp4tomp3.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Checks the permissions a screen needs and handles the answer to the request that
 * android.support.v4.b.a.a makes for them. A screen that is refused them can't do its work, so it
 * closes.
 */
public class PermissionHelper {
    private final Activity activity;
    private final String[] permissions;

    public PermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Answers to requests with any other code are ignored.
        if (requestCode != android.support.v4.b.a.REQUEST_CODE) {
            return;
        }
        // An empty result array, as when the request is cancelled, loops zero times and leaves the
        // screen open.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Storage permission is needed", Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
        }
    }
}
