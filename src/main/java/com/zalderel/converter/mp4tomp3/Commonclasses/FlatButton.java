/*
 * A plain Button subclass with only the inflation constructor, so it is declared in layout XML.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The rating dialog's store button.
 */
public class FlatButton extends Button {
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
