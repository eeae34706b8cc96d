/*
 * onCreate does all setup on the main thread. It resolves the output folder from preferences,
 * names the MP3 after the track title, builds the complete ffmpeg argument list and creates the
 * folder, then hands only that list to a worker thread. The worker blocks in convert until ffmpeg
 * exits and posts the boolean back with runOnUiThread, because only the main thread may touch
 * views. showResult then either deletes the output and reports failure, or shows the path, raises
 * the AppState flags and optionally posts a notification.
 */
package com.zalderel.converter.mp4tomp3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;
import com.zalderel.converter.mp4tomp3.Commonclasses.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Converts the video's audio, from video_start for the length in video_end (the whole audio when
 * they are null), to an MP3 in the music folder, with the tags and cover art when has_tags. ffmpeg
 * runs on a background thread while the screen shows progress, then the saved path or the failure.
 */
public class ProcessorActivity extends Activity {

    /**
     * The saved-file notice uses this id, so a later conversion replaces the earlier notice.
     */
    static final int NOTIFICATION_ID = 100;

    ProgressBar progressBar;
    TextView statusView;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processor);
        progressBar = (ProgressBar) findViewById(R.id.processor_progress);
        statusView = (TextView) findViewById(R.id.processor_status);
        statusView.setText("Converting...");

        Intent intent = getIntent();
        prefs = getSharedPreferences("com.globalpixel.videoeditor.mp4tomp3", Context.MODE_PRIVATE);
        // Setting's folder row writes this key in this preference file; until it does,
        // FileChooserActivity.musicDirectory is used.
        File folder = new File(prefs.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", FileChooserActivity.musicDirectory));
        final File output = new File(folder, outputName(intent.getStringExtra("track_title")));
        // The command is complete before the thread starts, so the worker never reads the intent.
        final List<String> command = ffmpegCommand(intent, output);
        // The result of mkdirs is not checked: if the folder can't be made, ffmpeg can't write the
        // file and showResult reports a failure.
        folder.mkdirs();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean converted = convert(command);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(converted, output);
                    }
                });
            }
        }).start();
    }

    /** The track title's file name, ending in ".mp3" once: "/sdcard/a.mp3" and "a" both give "a.mp3". */
    static String outputName(String trackTitle) {
        String name = new File(trackTitle).getName();
        return name.endsWith(".mp3") ? name : name + ".mp3";
    }

    /**
     * Order matters to ffmpeg: options placed before an -i apply to that input, so -ss and -t trim
     * the video as it is read. With start "00:00:10" and length "30", the list runs executable,
     * -y, -ss, 00:00:10, -t, 30, -i, video path and so on. If either extra is null, neither option
     * is added.
     */
    static List<String> ffmpegCommand(Intent intent, File output) {
        List<String> command = new ArrayList<String>();
        command.add(new DefaultFFMPEGLocator().getExecutablePath());
        // -y lets ffmpeg overwrite an existing file of the same name without asking.
        command.add("-y");
        String start = intent.getStringExtra("video_start");
        String length = intent.getStringExtra("video_end");
        if (start != null && length != null) {
            Collections.addAll(command, "-ss", start, "-t", length);
        }
        command.add("-i");
        command.add(intent.getStringExtra("video_path"));

        boolean hasTags = intent.getBooleanExtra("has_tags", false);
        String cover = hasTags ? intent.getStringExtra("cover_art_path") : null;
        if (cover != null && !cover.isEmpty()) {
            // The picture goes into the MP3 as its attached front cover.
            command.add("-i");
            command.add(cover);
            // Audio comes from the first input's first audio stream and the picture from the
            // second input. The picture is re-encoded as PNG and flagged as the attached picture.
            Collections.addAll(command, "-map", "0:a:0", "-map", "1:v:0", "-c:v", "png", "-disposition:v", "attached_pic",
                    "-metadata:s:v", "title=Album cover", "-metadata:s:v", "comment=Cover (front)");
        } else {
            // Without a cover, -vn drops the video streams so only audio reaches the MP3.
            command.add("-vn");
        }
        Collections.addAll(command, "-c:a", "libmp3lame", "-q:a", "2", "-id3v2_version", "3");
        if (hasTags) {
            addTag(command, "title", intent.getStringExtra("track_title"));
            addTag(command, "artist", intent.getStringExtra("artist_name"));
            addTag(command, "album", intent.getStringExtra("album_title"));
            addTag(command, "date", intent.getStringExtra("album_year"));
            addTag(command, "track", intent.getStringExtra("track_number"));
            addTag(command, "genre", intent.getStringExtra("genre"));
        }
        command.add(output.getAbsolutePath());
        return command;
    }

    /** An empty field writes no tag. */
    private static void addTag(List<String> command, String key, String value) {
        if (value != null && !value.isEmpty()) {
            command.add("-metadata");
            command.add(key + "=" + value);
        }
    }

    /** Runs ffmpeg to its end; true when it succeeded. */
    static boolean convert(List<String> command) {
        try {
            // Merging stderr into stdout lets one loop drain all of ffmpeg's output, most of which
            // goes to stderr. A pipe left unread could fill up and stall the process.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder log = new StringBuilder();
            byte[] buffer = new byte[8192];
            InputStream in = process.getInputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                log.append(new String(buffer, 0, n));
            }
            in.close();
            // waitFor is reached only after end of stream. Exit code 0 means success; any other
            // code logs the collected output.
            if (process.waitFor() == 0) {
                return true;
            }
            Logger.log("ffmpeg failed: " + log);
        } catch (IOException | InterruptedException e) {
            // A failure to start ffmpeg, or an interrupt, also counts as a failed conversion.
            e.printStackTrace();
        }
        return false;
    }

    private void showResult(boolean converted, File output) {
        progressBar.setVisibility(View.GONE);
        if (!converted) {
            // Removes any partial file, so a failed run leaves nothing in the music folder.
            output.delete();
            statusView.setText("Conversion failed");
            return;
        }
        statusView.setText("Saved at: " + output.getAbsolutePath());
        // HomeScreen and TagsEditorActivity wait for these to offer the rating dialog and an ad.
        AppState.showRateDialog = 1;
        AppState.showAds = 1;
        // Notifications are on unless the show_noti preference has been set to false.
        if (prefs.getBoolean("show_noti", true)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("MP3 saved")
                    .setContentText(output.getName())
                    .setContentIntent(NotificationActivity.createNotificationIntent(this))
                    .build();
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
