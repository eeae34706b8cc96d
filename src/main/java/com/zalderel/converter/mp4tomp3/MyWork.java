/*
 * Shows the .mp3 and .3gp files in the chosen output folder and hands a tapped file to any app
 * that can view audio. onCreate resolves the folder from the stored preference, falling back to
 * the public music directory. It writes the folder into AppState.storagePath and only then calls
 * loadMp3Files, which reads that shared field. The click handler rebuilds the full path from the
 * same field plus the file name. An interstitial ad object is also set up on every visit.
 */
package com.zalderel.converter.mp4tomp3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.Commonclasses.AppState;
import com.zalderel.converter.mp4tomp3.Commonclasses.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.h;

import java.io.File;
import java.util.ArrayList;

public class MyWork extends Activity {


    public h interstitialAd;


    private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    protected Context appContext;
    private SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_video_list);
        // Uses the same preferences file and folder key that SettingsActivity writes when a folder
        // is picked.
        prefs = getSharedPreferences("com.globalpixel.videoeditor.mp4tomp3", Context.MODE_PRIVATE);
        String path ;
        if (prefs != null) {
            path = prefs.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER",
                    FileChooserActivity.musicDirectory);
        } else {
            path = FileChooserActivity.musicDirectory;
        }

        // This must happen before loadMp3Files, which reads the folder from AppState rather than
        // from the local path.
        AppState.storagePath = path;

        Logger.log(">>>VIDEO  outputPath= "+ path);
        loadMp3Files();

        interstitialAd = new h(this);

        interstitialAd.a(this.getString(R.string.interstitial_ad));

        AdRequest adRequest = new AdRequest.Builder()

                .a();

        interstitialAd.a(adRequest);
        interstitialAd.a(new AdListener() {
            @Override
            public void a() {
                interstitialAd.a();

            }
        });

        TextView info = (TextView) findViewById(R.id.info);
        // Shows the folder as resolved in onCreate.
        info.setText("(Audio Saved at: " + AppState.storagePath + ")");
    }

    int selectedIndex = 0;


    private void loadMp3Files() {
        // Starts empty so that a path that is not a directory gives an empty list.
        String[] allFiles = new String[0];
        String path = AppState.storagePath ;

        File f = new File(path);
        if (f.isDirectory()) {
            allFiles = f.list();
        }
        // list() returns null when the folder can't be read
        if (allFiles == null) {
            allFiles = new String[0];
        }


        for (int i = 0; i < allFiles.length; i++) {
            Logger.log(">>>Video:" + i + " File name" + allFiles[i]);
        }

        final ArrayList<String> mp3Files = new ArrayList<String>();
        for (int i = 0; i < allFiles.length; i++) {
            // Matching is case-sensitive, so "song.MP3" is left out.
            if (getFileExtension(allFiles[i]).equals("mp3") || getFileExtension(allFiles[i]).equals("3gp")) {

                mp3Files.add(allFiles[i]);
            }
        }
        Logger.log(">>>VIDEO ...allfiles  = "+ mp3Files);
        String[] mp3FilesArray = new String[mp3Files.size()];
        for (int i = 0; i < mp3Files.size(); i++) {
            mp3FilesArray[i] = mp3Files.get(i);
        }

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.video_listview, mp3FilesArray);
        ListView videoList = (ListView) findViewById(R.id.videolistview);
        videoList.setAdapter(adp);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Logger.log(">>>VIDEO position = "+ position);

                // The position indexes mp3Files directly because the adapter's array was copied
                // from it in the same order.
                String songName = mp3Files.get(position);

                // Reads AppState.storagePath at click time and joins it with "/", so the stored
                // folder is expected without a trailing slash.
                String mp3Path = AppState.storagePath +"/"  + songName;
                Logger.log(">>>VIDEO  mp3Path= "+ mp3Path);

                File file = new File(mp3Path);

                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivityForResult(viewIntent, 10);
            }

        });
    }


    /**
     * Returns the text after the last dot, so "clip.final.mp3" yields "mp3". A name with no dot is
     * returned whole, because lastIndexOf gives -1 and -1 + 1 is 0.
     */
    private static String getFileExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }


}
