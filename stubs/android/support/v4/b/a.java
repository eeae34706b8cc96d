/* Stand-in for the support library's ActivityCompat under the short name the app calls. */
package android.support.v4.b;

import android.app.Activity;

public final class a {

    /** The request code of every permission request made here. */
    public static final int REQUEST_CODE = 101;

    /** Asks the user for the permissions; the answer reaches the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions) {
        // ActivityCompat takes a request code; this stub always sends 101.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
