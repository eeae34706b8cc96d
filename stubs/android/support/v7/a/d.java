/*
 * Stand-in for the support library's activity base class under the short name the app calls.
 * The framework's own action bar does the work.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class d extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The delegate that hands out the action bar. */
    public Delegate e() {
        // A new delegate on every call, unlike AppCompatActivity, which keeps one delegate per
        // activity.
        return new Delegate();
    }

    public final class Delegate {
        public Bar a() {
            return new Bar(getActionBar());
        }
    }

    public static final class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /** Shows or hides the Up arrow. */
        public void a(boolean showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
