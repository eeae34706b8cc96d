/*
 * Robolectric tests of the settings screen. The field initializer builds a new activity for every
 * test. The folder picker is driven through its folderList and dialog fields, over folders made
 * under Robolectric's external storage root. The chosen folder must show up in the music
 * preference, the label and a toast, and the notification switch in the same preferences.
 */
package com.zalderel.converter.mp4tomp3;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit makes a new instance for every test method, so this initializer gives each test its
     * own activity.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(adapter.getItem(i)).append(' ');
        }
        // trim drops the trailing space, so an adapter holding only ".." gives "..".
        return names.toString().trim();
    }

    @Test
    public void folderPickerListsSortedSubfoldersEntersThemAndReportsTheOneShown() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Folders are made out of order (b, A, c) so that the listing must be sorted, and b gets a
        // child folder to enter.
        for (String name : new String[]{"b/inner", "A", "c"}) {
            new File(root, name).mkdirs();
        }
        FolderPickerDialog picker = new FolderPickerDialog(settings);
        // ".." always comes first, ahead of the sorted subfolders.
        assertEquals(".. A b c", names(picker.folderList.getAdapter()));

        // Position 2 is b (position 0 is ".."), and entering it lists only its inner folder.
        picker.folderList.performItemClick(null, 2, 0);
        assertEquals(".. inner", names(picker.folderList.getAdapter()));
        // Position 0, "..", goes back up to the root.
        picker.folderList.performItemClick(null, 0, 0);
        assertEquals(".. A b c", names(picker.folderList.getAdapter()));
        // Position 3 is c, and the dialog title then shows the full path of the folder on display.
        picker.folderList.performItemClick(null, 3, 0);
        assertEquals(new File(root, "c").getPath(), shadowOf(picker.dialog).getTitle().toString());

        // A folder that can't be listed shows only "..".
        File unlisted = new File(root, "c/unlisted");
        // A plain file takes the folder's place; Java's File gives null when asked to list a file,
        // so only ".." remains.
        unlisted.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(unlisted.toPath());
        assertEquals("..", names(new FolderPickerDialog(settings).folderList.getAdapter()));
    }

    @Test
    public void chosenFolderIsSavedAndShownWithAMessage() {
        new File(Environment.getExternalStorageDirectory(), "Tunes").mkdirs();
        ((View) settings.findViewById(R.id.settings_default_music_folder).getParent()).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) shadowOf(dialog).getView();
        // Tunes is the only folder, so item 1, the first after "..", enters it; OK then saves the
        // folder on display.
        list.performItemClick(null, 1, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button, so the preference, the label and the
        // toast are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String folder = new File(Environment.getExternalStorageDirectory(), "Tunes").getAbsolutePath();
        assertEquals(folder, musicPrefs().getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", null));
        assertEquals(folder, ((TextView) settings.findViewById(R.id.settings_default_music_folder)).getText().toString());
        assertEquals("Default Music folder updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchIsSavedAndUpCloses() {
        Switch notify = (Switch) settings.findViewById(R.id.notification_switch);
        // The switch starts on; one click turns it off and stores show_noti as false.
        assertTrue(notify.isChecked());
        notify.performClick();
        assertFalse(musicPrefs().getBoolean("show_noti", true));

        // android.R.id.home is the Up arrow, and choosing it finishes the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
