/*
 * Shows the about layout and fills its version line from the package manager's record of the
 * installed app, so a versionName of "1.0" reads "Version 1.0".
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;

/**
 * The About screen: the app's name and version.
 */
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionView = (TextView) findViewById(R.id.about_version);
        try {
            // The lookup uses the app's own package name; if it fails, the text keeps whatever the
            // layout set.
            versionView.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
