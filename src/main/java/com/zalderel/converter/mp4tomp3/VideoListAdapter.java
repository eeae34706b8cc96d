/*
 * Inflates the platform's two-line list row and fills it from the current cursor row: the name in
 * the first line and the size in the second.
 */
package com.zalderel.converter.mp4tomp3;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * One row a video of the MediaStore cursor, in cursor order: its display name and its size.
 */
public class VideoListAdapter extends CursorAdapter {

    /**
     * The adapter starts with no cursor, so no rows appear until a cursor is handed to it.
     */
    public VideoListAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws when a column is absent, so the cursor's projection must
        // include the display name and size columns.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        // Formatter turns this byte count into a short size with a unit for the second line.
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(context, size));
    }
}
