/*
 * Lets the user choose a time range of a video on a range bar, preview either edge of that range,
 * and pass the range on to TagsEditorActivity. onCreate loads the video into the view with a
 * thumbnail as its background. It then reads the duration in whole seconds through
 * MediaMetadataRetriever and sets the bar to one tick per second. The range listener records which
 * pin moved in playMode, and the chosen seconds in startSeconds and endSeconds; playVideo and
 * launchNextActivityWithTiming read those fields later. Preview playback is stopped by a check
 * that reposts itself on previewHandler, and onDestroy clears that check.
 */
package com.zalderel.converter.mp4tomp3;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.a.d;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.appyvet.rangebar.RangeBar;
import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.permissions.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoClipperActivity extends  d{


    Button nextButton, skipButton;
    ImageButton previewButton;
    VideoView videoView;
    RangeBar rangeBar;
    NativeExpressAdView adView;

    String videoPath;

    String startTime, endTime ;
    PermissionHelper permissionHelper;

    static String MODE_START = "start";
    static String MODE_END = "end";
    static String MODE_BOTH = "both";

    /**
     * Holds one of the three MODE values, or the empty string before the bar has changed. Because
     * it is static, it is shared by every instance of this screen and outlives a recreation within
     * the same process.
     */
    static String playMode = "";
    /**
     * Pin indexes from the previous range event, compared with the new ones to tell which pin
     * moved.
     */
    Integer lastLeftTick;
    Integer lastRightTick;

    /**
     * Range bounds in seconds. Pin indexes equal seconds because the bar starts at 0 with an
     * interval of 1.
     */
    int startSeconds;
    int endSeconds;

    /**
     * Runs the preview's pause check. A new preview or closing the screen removes the last one.
     */
    final Handler previewHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clipper);

        String[] permissions = new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper = new PermissionHelper(this, permissions);
        if (!permissionHelper.hasPermissions()) {
            android.support.v4.b.a.a(this, permissions);
        }

        e().a().a(true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoPath = null;
            } else {
                videoPath = extras.getString("video_path");
            }
        } else {
            videoPath = savedInstanceState.getString("video_path");
        }

        videoView = (VideoView) this.findViewById(R.id.selectedVideoThumbNail);
        previewButton = (ImageButton) findViewById(R.id.video_preview_button);
        nextButton = (Button) findViewById(R.id.next_button);
        skipButton = (Button) findViewById(R.id.skip_button);
        rangeBar = (RangeBar) this.findViewById(R.id.rangebar);
        // The label lets the failure paths leave the try block and still reach the ad setup below
        // it.
        loadVideo:
        try {

            videoView.setVideoPath(videoPath);

            Bitmap videoSnapShot = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), videoSnapShot);
            videoView.setBackground(bitmapDrawable);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // The URI data source is tried first. An IllegalArgumentException closes the screen
            // like an unreadable video, while any other exception falls back to a file descriptor
            // on the same path.
            try {
                retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            }


            catch (IllegalArgumentException ex){
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error to Load Video", Toast.LENGTH_LONG).show();
                this.finish();
                break loadVideo;
            }

            catch (Exception e2) {
                FileInputStream inputStream = new FileInputStream(new File(videoPath).getAbsolutePath());
                try {
                    retriever.setDataSource(inputStream.getFD());
                }
                catch (Exception e3){
                    e3.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error to Load Video", Toast.LENGTH_LONG).show();
                    this.finish();
                    inputStream.close();
                    // skip the range bar setup but still load the ads below
                    break loadVideo;
                }
                inputStream.close();

                e2.printStackTrace();
            }

            // The duration metadata is a string of milliseconds. videoDuration / 1000L is long
            // division, so 95,400 ms gives 95 before the value becomes a float.
            long videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            float floatDuration = videoDuration / 1000L;
            // Both pins start at the ends of the bar: ticks 0 and 95 in the example above.
            lastLeftTick = 0 ;
            lastRightTick =  (int) floatDuration;

            endSeconds = (int) floatDuration;
            startSeconds= 0;

            rangeBar.setTickStart(0);
            rangeBar.setTickEnd(floatDuration);
            rangeBar.setTickInterval(1);
            rangeBar.setFormatter(new com.appyvet.rangebar.c() {
                @Override
                public String a(String value) {
                    // Tick values are seconds; the label splits them into minutes and the
                    // remaining seconds, so 95 reads "1 min, 35 sec".
                    Long targetValue = Long.parseLong(value) * 1000;
                    return String.format(Locale.UK,"%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(targetValue),
                            TimeUnit.MILLISECONDS.toSeconds(targetValue) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(targetValue))
                    );
                }
            });

            rangeBar.setOnRangeBarChangeListener(new RangeBar.a() {
                @Override
                public void a(int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                    // If only the left pin changed, the mode is MODE_START; if only the right pin
                    // changed, it is MODE_END. If neither or both changed, it is MODE_BOTH.
                    if(lastLeftTick.equals(leftPinIndex) && lastRightTick.equals(rightPinIndex)){
                        playMode = MODE_BOTH;

                    }
                    else if(!lastLeftTick.equals(leftPinIndex) && lastRightTick.equals(rightPinIndex)){
                        playMode = MODE_START;

                    }
                    else if(lastLeftTick.equals(leftPinIndex) && !lastRightTick.equals(rightPinIndex)){
                        playMode = MODE_END;

                    }
                    else {
                        playMode = MODE_BOTH;
                    }

                    startTime = leftPinValue;
                    endTime = rightPinValue;
                    startSeconds = leftPinIndex;
                    endSeconds = rightPinIndex;
                    // Storing the new indexes makes the next event compare against this one.
                    lastLeftTick = startSeconds;
                    lastRightTick = endSeconds;

                }
            });

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Half of the launches, on average, take this branch, since nextInt(2) yields 0 or 1.
        int randomNumber = new Random().nextInt(2);
        if(randomNumber == 1 ){
            final h interstitialAd = new h(this);

            interstitialAd.a(getString(R.string.interstitial_ad));
            AdRequest adRequest = new AdRequest.Builder().a();
            interstitialAd.a(adRequest);
            interstitialAd.a(new AdListener() {
                @Override
                public void a() {
                    interstitialAd.a();
                }
            });
        }

        adView = (NativeExpressAdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().a("TEST_DEVICE_ID_PLACEHOLDER").a();
        adView.a(adRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", videoPath);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending pause check so it cannot run after the screen is gone.
        previewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void launchNextActivityWithTiming(View view) {

        long start, clipSeconds ;
        // Both strings stay null until the bar fires at least once, so an untouched bar sends the
        // whole video: start 0 and the view's duration in whole seconds.
        if(startTime == null || endTime == null){
            start = 0;
            clipSeconds = videoView.getDuration()/1000;
        }
        else{
            start = startSeconds;
            clipSeconds = endSeconds - start;
        }

        // Splits the seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, formatted as
        // 01:02:05. The start value is split the same way below.
        int hours = (int) clipSeconds / 3600;
        int remainder = (int) clipSeconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int startHours = (int)start / 3600;
        int startRemainder = (int)start - startHours * 3600;
        int startMins = startRemainder / 60;
        startRemainder = startRemainder - startMins * 60;
        int startSecs = startRemainder;

        String startTimeToSeconds = String.format(Locale.UK,"%02d:%02d:%02d", startHours, startMins, startSecs);
        // video_end carries the clip length, not the end position: a range from 30 to 95 sends
        // 00:00:30 and 00:01:05.
        String endTimeToSeconds = String.format(Locale.UK,"%02d:%02d:%02d", hours, mins, secs);

        Intent intent = new Intent(this,TagsEditorActivity.class);
        intent.putExtra("video_start",startTimeToSeconds);
        intent.putExtra("video_end",endTimeToSeconds);
        intent.putExtra("video_path", videoPath);
        startActivity(intent);
    }

    public void launchNextActivityWithoutTiming(View view){

        // No timing extras are added, so the next screen reads null for the start and end.
        Intent intent = new Intent(this,TagsEditorActivity.class);
        intent.putExtra("video_path", videoPath);
        startActivity(intent);
    }

    public void playVideo(View view){
        // Clears any pending check from an earlier preview, so only one pause check runs against
        // the current playback.
        previewHandler.removeCallbacksAndMessages(null);
        if(playMode.equals(MODE_START)){


            // At 0 no seek is needed; seekTo takes milliseconds.
            if(startSeconds != 0){
                videoView.seekTo(startSeconds * 1000);
            }
            videoView.start();
            // The check reposts itself every 1000 ms until it pauses, so the pause can land up to a
            // second late.
            previewHandler.post(new Runnable(){

                @Override
                public void run(){
                    // Milliseconds played past the start pin. Playback pauses once at least 2000
                    // ms have passed, so a start of 10 s pauses at or after 12,000 ms.
                    long delaySeconds = videoView.getCurrentPosition() - startSeconds * 1000;
                    if(videoView.isPlaying() && (delaySeconds >= 2000) ){
                        videoView.pause();
                        return;
                    }
                    previewHandler.postDelayed(this , 1000);
                }
            });

        }

        else if(playMode.equals(MODE_END)){
            // Plays the two seconds before the right pin: an end of 95 s seeks to 93,000 ms and
            // pauses at or after 95,000 ms.
            final long seekEnd = endSeconds * 1000L ;
            int seek = (int)(seekEnd - 2000);
            videoView.seekTo(seek);
            videoView.start();
            previewHandler.post(new Runnable(){
                @Override
                public void run(){
                    int current = videoView.getCurrentPosition();
                    if(videoView.isPlaying() && (current >= (int)seekEnd) ){
                        videoView.pause();
                        return;
                    }
                    previewHandler.postDelayed(this , 1000);
                }
            });

        }
        else{
            // MODE_BOTH and the empty start value both land here; they just resume playback from
            // the current position, with no pause check.
            videoView.start();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
