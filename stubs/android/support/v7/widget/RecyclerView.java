/*
 * Stand-in for the support library's RecyclerView under the short names the app calls: a
 * scrolling column of rows, each holding as many of the adapter's items as the GridLayoutManager's
 * span count. Items are created and bound once, when the adapter is set.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    /** View holder; d() is the position of its item. */
    public abstract static class u {
        public final View itemView;
        int position = -1;

        public u(View itemView) {
            this.itemView = itemView;
        }

        public final int d() {
            return position;
        }
    }

    public abstract static class ViewHolder extends u {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Adapter: a() counts the items, a(parent) creates a holder, a(holder, position) binds it. */
    public abstract static class a {
        public abstract int a();

        public abstract u a(ViewGroup parent);

        public abstract void a(u holder, int position);
    }

    public abstract static class Adapter extends a {
        @Override
        public abstract ViewHolder a(ViewGroup parent);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        @Override
        public final void a(u holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }
    }

    private final LinearLayout rows;
    private GridLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every item is laid out at once, so a fixed size changes nothing here.
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(a adapter) {
        rows.removeAllViews();
        // Without a layout manager, items still show here in one column, while RecyclerView lays
        // out nothing until one is set.
        int spanCount = layoutManager == null ? 1 : layoutManager.spanCount;
        LinearLayout row = null;
        for (int position = 0; position < adapter.a(); position++) {
            if (position % spanCount == 0) {
                row = new LinearLayout(getContext());
                rows.addView(row);
            }
            // The adapter gets the row as parent, not the RecyclerView itself as in the library,
            // and every item is created and bound now, none recycled.
            u holder = adapter.a(row);
            holder.position = position;
            adapter.a(holder, position);
            row.addView(holder.itemView);
        }
    }
}
