/*
 * Collects song metadata for a video and forwards it to ProcessorActivity, together with the video
 * path and clip bounds received from the previous screen. The metadata is title, album, artist,
 * track number, year, genre and an optional cover image. onCreate reads video_path, video_start
 * and video_end from the launch intent or from saved state, and prefills the title from the file
 * name. onSaveInstanceState writes the same three keys back, so they survive when the activity is
 * recreated. The cover image is picked through a content chooser using request code 1 and is
 * resolved in onActivityResult. On resume the screen may also show a rating popup that links to
 * the app's store page, driven by the shared AppState flag.
 */
package com.zalderel.converter.mp4tomp3;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.a.d;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;
import com.zalderel.converter.mp4tomp3.Commonclasses.FlatButton;
import com.zalderel.converter.mp4tomp3.Commonclasses.Logger;
import com.zalderel.converter.mp4tomp3.permissions.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.h;

import java.util.Random;

public class TagsEditorActivity extends d {

    private FloatingActionButton coverArtChooser;
    private ImageView coverArtView;

    private EditText trackTitleEdit;
    private EditText albumTitleEdit;
    private EditText artistNameEdit;
    private EditText trackNumberEdit;
    private EditText albumYearEdit;
    private EditText genreEdit;


    private String videoPath;
    /**
     * Both values are HH:MM:SS strings built by VideoClipperActivity, and video_end holds the clip
     * length, not the end position. Both stay null when that screen skipped timing, and they are
     * passed on unchanged.
     */
    private String videoStart;
    private String videoEnd;

    /**
     * File path of the chosen cover image. It is null until an image is picked, and also when the
     * picked URI gives no DATA path.
     */
    private String coverArtPath;

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tags_editor);
        e().a().a(true);

        String[] permissions = new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper = new PermissionHelper(this, permissions);
        if (!permissionHelper.hasPermissions()) {
            android.support.v4.b.a.a(this, permissions);
        }


        coverArtChooser = (FloatingActionButton) findViewById(R.id.meta_cover_art_chooser);
        coverArtView = (ImageView) findViewById(R.id.meta_cover_art);

        trackTitleEdit = (EditText) findViewById(R.id.meta_track_title);
        albumTitleEdit = (EditText) findViewById(R.id.meta_album_title);
        artistNameEdit = (EditText) findViewById(R.id.meta_artist_name);
        trackNumberEdit = (EditText) findViewById(R.id.meta_track_number);
        albumYearEdit = (EditText) findViewById(R.id.meta_album_year);
        genreEdit = (EditText) findViewById(R.id.meta_genre);

        // A fresh start reads the launch extras, while a recreation reads the values stored by
        // onSaveInstanceState. When there are no extras, videoStart and videoEnd stay null as
        // well.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoPath = null;
            }
            else {
                videoPath = extras.getString("video_path");
                videoStart= extras.getString("video_start");
                videoEnd = extras.getString("video_end");
            }
        }
        else {
            videoPath = savedInstanceState.getString("video_path");
            videoStart= savedInstanceState.getString("video_start");
            videoEnd= savedInstanceState.getString("video_end");
        }

        if (videoPath != null){
            // Keeps only the text after the last slash and replaces every "mp4" in it with "mp3",
            // so /x/clip.mp4 becomes clip.mp3.
            String audioFileName = videoPath.substring(videoPath.lastIndexOf("/") + 1).replace("mp4", "mp3");
            trackTitleEdit.setText(audioFileName);
        }

        ImageChooserClickListener imageChooserAction = new ImageChooserClickListener();
        // The button and the image preview share one listener, so tapping either one opens the
        // image picker.
        coverArtChooser.setOnClickListener(imageChooserAction);
        coverArtView.setOnClickListener(imageChooserAction);

        // nextInt(2) returns only 0 or 1, so the block below runs on about half of the launches.
        int randomNumber = new Random().nextInt(2);
        if(randomNumber != 0) {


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
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", videoPath);
        outState.putString("video_start", videoStart);
        outState.putString("video_end", videoEnd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Request code 1 is the one ImageChooserClickListener uses; results for any other code,
        // and cancelled picks, are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Resolves the picked content URI to a file path through the DATA column. picturePath
            // stays null when the provider gives no cursor, no row or no DATA column.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            coverArtPath = picturePath;
            // The preview is loaded from the URI itself, so it still shows an image when
            // picturePath ends up null.
            coverArtView.setImageURI(selectedImage);
        }
    }

    public void launchNextActivityWithoutTags(View view){

        // An empty title falls back to the whole video path with each "mp4" turned into "mp3", so
        // /v/a.mp4 becomes /v/a.mp3. In that case the extra holds a full path rather than a bare
        // name.
        String trackTitle = this.trackTitleEdit.getText().toString().equals("") ? videoPath.replace("mp4", "mp3") :
                trackTitleEdit.getText().toString();


        Intent intent = new Intent(this,ProcessorActivity.class);
        // has_tags is false here, and only the title and timing extras are added.
        intent.putExtra("has_tags", false);
        intent.putExtra("track_title", trackTitle);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_start",videoStart);
        intent.putExtra("video_end",videoEnd);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up button closes this screen and returns to the previous one.
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void launchNextActivityWithTags(View view){

        String trackTitle = this.trackTitleEdit.getText().toString();
        String albumName = this.albumTitleEdit.getText().toString();
        String albumYear = this.albumYearEdit.getText().toString();
        String artistName = this.artistNameEdit.getText().toString();
        String trackNumber = this.trackNumberEdit.getText().toString();
        String genre = this.genreEdit.getText().toString();

        // Only the title is required. The other fields may be empty strings, and coverArtPath may
        // be null.
        if (trackTitle.equals("")) {
            Toast.makeText(this, getString(R.string.title_is_empty_notify), Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(this,ProcessorActivity.class);
            intent.putExtra("has_tags", true);


            intent.putExtra("track_title", trackTitle);

            intent.putExtra("artist_name", artistName);
            intent.putExtra("album_title", albumName);
            intent.putExtra("album_year", albumYear);
            intent.putExtra("track_number", trackNumber);
            intent.putExtra("genre", genre);
            intent.putExtra("cover_art_path", coverArtPath);


            intent.putExtra("video_path", videoPath);
            intent.putExtra("video_start",videoStart);
            intent.putExtra("video_end",videoEnd);
            startActivity(intent);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the outcome to the helper built in onCreate with the same permission list.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }



	/*
	Rate
	*/

    @Override
    protected void onResume() {
        super.onResume();


        // The flag works once per setting: it is cleared before the popup is built, so later
        // resumes skip the popup until the flag is set to 1 again.
        if (AppState.showRateDialog == 1) {

            Logger.log(">>RateUs..1....rateVariable = " + AppState.showRateDialog + " nomOftimeOpen = ");

            AppState.showRateDialog=0;

            Dialog rateDialog = createRateDialog();
            rateDialog.show();

        }
        else{
            Logger.log(">>RateUs..2....rateVariable = " + AppState.showRateDialog + " nomOftimeOpen = ");

        }

    }




    /**
     * Builds a centered, full-width popup from popup_rate whose rate button appears once the stars
     * change. Setup failures inside the try block are only printed, and the lookups after it read
     * their views from the popup_rate layout.
     */
    private Dialog createRateDialog() {

        Dialog dialog = null;
        try {
            // Create a new dialog object
            dialog = new Dialog(TagsEditorActivity.this);


            // Set the title bar to invisible
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);
            try {
                dialog.setContentView(R.layout.popup_rate);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            dialog.setCancelable(true);
            // Applied after setContentView, so the width fills the screen while the height follows
            // the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // In a RatingBar's progress drawable, layers 2, 1 and 0 are the filled, partly filled and
        // empty stars. The first two are tinted blue and the empty track gets the notselected
        // color.
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.notselected), PorterDuff.Mode.SRC_ATOP);
        final FlatButton rateButton = (FlatButton) dialog.findViewById(R.id.button);

        final boolean ratingChangable[] = {false};
        // A one-element array lets the anonymous listener store the rating, because captured
        // locals must be final.
        final float rateValue[] = {0};
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Any rating change, whether from the user or not, shows the button and sets its
                // label.
                rateButton.setVisibility(View.VISIBLE);
                rateValue[0] = rating;
                rateButton.setText("Show your love on Playstore");

            }

        });


        // A final copy of dialog is needed so the click listener can capture it.
        final Dialog rateDialog = dialog;
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rateUs();
                rateDialog.dismiss();

            }
        });


        return dialog;
    }


    protected void rateUs() {

        String appPackageName = getPackageName();// getPackageName() from Context or Activity object
        try {
            // The market: scheme opens the store app; when nothing handles it, the
            // ActivityNotFoundException leads to the same page over https in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    private final class ImageChooserClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(photoPickerIntent, 1);
        }
    }
}
