/*
 * Lets the user pick the default music folder and toggle notifications, storing both in the
 * preferences file that MyWork also reads. loadSettings copies the stored values into the views
 * and into AppState.storagePath. It runs at the end of onCreate and again after each folder pick,
 * so the shown path and the shared field follow the preference.
 */
package com.zalderel.converter.mp4tomp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.a.d;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;
import com.zalderel.converter.mp4tomp3.permissions.PermissionHelper;

import java.io.File;

public class SettingsActivity extends d {
    SharedPreferences prefs;
    private PermissionHelper permissionHelper;
    private Switch notificationSwitch;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        e().a().a(true);
        String writeExternalStoragePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = { writeExternalStoragePermission };

        permissionHelper = new PermissionHelper(this, permissions);
        if (!permissionHelper.hasPermissions()) android.support.v4.b.a.a(this, permissions);

        notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        prefs = getSharedPreferences("com.globalpixel.videoeditor.mp4tomp3", Context.MODE_PRIVATE);

        // This listener is attached before loadSettings calls setChecked. If setChecked changes
        // the switch state, the listener fires and writes back the value that was just read.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            prefs.edit().putBoolean("show_noti",isChecked).apply();
          }
        });

        loadSettings();
    }

    public void showMusicFolderChooserDialog(View view){
    FolderPickerDialog folderChooser = new FolderPickerDialog(this);
    // The listener is assigned to the dialog's field after construction and before the dialog is
    // shown.
    folderChooser.listener = new FolderPickerDialog.OnFolderSelectedListener() {
      @Override
      public void onFolderSelected(File folder) {
        // apply() updates the in-memory preferences at once, so the loadSettings call below
        // already reads the new path.
        prefs.edit().putString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER",folder.getAbsolutePath()).apply();
        Snackbar.a(findViewById(R.id.settings_activity_layout_root), "Default Music folder updated",
                -1).a();
        loadSettings();
      }
    };
        folderChooser.dialog.show();
    }

    private void loadSettings(){

        // Falls back to the public music folder when no folder has ever been chosen.
        String defaultFolder = prefs.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", FileChooserActivity.musicDirectory);
        TextView defaultFolderText = (TextView)findViewById(R.id.settings_default_music_folder);
        defaultFolderText.setText(defaultFolder);
        // Keeps the shared AppState path in step with the preference for the other screens.
        AppState.storagePath = defaultFolder;
        // Notifications count as on when the key has never been written.
        boolean showNoti = prefs.getBoolean("show_noti",true);
        notificationSwitch.setChecked(showNoti);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode,grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The home button closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
