/*
 * Robolectric tests of the video chooser screen. openWithVideos seeds three video rows through
 * mediaStore, builds the activity and waits until its list holds them; each test then reads rows
 * or clicks items and menu entries, and checks the intents the activity starts. The swipe test
 * sends raw touch events through the activity so that the SwipeRefreshLayout stub's pull logic
 * runs. The permission test answers the request the activity made during setup by calling
 * onRequestPermissionsResult directly.
 */
package com.zalderel.converter.mp4tomp3;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    private FileChooserActivity openWithVideos() throws InterruptedException {
        // Each row is path, display name and size in bytes; the names are out of order and the
        // sizes differ so that both the sort and the size format can be checked.
        mediaStore(new Object[]{"/sdcard/DCIM/beach.mp4", "beach.mp4", 2048L},
                new Object[]{"/sdcard/DCIM/zoo.mp4", "zoo.mp4", 1000000L},
                new Object[]{"/sdcard/DCIM/party.mp4", "party.mp4", 10L});
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.video_list);
        // The helper returns only after this condition holds, so every test starts with all three
        // rows listed.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return chooser;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideosByNameZToAAndOpensTheTappedOneInTheClipper() throws Exception {
        FileChooserActivity chooser = openWithVideos();
        ListView list = (ListView) chooser.findViewById(R.id.video_list);
        View first = list.getAdapter().getView(0, null, list);
        // The rows run zoo, party, beach: names sort from Z to A.
        assertEquals("zoo.mp4", text(first, android.R.id.text1));
        // 1000000 bytes shows as 1.00 MB, so the size is divided by 1000 twice, not 1024 (that
        // would give 0.95 MB).
        assertEquals("1.00 MB", text(first, android.R.id.text2));
        assertEquals("party.mp4", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
        assertEquals(View.GONE, chooser.findViewById(R.id.video_list_empty_tv).getVisibility());

        // Position 1 is party.mp4 after the Z-to-A sort, so the intent must carry its path, not
        // that of zoo.mp4, the second row seeded.
        list.performItemClick(null, 1, 0);
        Intent clip = shadowOf(chooser).getNextStartedActivity();
        assertEquals(VideoClipperActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/party.mp4", clip.getStringExtra("video_path"));
    }

    @Test
    public void menuRefreshesAndOpensSettingsAndPullingDownStopsItsSpinner() throws Exception {
        FileChooserActivity chooser = openWithVideos();
        assertNotNull(((android.widget.Toolbar) chooser.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings));
        assertTrue(shadowOf(chooser).clickMenuItem(R.id.action_refresh));
        shadowOf(chooser).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        ViewGroup swipe = (ViewGroup) chooser.findViewById(R.id.swipe_to_refresh_videos);
        // Child 1 is the spinner the stub appends after inflation; child 0 is the list.
        View spinner = swipe.getChildAt(1);
        int[] at = new int[2];
        swipe.getLocationInWindow(at);
        // The touch starts 10 dp below the layout's top edge in window coordinates, which is
        // inside the list.
        float dp = chooser.getResources().getDisplayMetrics().density, y = at[1] + 10 * dp;
        long now = SystemClock.uptimeMillis();
        chooser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int moved = 1; moved <= 40; moved++) { // a finger's 120 dp pull, 3 dp a move
            // After 22 moves the pull reaches 66 dp and passes the stub's 64 dp (21 moves give
            // only 63), so the spinner shows long before the last move.
            chooser.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * moved, MotionEvent.ACTION_MOVE, 100, y + 3 * dp * moved, 0));
        }
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The test expects the refresh started by the pull to finish in queued main-thread work,
        // and that work hides the spinner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void asksForStorageAndClosesOnlyWhenRefused() {
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The same request is answered twice: a grant must leave the activity running, and only
        // the later denial may finish it.
        chooser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(chooser.isFinishing());
        chooser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(chooser.isFinishing());
    }
}
