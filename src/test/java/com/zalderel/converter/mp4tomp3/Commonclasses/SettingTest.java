/*
 * Builds Setting once per test and taps its rows. clicked taps a row and returns the data string
 * of the started intent, or its target class when the intent has no data. That lets one helper
 * check both link rows and screen rows.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Setting setting = Robolectric.buildActivity(Setting.class).setup().get();

    private String clicked(int row) {
        setting.findViewById(row).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        return intent.getData() == null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void folderRowPicksSavesAndShowsTheFolder() {
        // The storage row opens a folder dialog. Confirming it saves the external storage root
        // under the key ProcessorActivity reads, and shows the root in the info text.
        setting.findViewById(R.id.storage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(folder, musicPrefs().getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", null));
        assertEquals(folder, ((TextView) setting.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void rowsSendTheirIntentsAndAboutShowsTheVersion() {
        // The email row sends a mailto intent, the rate and more rows open store pages, privacy
        // opens a web page, and about starts the About screen.
        assertEquals("mailto:developer@example.com", clicked(R.id.email));
        assertEquals("market://details?id=" + setting.getPackageName(), clicked(R.id.rate));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", clicked(R.id.more));
        assertEquals("https://www.example.com/privacy", clicked(R.id.privacy));
        assertEquals(About.class.getName(), clicked(R.id.about));

        About about = Robolectric.buildActivity(About.class).setup().get();
        // About prefixes the package's versionName, which is "1.0" here.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // No mail app: the email row does nothing.
        shadowOf(setting.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that nothing resolves can't start; the email row is
        // expected to absorb that and start nothing.
        setting.findViewById(R.id.email).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
