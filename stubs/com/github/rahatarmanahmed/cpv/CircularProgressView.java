/* Stand-in for CircularProgressView: the framework's spinning progress bar; a() starts it. */
package com.github.rahatarmanahmed.cpv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class CircularProgressView extends ProgressBar {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }
}
