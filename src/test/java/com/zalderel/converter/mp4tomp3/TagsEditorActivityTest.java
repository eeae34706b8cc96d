/*
 * Robolectric tests of the tag editor. open adds a fixed video path to the given intent and builds
 * the activity; tests then type into its EditTexts, click buttons by their visible text, and read
 * the ProcessorActivity intent it starts. The cover-art test answers the image picker twice with
 * results fed in through the shadow. The last test presets the static AppState flag and checks for
 * the rating dialog that appears on resume.
 */
package com.zalderel.converter.mp4tomp3;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;
import com.zalderel.converter.mp4tomp3.Commonclasses.FlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagsEditorActivityTest {

    private ActivityController<TagsEditorActivity> open(Intent intent) {
        app();
        return Robolectric.buildActivity(TagsEditorActivity.class, intent.putExtra("video_path", "/sdcard/DCIM/clip.mp4")).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button that shows the text. */
    private static void click(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds views whose text contains the string, ignoring case; "Convert with tags" is not
        // part of "Convert without tags", so each click matches a single button.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException when no view shows the text.
        found.get(0).performClick();
    }

    @Test
    public void withTagsSendsTheTagsTheRangeAndThePickedCoverPath() {
        // One image row; once the content URI is looked up, its path becomes the cover path.
        mediaStore(new Object[]{"/sdcard/Pictures/cover.png", "cover.png", 100L});
        TagsEditorActivity editor = open(new Intent().putExtra("video_start", "00:00:01").putExtra("video_end", "00:00:02")).get();
        // The title defaults to the video's file name with .mp4 replaced by .mp3.
        assertEquals("clip.mp3", ((EditText) editor.findViewById(R.id.meta_track_title)).getText().toString());

        editor.findViewById(R.id.meta_cover_art_chooser).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A file: URI gives no cursor.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        // The content URI result is the one the test expects to become /sdcard/Pictures/cover.png,
        // sent later as cover_art_path.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        type(editor, R.id.meta_artist_name, "Artist");
        type(editor, R.id.meta_genre, "Pop");
        click(editor, "Convert with tags");
        Intent convert = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProcessorActivity.class.getName(), convert.getComponent().getClassName());
        assertTrue(convert.getBooleanExtra("has_tags", false));
        // The default title, left untouched, is sent as is.
        assertEquals("clip.mp3", convert.getStringExtra("track_title"));
        assertEquals("Artist", convert.getStringExtra("artist_name"));
        assertEquals("Pop", convert.getStringExtra("genre"));
        assertEquals("/sdcard/Pictures/cover.png", convert.getStringExtra("cover_art_path"));
        assertEquals("00:00:01", convert.getStringExtra("video_start"));
        assertEquals("00:00:02", convert.getStringExtra("video_end"));
    }

    @Test
    public void anEmptyTitleIsRefusedWithTagsAndTakenFromThePathWithoutAfterRotating() {
        // recreate() rebuilds the activity as a rotation would, so the extras must survive it.
        TagsEditorActivity editor = open(new Intent().putExtra("video_start", "00:00:01")).recreate().get();
        type(editor, R.id.meta_track_title, "");
        click(editor, "Convert with tags");
        // An empty title with tags only gives a toast; no activity is started.
        assertEquals(editor.getString(R.string.title_is_empty_notify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        click(editor, "Convert without tags");
        Intent convert = shadowOf(editor).getNextStartedActivity();
        assertFalse(convert.getBooleanExtra("has_tags", true));
        // Without tags the title is the full video path with .mp3 in place of .mp4;
        // ProcessorActivityTest shows that only its last part names the file.
        assertEquals("/sdcard/DCIM/clip.mp3", convert.getStringExtra("track_title"));
        // No video_end was given, so only the start is checked.
        assertEquals("00:00:01", convert.getStringExtra("video_start"));
    }

    @Test
    public void aFinishedConversionOpensTheRatingDialogOnResume() {
        // The flag is set the way a finished conversion leaves it; showing the dialog resets it to
        // 0.
        AppState.showRateDialog = 1;
        open(new Intent());
        FlatButton button = (FlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.button);
        assertNotNull(button);
        assertEquals(0, AppState.showRateDialog);
    }
}
