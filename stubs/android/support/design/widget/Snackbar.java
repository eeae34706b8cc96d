/* Stand-in for the design library's Snackbar under the short names the app calls: it shows its text in a toast. */
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {
    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    /** A Snackbar duration of 0 is its long one; the others are short. */
    public static Snackbar a(View view, CharSequence text, int duration) {
        // Shows a toast, unlike Snackbar's bar; an indefinite duration becomes a short toast here.
        return new Snackbar(Toast.makeText(view.getContext(), text,
                duration == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void a() {
        toast.show();
    }
}
