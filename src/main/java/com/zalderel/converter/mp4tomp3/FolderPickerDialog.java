/*
 * Builds a dialog for browsing folders. It starts at external storage and lets the user move
 * through the directory tree one level at a time. The constructor sets up the OK and Cancel
 * buttons, calls navigateTo once to fill the list, and then creates the dialog. Each later click
 * on a list row calls navigateTo again, which replaces the list adapter, the row click listener
 * and the title for the new folder. currentDirectory is the shared state: navigateTo sets it, and
 * the OK button hands it to listener, so listener has to be assigned before OK can be pressed.
 */
package com.zalderel.converter.mp4tomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public final class FolderPickerDialog {
    private AlertDialog.Builder dialogBuilder;
    /**
     * Only one list view is used for every folder; navigateTo swaps its adapter instead of
     * building a new view.
     */
    ListView folderList;
    File currentDirectory;
    public OnFolderSelectedListener listener;
    private final Activity activity;


    public Dialog dialog;


    public interface OnFolderSelectedListener {
        public void onFolderSelected(File folder);
    }

    public FolderPickerDialog(Activity act) {
        activity = act;

        folderList = new ListView(activity);
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports whichever folder is shown at the moment OK is pressed, not a highlighted
                // row.
                listener.onFolderSelected(currentDirectory);
            }
        });
        dialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // This runs before create(), while dialog is still null, so the first title reaches the
        // window only through the builder.
        navigateTo(Environment.getExternalStorageDirectory());


        dialog = dialogBuilder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    }

    private void navigateTo(File dir) {
        // currentDirectory is set before the existence check, so a folder that does not exist
        // still becomes the one OK reports, and the list stays as it was.
        currentDirectory = dir;
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && file.canRead();
            }
        });
        // A folder that can't be listed, e.g. without the storage permission, shows no subfolders.
        if (files == null) {
            files = new File[0];
        }

        final String[] dirs;
        int i = 0;
        // A root folder has no parent, so only non-root folders get a leading ".." row, and i then
        // starts at 1 so the names fill the rest. For example, a folder with readable subfolders A
        // and B gives ["..", "A", "B"].
        if (dir.getParentFile() == null) {
            dirs = new String[files.length];
        } else {
            dirs = new String[files.length + 1];
            dirs[i++] = "..";
        }

        // File compares by full path, and within one folder that orders the entries by name.
        Arrays.sort(files);
        for (File f : files) {
            dirs[i++] = f.getName();
        }

        dialogBuilder.setTitle(currentDirectory.getPath());
        // Once create() has run, changes to the builder no longer reach the shown dialog, so the
        // live title is set directly.
        if (dialog != null) dialog.setTitle(currentDirectory.getPath());
        folderList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, dirs) {
            @Override
            public View getView(int pos, View view, ViewGroup parent) {
                view = super.getView(pos, view, parent);
                ((TextView) view).setSingleLine(true);
                return view;
            }
        });
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View view, int pos, long id) {
                String fileSelected = (String) folderList.getItemAtPosition(pos);
                // ".." maps back to the parent folder; any other row names a child of the current
                // folder.
                File clickedFile = fileSelected.equals("..") ? currentDirectory.getParentFile() : new File(currentDirectory, fileSelected);
                if (clickedFile.isDirectory()) {
                    navigateTo(clickedFile);
                }
            }
        });
        dialogBuilder.setView(folderList);
    }
}
