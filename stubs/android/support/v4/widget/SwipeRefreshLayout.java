/*
 * Stand-in for the support library's SwipeRefreshLayout under the short names the app calls:
 * pulling its content down while that content is at its top shows a spinner and calls the b
 * listener's a().
 */
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface b {
        void a();
    }

    private final ProgressBar spinner;
    private final float pullDistance;
    private b listener;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used; the library's spinner cycles through every colour given.
        spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** The content asks this once it starts its own scroll; at its top the pull is still watched. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (!contentAtTop()) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    /** The first child, the content (or the spinner when there is none), can't scroll further up. */
    private boolean contentAtTop() {
        return !getChildAt(0).canScrollVertically(-1);
    }

    /** True once a pull started at the content's top passes the pull distance; that starts a refresh. */
    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !contentAtTop()
                || spinner.getVisibility() == View.VISIBLE || event.getY() - downY < pullDistance) {
            return false;
        }
        // The refresh starts during the pull here; the library waits until the finger lifts past
        // the distance.
        setRefreshing(true);
        if (listener != null) {
            listener.a();
        }
        return true;
    }
}
