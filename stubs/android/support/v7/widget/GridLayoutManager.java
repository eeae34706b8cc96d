/* Stand-in for the support library's GridLayoutManager: the number of items in a row. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // No check here, while the real GridLayoutManager throws on a span count below one.
        this.spanCount = spanCount;
    }
}
