/*
 * Robolectric tests of the clipping screen. open gives a fixed path a duration of 125.4 s in the
 * shadow MediaMetadataRetriever and builds the activity. drag sends down, move and up events at x
 * positions worked out from seconds on the range bar. Tests read the bar's drawn labels through
 * the canvas shadow, drag its pins, and check the TagsEditorActivity intent, the VideoView
 * shadow's position and state, and the main looper's scheduled work. The last test makes the
 * retriever throw and expects a toast and a finished activity.
 */
package com.zalderel.converter.mp4tomp3;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.zalderel.converter.mp3videoconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoClipperActivityTest {

    private static final String VIDEO = "/sdcard/DCIM/clip.mp4";

    private ActivityController<VideoClipperActivity> open() {
        // Metadata is looked up by data source, so the source is built from VIDEO's file URI;
        // 125400 ms is 125.4 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.fromFile(new File(VIDEO))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125400");
        return Robolectric.buildActivity(VideoClipperActivity.class,
                new Intent().putExtra("video_path", VIDEO)).setup();
    }

    /** Drags a pin of the range bar from one second to another. */
    private static void drag(View bar, int fromSecond, int toSecond) {
        // drag takes the pins' track to start and end 24 dp inside the bar's edges.
        float inset = 24 * bar.getResources().getDisplayMetrics().density;
        // One step per whole second of the 125 s; a 1000 px bar at density 1 gives (1000 - 48) /
        // 125 = 7.616 px per second.
        float step = (bar.getWidth() - 2 * inset) / 125;
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; only x changes, at a fixed y of 10 px.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, inset + fromSecond * step, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, inset + toSecond * step, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, inset + toSecond * step, 10, 0));
    }

    @Test
    public void rangeBarSpansTheVideoAndNextSendsStartAndLength() {
        ActivityController<VideoClipperActivity> controller = open();
        VideoClipperActivity clipper = controller.get();
        View bar = clipper.findViewById(R.id.rangebar);
        // The bar is drawn into an off-screen bitmap so that its text calls can be read back
        // through the canvas shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Event 0 is the left end label and event 1 the right; 125.4 s shows as 2 min, 5 sec.
        assertEquals("0 min, 0 sec", drawn.getDrawnTextEvent(0).text);
        assertEquals("2 min, 5 sec", drawn.getDrawnTextEvent(1).text);

        // The left pin moves from 0 to 65 s, then the right pin from 125 to 100 s.
        drag(bar, 0, 65);
        drag(bar, 125, 100);
        clipper.findViewById(R.id.next_button).performClick();
        Intent tags = shadowOf(clipper).getNextStartedActivity();
        assertEquals(TagsEditorActivity.class.getName(), tags.getComponent().getClassName());
        // The start, 65 s, is 00:01:05; video_end holds the length, 100 - 65 = 35 s, as 00:00:35.
        assertEquals("00:01:05", tags.getStringExtra("video_start"));
        assertEquals("00:00:35", tags.getStringExtra("video_end"));
        assertEquals(VIDEO, tags.getStringExtra("video_path"));

        // Skip sends only the path, with no range.
        clipper.findViewById(R.id.skip_button).performClick();
        tags = shadowOf(clipper).getNextStartedActivity();
        assertEquals(VIDEO, tags.getStringExtra("video_path"));
        assertFalse(tags.hasExtra("video_start"));

        // Rotating keeps the video.
        clipper = controller.recreate().get();
        clipper.findViewById(R.id.skip_button).performClick();
        assertEquals(VIDEO, shadowOf(clipper).getNextStartedActivity().getStringExtra("video_path"));
    }

    @Test
    public void previewPlaysFromTheMovedPinAndStopsItsLastCheck() {
        ActivityController<VideoClipperActivity> controller = open();
        VideoClipperActivity clipper = controller.get();
        View bar = clipper.findViewById(R.id.rangebar);
        ShadowVideoView video = shadowOf((VideoView) clipper.findViewById(R.id.selectedVideoThumbNail));
        View play = clipper.findViewById(R.id.video_preview_button);

        // With the left pin at 10 s, play must seek to 10000 ms and start.
        drag(bar, 0, 10);
        play.performClick();
        assertEquals(10000, ((VideoView) clipper.findViewById(R.id.selectedVideoThumbNail)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // With the right pin at 50 s, the preview starts at 48000 ms, 2 s before the end of the
        // range.
        drag(bar, 125, 50);
        play.performClick();
        VideoView videoView = (VideoView) clipper.findViewById(R.id.selectedVideoThumbNail);
        assertEquals(48000, videoView.getCurrentPosition());

        // A start preview from 49 s plays on past the end preview's 50 s.
        drag(bar, 10, 49);
        play.performClick();
        // Seeking to 50000 ms puts playback on the end preview's stop point, and one simulated
        // second lets any queued check run.
        videoView.seekTo(50000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Destroying the activity must cancel its pending check: after idling, the main looper has
        // nothing scheduled, which its shadow reports as Duration.ZERO.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aVideoThatCannotBeReadGivesAToastAndCloses() throws Exception {
        // Three bytes make a file that exists but is not a video.
        File broken = File.createTempFile("broken", ".mp4");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app(), Uri.fromFile(broken)), new RuntimeException("unreadable"));
        // Every file descriptor maps to the same key, so the exception registered next matches any
        // descriptor the activity opens.
        DataSource.setFileDescriptorTransform((fd, offset) -> "broken descriptor");
        // With exceptions registered for both the URI and the descriptor source, reading fails
        // however the activity sets its data source.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new FileDescriptor()), new RuntimeException("unreadable"));

        VideoClipperActivity clipper = Robolectric.buildActivity(VideoClipperActivity.class,
                new Intent().putExtra("video_path", broken.getPath())).setup().get();
        assertEquals("Error to Load Video", ShadowToast.getTextOfLatestToast());
        assertTrue(clipper.isFinishing());

        File rejected = File.createTempFile("rejected", ".mp4");
        // An IllegalArgumentException, which setDataSource throws for input it rejects, must lead
        // to the same toast and finish.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app(), Uri.fromFile(rejected)), new IllegalArgumentException());
        // Clears the earlier toast so that the next check can only pass on a new one.
        ShadowToast.reset();
        clipper = Robolectric.buildActivity(VideoClipperActivity.class, new Intent().putExtra("video_path", rejected.getPath())).setup().get();
        assertEquals("Error to Load Video", ShadowToast.getTextOfLatestToast());
        assertTrue(clipper.isFinishing());
    }
}
