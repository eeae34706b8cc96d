/*
 * Settings screen with rows for the storage folder, email, rating, more apps, about and privacy.
 * onCreate loads ads and reads the saved music folder from shared preferences, falling back to
 * FileChooserActivity.musicDirectory. It copies that folder into AppState.storagePath and shows
 * it. Choosing a folder through FolderPickerDialog writes the preference, then updates the label
 * and AppState.storagePath. The other rows open email, store, developer, About or privacy-link
 * intents.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.FileChooserActivity;
import com.zalderel.converter.mp4tomp3.FolderPickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Setting extends Activity implements View.OnClickListener {
    TextView infoView;
    TextView storageView;
    TextView emailView;
    TextView rateView;
    TextView moreView;
    TextView aboutView;
    TextView privacyView;
    /**
     * The app's private preference file; it holds the default music folder under one key.
     */
    SharedPreferences preferences;
    private AdView adView;
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);
        infoView = (TextView) findViewById(R.id.info);
        storageView = (TextView) findViewById(R.id.storage);
        emailView = (TextView) findViewById(R.id.email);
        rateView = (TextView) findViewById(R.id.rate);
        moreView = (TextView) findViewById(R.id.more);
        aboutView = (TextView) findViewById(R.id.about);
        privacyView = (TextView) findViewById(R.id.privacy);

        infoView.setOnClickListener(this);
        storageView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        adView = (AdView) findViewById(R.id.adView);

        NativeExpressAdView nativeAd_ExpressAdView;
        nativeAd_ExpressAdView = (NativeExpressAdView) findViewById(R.id.NativeadView);
        AdRequest nativeadRequest = new AdRequest.Builder()
                .a("EB85E907409294FC48EAEE4EEE7E62B0").a();
        nativeAd_ExpressAdView.a(nativeadRequest);


        preferences = getSharedPreferences("com.globalpixel.videoeditor.mp4tomp3", MODE_PRIVATE);
        // Copied into AppState.storagePath, so other screens see the saved folder without reading
        // preferences themselves.
        AppState.storagePath = preferences.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", FileChooserActivity.musicDirectory);
        Logger.log("DIRECTORY...video  = mydata.default_file_location = " + AppState.storagePath);
        infoView.setText("" + AppState.storagePath);
        // The interstitial is set up and requested when the screen is created. Its listener's a()
        // callback calls interstitialAd.a().
        interstitialAd = new InterstitialAd(this);
        interstitialAd.a(getString(R.string.interstitial_ad));
        AdRequest adRequest1 = new AdRequest.Builder().a();
        interstitialAd.a(adRequest1);
        interstitialAd.a(new AdListener() {
            @Override
            public final void a() {
                interstitialAd.a();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v == emailView) {
            // A failed version lookup only shows a toast; the mail intent below still runs.
            String versionName = null;
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Couldn't find correct VersionName", Toast.LENGTH_SHORT).show();
            }
            // A missing EmailofAuthor string resource or a device without a mail app is caught here.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The address comes from the EmailofAuthor string resource and is opened as a
                // mailto URI.
                Uri data = Uri.parse("mailto:" + getResources().getString(R.string.EmailofAuthor) + "");
                i.setData(data);
                startActivity(i);
            } catch (Resources.NotFoundException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if ((v == storageView) || (v == infoView)) {
            //Dialog for folder selection

            final FolderPickerDialog folder_dialog = new FolderPickerDialog(this);
            // Set before the dialog is shown, so the selection always reaches this listener.
            folder_dialog.listener = new FolderPickerDialog.OnFolderSelectedListener() {
                @Override
                public void onFolderSelected(File folder) {

                    //Set default folder in preferences
                    String file_location = folder.getAbsolutePath();
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the read just below already returns the new path.
                    preferences.edit().putString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", file_location).apply();

                    findViewById(R.id.settings_activity_layout_root);
                    String default_file_location = preferences.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", FileChooserActivity.musicDirectory);
                    infoView.setText(default_file_location);
                    // Keeps the shared storage path in step with the saved preference for the rest
                    // of the app.
                    AppState.storagePath = default_file_location;
                }

            };

            folder_dialog.dialog.show();
        } else if (v == rateView) {
            rateUs();
        } else if (v == moreView) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the developer's store listing, named by the developerName string resource.
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.developerName)));
            startActivity(intent);
        } else if (v == aboutView) {
            Intent intent = new Intent(Setting.this, About.class);
            startActivity(intent);
        } else if (v == privacyView) {
            // The privacy page address comes from the Privacylink string resource.
            Uri uri = Uri.parse(getResources().getString(R.string.Privacylink));
            Intent my = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(my);

        }

    }


    /**
     * Opens this app's own store page, using the same market-then-web fallback as the promo tiles.
     */
    private void rateUs() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed: fall back to the web store page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


}
