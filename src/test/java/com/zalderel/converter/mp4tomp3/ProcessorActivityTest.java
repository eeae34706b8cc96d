/*
 * End-to-end tests of the conversion screen that run the real ffmpeg binary found by JAVE. Helpers
 * make a 4 s test clip and a cover image in a temporary folder, point the music-folder preference
 * at a fresh Music folder, then start ProcessorActivity with the extras the tags editor sends and
 * wait until its status stops reading "Converting". Each result is probed with ffmpeg itself, and
 * regexes match its printed Duration and metadata lines. The tests also check the static AppState
 * flags, the notification with id 100, and the MyWork list, which reads the same folder.
 */
package com.zalderel.converter.mp4tomp3;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

@RunWith(RobolectricTestRunner.class)
public class ProcessorActivityTest {

    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Its shadow records the notifications the app posts; the tests look up id 100.
     */
    private final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the ffmpeg that the app runs and returns what it printed. */
    private static String ffmpeg(String... arguments) throws Exception {
        // Slot 0 holds the executable path, so the arguments move right by one.
        String[] command = new String[arguments.length + 1];
        command[0] = new DefaultFFMPEGLocator().getExecutablePath();
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        // stderr is merged into stdout because ffmpeg prints its report of inputs, durations and
        // tags on stderr; reading the whole stream before waitFor keeps a full pipe from blocking
        // the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The exit code is ignored: "ffmpeg -i file" with no output file always exits with an
        // error, so only the printed text is used.
        process.waitFor();
        return output;
    }

    /** A 4-second video with a tone. */
    private String video() throws Exception {
        String video = new File(temp.getRoot(), "clip.mp4").getPath();
        // Two lavfi inputs, a 440 Hz sine and a 64x64 test pattern at 10 fps, each 4 s long;
        // -shortest ends the file with the shorter stream, so the clip lasts 4 s.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=4",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video);
        return video;
    }

    private File musicFolder() throws Exception {
        File folder = temp.newFolder("Music");
        // commit, unlike apply, returns only after the write, so the folder is stored before the
        // activity is built.
        musicPrefs().edit().putString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", folder.getPath()).commit();
        return folder;
    }

    private ProcessorActivity convert(Intent intent) throws Exception {
        ProcessorActivity processor = Robolectric.buildActivity(ProcessorActivity.class, intent).setup().get();
        TextView status = (TextView) processor.findViewById(R.id.processor_status);
        // The status stops starting with "Converting" on success and on failure alike, so both
        // outcomes end the wait.
        waitFor(() -> !status.getText().toString().startsWith("Converting"));
        return processor;
    }

    private static double seconds(String probe) {
        Matcher duration = Pattern.compile("Duration: (\\d+):(\\d+):([\\d.]+)").matcher(probe);
        // The probe text is the failure message, so a missing Duration line shows what ffmpeg
        // printed.
        assertTrue(probe, duration.find());
        // For "Duration: 00:00:02.04", group 2 is 00 and group 3 is 02.04, giving 0 * 60 + 2.04 =
        // 2.04 s; the hours group is read but not used.
        return Integer.parseInt(duration.group(2)) * 60 + Double.parseDouble(duration.group(3));
    }

    @Test
    public void convertsTheRangeToATaggedMp3WithItsCoverAndNotifies() throws Exception {
        File folder = musicFolder();
        String cover = new File(temp.getRoot(), "cover.png").getPath();
        // A single 32x32 red frame saved as PNG serves as the cover art.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=32x32", "-frames:v", "1", cover);
        // video_end carries a length, not an end time (the clipper sends 00:00:35 for a 65 to 100
        // s range), so a start of 1 s and a length of 2 s must give the 2 s the probe checks.
        ProcessorActivity processor = convert(new Intent().putExtra("video_path", video())
                .putExtra("video_start", "00:00:01").putExtra("video_end", "00:00:02").putExtra("has_tags", true)
                .putExtra("track_title", "Song").putExtra("artist_name", "Artist").putExtra("album_title", "Album")
                .putExtra("album_year", "2020").putExtra("track_number", "3").putExtra("genre", "Pop")
                .putExtra("cover_art_path", cover));

        // The name is track_title plus .mp3, inside the folder chosen in the preferences.
        File mp3 = new File(folder, "Song.mp3");
        assertEquals("Saved at: " + mp3.getPath(), ((TextView) processor.findViewById(R.id.processor_status)).getText().toString());
        String probe = ffmpeg("-i", mp3.getPath());
        // The 0.15 s tolerance allows for mp3 frames that don't end exactly on the cut.
        assertEquals(2.0, seconds(probe), 0.15);
        // Each entry is a regex: " +: " allows for the spaces ffmpeg prints between a tag name and
        // its colon, and "Video: png" is the cover stored as a picture stream.
        for (String tag : new String[]{"title +: Song", "artist +: Artist", "album +: Album", "date +: 2020", "track +: 3", "genre +: Pop", "Video: png"}) {
            assertTrue(tag, Pattern.compile(tag).matcher(probe).find());
        }
        // A successful conversion sets both static flags to 1.
        assertEquals(1, AppState.showRateDialog);
        assertEquals(1, AppState.showAds);

        // MyWork lists it.
        MyWork myWork = Robolectric.buildActivity(MyWork.class).setup().get();
        // MyWork lists the same preference folder, so the new mp3 is its only item.
        assertEquals("Song.mp3", ((ListView) myWork.findViewById(R.id.videolistview)).getAdapter().getItem(0));

        // The "done" notification opens NotificationActivity, which dismisses it.
        Notification done = shadowOf(notifications).getNotification(100);
        // The intent saved behind the notification's content PendingIntent is what a tap would
        // deliver.
        Intent dismiss = shadowOf(done.contentIntent).getSavedIntent();
        NotificationActivity dismisser = Robolectric.buildActivity(NotificationActivity.class, dismiss).setup().get();
        assertNull(shadowOf(notifications).getNotification(100));
        assertTrue(dismisser.isFinishing());
    }

    @Test
    public void withoutTimingOrTagsConvertsTheWholeAudioAndNotifiesOnlyWhenAskedTo() throws Exception {
        File folder = musicFolder();
        // With show_noti false there must be no "done" notification, which the last line checks.
        musicPrefs().edit().putBoolean("show_noti", false).commit();
        // With no video_start or video_end the whole 4 s is converted; track_title is a full path
        // here, and only its last part, clip.mp3, names the file.
        convert(new Intent().putExtra("video_path", video()).putExtra("has_tags", false)
                .putExtra("track_title", "/sdcard/DCIM/clip.mp3"));

        String probe = ffmpeg("-i", new File(folder, "clip.mp3").getPath());
        assertEquals(4.0, seconds(probe), 0.15);
        // Without tags there is no cover, so the mp3 must have no picture stream.
        assertFalse(probe.contains("Video:"));
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void aVideoThatFfmpegCannotReadEndsInTheFailureMessage() throws Exception {
        File folder = musicFolder();
        // An empty file, which ffmpeg cannot read.
        File broken = temp.newFile("broken.mp4");
        ProcessorActivity processor = convert(new Intent().putExtra("video_path", broken.getPath()).putExtra("track_title", "broken.mp3"));
        assertEquals("Conversion failed", ((TextView) processor.findViewById(R.id.processor_status)).getText().toString());
        // A failed conversion must leave no partial file in the folder.
        assertEquals(0, folder.list().length);
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void myWorkListsTheFoldersMp3And3gpFilesAndOpensOneInAnAudioViewer() throws Exception {
        File folder = musicFolder();
        // Only a.mp3 and b.3gp are expected: c.txt is skipped, and the skipped d.MP3 shows that
        // the extension match is case-sensitive.
        for (String name : new String[]{"a.mp3", "b.3gp", "c.txt", "d.MP3"}) {
            new File(folder, name).createNewFile();
        }
        MyWork myWork = Robolectric.buildActivity(MyWork.class).setup().get();
        ListView list = (ListView) myWork.findViewById(R.id.videolistview);
        // Both items are sorted before the comparison because File.list returns names in no fixed
        // order.
        String[] shown = {(String) list.getAdapter().getItem(0), (String) list.getAdapter().getItem(1)};
        Arrays.sort(shown);
        assertEquals(2, list.getAdapter().getCount());
        assertArrayEquals(new String[]{"a.mp3", "b.3gp"}, shown);
        assertEquals("(Audio Saved at: " + folder.getPath() + ")", ((TextView) myWork.findViewById(R.id.info)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(myWork).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals("file://" + folder.getPath() + "/" + list.getAdapter().getItem(0), view.getDataString());
    }
}
