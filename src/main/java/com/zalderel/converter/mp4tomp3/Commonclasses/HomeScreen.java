/*
 * Home screen activity that lays out four menu tiles in proportion to the screen, sends tile taps
 * to the file chooser, saved work, settings or the store listing, and runs the rating prompt and
 * ads. All setup happens in onCreate, in this order: size the views, update the launch counter in
 * "MyPreferences" and maybe show the rating dialog, install the static handler, schedule a daily
 * 21:00 broadcast to AlarmReceiver, clear this app's notifications and, when online, fetch a JSON
 * feed. The feed fills three parallel lists that AdsAdapter and GridItemHolder read by the same
 * position. onResume may show the rating dialog again, depending on AppState.showRateDialog and
 * the launch counter.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.i;
import com.a.a.a.j;
import com.a.a.m;
import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.FileChooserActivity;
import com.zalderel.converter.mp4tomp3.MyWork;
import com.c.a.e;
import com.c.a.t;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.h;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends android.support.v7.a.d implements OnClickListener
{
    FrameLayout openCameraFrame, unusedFrame, myWorkFrame, settingFrame, rateUsFrame;
    /**
     * Pixel size of the display, read in onCreate; every layout value below is scaled from a
     * 720x1280 reference screen.
     */
    int screenWidth, screenHeight;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Static, so it keeps whatever value the most recent onCreate wrote.
     */
    public static boolean isOnline;
    private String permissionLabel = "Marshmallow Permission";
    Random random = new Random();
    /**
     * Result of the latest roll in onResume: 0, 1 or 2.
     */
    int randomAdRoll = 0;

    private static int firstConstant = 1;

    private static int secondConstant = 2;

    Singleton singleton;
    /**
     * Persisted under "num_of_times_app_opened"; it counts only launches that happen while a
     * network is connected.
     */
    long numOfTimesAppOpened;
    boolean isRated;

    /////////// ads/////////////////
    private AdView adView;
    /**
     * Replaced with a new object on every loadInterstitialAd call.
     */
    public h interstitialAd;
    AppState appState;
    /**
     * Parallel lists: each accepted feed entry appends to all three together, so index i names the
     * same app in each list.
     */
    ArrayList<String> imageUrls, appNames, appUrls;
    private String categoryUrl, productUrl, adsUrl, storeUrlPrefix;
    /**
     * Prefixed to each feed entry's "image" value to build the icon address.
     */
    String imageBaseUrl;
    /**
     * gridSpanCount is the number of columns in the ads grid; only feed entries whose "sloatid"
     * equals adSlotId are kept.
     */
    int gridSpanCount, adSlotId;

    /**
     * Runs before onCreate, so it sets only plain defaults and touches no Context services.
     */
    public HomeScreen()
    {
        // The shared Singleton is created on the first construction; later instances reuse the
        // same object.
        if (Singleton.instance == null)
        {

            Singleton.instance = new Singleton();

        }
        singleton = Singleton.instance;
        numOfTimesAppOpened = 0;
        isRated = false;
        appState = AppState.getInstance();
        imageUrls = new ArrayList<String>();
        appNames = new ArrayList<String>();
        appUrls = new ArrayList<String>();

        categoryUrl = "http://www.vendor.example/Adminpanel/CategoryJson.php?category";
        productUrl = "http://www.vendor.example/Adminpanel/CategoryJson.php?product&id=";
        imageBaseUrl = "http://www.vendor.example/Adminpanel/image/";
        adsUrl = "http://www.vendor.example/Adminpanel/CategoryJson.php?adz";
        storeUrlPrefix = "https://play.google.com/store/apps/details?id=";

        gridSpanCount = 3;
        adSlotId = 17;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and this returns false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ///////////////////////logo margin setting////////////////
        final LinearLayout frameViewLogoMain = (LinearLayout) findViewById(R.id.viewframe);
        RelativeLayout.LayoutParams viewFrameParams = (RelativeLayout.LayoutParams) frameViewLogoMain
                .getLayoutParams();
        // The logo's top margin is 120/1280 of the screen height, so a 1920-pixel-tall screen gets
        // 180 px.
        viewFrameParams.topMargin = ((screenHeight * 120) / (1280));

        openCameraFrame = (FrameLayout) findViewById(R.id.frmOpenCamera);
        openCameraFrame.setOnClickListener(this);
        myWorkFrame = (FrameLayout) findViewById(R.id.frmmywork);
        myWorkFrame.setOnClickListener(this);
        settingFrame = (FrameLayout) findViewById(R.id.frmsetting);
        settingFrame.setOnClickListener(this);
        rateUsFrame = (FrameLayout) findViewById(R.id.frmRateUs);
        rateUsFrame.setOnClickListener(this);

        //////////////////////////////// first frame camera //////////////////////////
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) openCameraFrame
                .getLayoutParams();
        // The camera tile is 500/720 of the screen width, and its height keeps a 500:85 ratio; on
        // a 1080-wide screen that is 750 by 127 (63750/500 = 127.5, truncated).
        int frameWidth = (screenWidth * 500) / 720;
        frameParams.width = frameWidth;
        int frameHeight = (frameWidth * 85) / 500;
        frameParams.height = frameHeight;

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) findViewById(
                R.id.ivCamera).getLayoutParams();
        // The icon is a square 60/720 of the screen width, with a left margin of half its size; at
        // 1080 wide that is 90 px with a 45 px margin.
        int iconSize = (screenWidth * 60) / 720;
        iconParams.height = iconSize;
        iconParams.width = iconSize;
        iconParams.leftMargin = (iconSize * 30) / 60;

        TextView cameraText = (TextView) findViewById(R.id.tvCamera);
        // scaleToScreen(38) gives 57 px text on a 1080-wide screen.
        cameraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(38));

        FrameLayout.LayoutParams cameraTextParams = (FrameLayout.LayoutParams) cameraText
                .getLayoutParams();
        // The text starts at 120/720 of the width, 180 px at 1080, which is past the icon's right
        // edge at 45 + 90 = 135 px.
        cameraTextParams.leftMargin = (screenWidth * 120) / 720;

        ///////////////////////// second frame my work ////////////////////
        frameParams = (LinearLayout.LayoutParams) myWorkFrame.getLayoutParams();
        // Every tile's height works out to about 85/720 of the screen width, so all four rows are
        // the same height even though their widths differ; here 1080 gives 825 wide and 127 tall.
        int myWorkFrameWidth = (screenWidth * 550) / 720;
        frameParams.width = myWorkFrameWidth;
        int myWorkFrameHeight = (myWorkFrameWidth * 85) / 550;
        frameParams.height = myWorkFrameHeight;

        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivmywork).getLayoutParams();
        int myWorkIconSize = (screenWidth * 60) / 720;
        iconParams.height = myWorkIconSize;
        iconParams.width = myWorkIconSize;
        iconParams.leftMargin = (myWorkIconSize * 30) / 60;

        TextView myWorkText = (TextView) findViewById(R.id.tvmywork);
        myWorkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(38));
        FrameLayout.LayoutParams myWorkTextParams = (FrameLayout.LayoutParams) myWorkText
                .getLayoutParams();
        myWorkTextParams.leftMargin = (screenWidth * 120) / 720;
        ///////////////////// third frame setting //////////////////////////
        frameParams = (LinearLayout.LayoutParams) settingFrame.getLayoutParams();
        // The width is cut to 60% of the 520/720 base, but the height still uses the full base. At
        // 1080 the base is 780, giving a tile 468 wide and 127 tall, plus a top gap of 20/1280 of
        // the height.
        int settingFrameWidth = (screenWidth * 520) / 720;
        frameParams.width = (int) (settingFrameWidth * 0.6);
        int settingFrameHeight = (settingFrameWidth * 85) / 520;
        frameParams.height = settingFrameHeight;
        frameParams.topMargin = ((screenHeight * 20) / 1280);
        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
        int settingIconSize = (screenWidth * 60) / 720;
        iconParams.height = settingIconSize;
        iconParams.width = settingIconSize;
        iconParams.leftMargin = (settingIconSize * 30) / 60;
        TextView settingText = (TextView) findViewById(R.id.tvsetting);
        settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(33));
        FrameLayout.LayoutParams settingTextParams = (FrameLayout.LayoutParams) settingText
                .getLayoutParams();
        settingTextParams.leftMargin = (screenWidth * 120) / 720;
        ///////////////// fourth frame rate us
        frameParams = (LinearLayout.LayoutParams) rateUsFrame.getLayoutParams();
        // Same sizing as the setting tile: the width is 60% of the base and the height comes from
        // the unscaled base.
        int rateUsFrameWidth = (screenWidth * 520) / 720;
        frameParams.width = (int) (rateUsFrameWidth * 0.6);

        int rateUsFrameHeight = (rateUsFrameWidth * 85) / 520;
        frameParams.height = rateUsFrameHeight;
        frameParams.topMargin = ((screenHeight * 20) / 1280);

        iconParams = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        int rateUsIconSize = (screenWidth * 60) / 720;
        iconParams.height = rateUsIconSize;
        iconParams.width = rateUsIconSize;
        iconParams.leftMargin = (rateUsIconSize * 30) / 60;

        TextView rateUsText = (TextView) findViewById(R.id.tvRateUs);
        rateUsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(33));
        FrameLayout.LayoutParams rateUsTextParams = (FrameLayout.LayoutParams) rateUsText
                .getLayoutParams();
        rateUsTextParams.leftMargin = (screenWidth * 120) / 720;

        // Preferencemanager reads its static preferences field, so its onCreate must already have
        // run; without a saved value the path is the external storage root with a trailing slash.
        AppState.storagePath = Preferencemanager.getSaveLocation();
        Logger.log(">>>file ...DIRECTORY..= HOMESCREeN..video ..getting default location =" + AppState.storagePath);
        // Reset on every onCreate, so onResume reloads an interstitial only after other code sets
        // this flag to 1.
        AppState.showAds = 0;

        isOnline = isNetworkAvailable();

        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Read, incremented only when online, then written back with commit. commit writes
        // synchronously, so the new count is stored before the dialog check.
        numOfTimesAppOpened = preferences.getLong("num_of_times_app_opened", 0);
        if (isOnline)
        {
            numOfTimesAppOpened = numOfTimesAppOpened + 1;
        }

        isRated = preferences.getBoolean("is_rated", false);

        preferencesEditor.putLong("num_of_times_app_opened", numOfTimesAppOpened);
        preferencesEditor.commit();

        // Connectivity is checked again, and this second result is the one the rating condition
        // uses.
        isOnline = isNetworkAvailable();

        Logger.log(">>>numOfTimesAppOpened=" + numOfTimesAppOpened);

        // The rating dialog pops up automatically on the 2nd through 7th counted launches, and
        // only while online and not yet rated.
        if (isOnline && !isRated && numOfTimesAppOpened >= 2 && numOfTimesAppOpened <= 7)
        {
            createRatingDialog().show();
        }

        // The field is static and reassigned on each onCreate, so a message whose what is 111,
        // sent through HomeScreen.handler, finishes the most recently created instance. Returning
        // false lets the Handler's own handleMessage run too.
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                if (message.what == 111)
                {
                    Logger.log("CLOSE....get inihaldler");
                    finish();
                }
                return false;
            }
        });

        // Must run before the ads grid binds, because AdsAdapter and GridItemHolder size their
        // views from AppState.screenWidth.
        initializeDisplay();
        // DAY_OF_MONTH is 1 to 31, and the stored value is rewritten only when it differs, so it
        // changes at most once per day.
        int todayDateStamp = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Logger.log(">>>>>alarm....today =" + todayDateStamp);

        if (Preferencemanager.getToday() != todayDateStamp)
        {
            Preferencemanager.setToday(todayDateStamp);
            Logger.log(">>>>>alarm....get date of saved in shared preferences =" + Preferencemanager.getToday());
        }

        Logger.log(">>>>>....alarm set");
        // The trigger is today at 21:00:00, and the alarm repeats every INTERVAL_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every launch,
        // so setRepeating replaces the earlier alarm instead of adding another one.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, sender);
        loadInterstitialAd();
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including any raised since the last
        // launch.
        nManager.cancelAll();

        ///////////////////////// requestion ad from server//////////////////////

        if (isNetworkAvailable())
        {

            i feedRequest = new i(adsUrl,

                    new m.b()
                    {
                        @Override
                        public void a(Object response)
                        {
                            String jsonData = (String) response;
                            Logger.log("JSON = " + jsonData);

                            try
                            {
                                // The response is expected to be a JSON array whose objects carry
                                // "url", "sloatid", "name" and "image". A missing key or a wrong
                                // type throws JSONException, which skips the remaining entries and
                                // the grid setup, while entries already added stay in the lists.
                                JSONArray mArray = new JSONArray(jsonData);

                                for (int i = 0; i < mArray.length(); i++)
                                {
                                    JSONObject jsonObject = mArray.getJSONObject(i);
                                    Logger.log("JSON...i = " + i + " jsonobject  = " + jsonObject.toString());
                                    // An entry is kept only if it is not this app's own package,
                                    // its slot matches adSlotId and the package is not already
                                    // installed.
                                    if (!jsonObject.getString("url").equals(getPackageName()))
                                    {
                                        if (jsonObject.getInt("sloatid") == adSlotId && !isPackageInstalled(jsonObject.getString("url")))
                                        {
                                            appNames.add(jsonObject.getString("name"));
                                            imageUrls.add(imageBaseUrl + jsonObject.getString("image"));
                                            appUrls.add(jsonObject.getString("url"));
                                        }
                                    }
                                }

                                // The grid is built only after the loop; the adapter gets
                                // imageUrls directly and reads names from the outer appNames
                                // field, so both lists must be the same length.
                                GridLayoutManager mManager = new GridLayoutManager(HomeScreen.this, gridSpanCount);
                                RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setLayoutManager(mManager);
                                AdsAdapter mAdapter = new AdsAdapter(HomeScreen.this, imageUrls);
                                mRecyclerView.setAdapter(mAdapter);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, new m.a()
            {
            }, (byte) 0
            );

            j.a(HomeScreen.this).a(feedRequest);

        }

    }

    /////////////////////// ads start /////////////////////////////////////

    private void loadInterstitialAd()
    {

        // Each call makes a fresh object and stores it in the field before configuring and loading
        // it.
        interstitialAd = new h(this);

        interstitialAd.a(getString(R.string.interstitial_ad));

        // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().a();

        interstitialAd.a(adRequest2);

        // The callback reads the interstitialAd field rather than a captured local, so it acts on
        // whatever object the field holds when it fires.
        interstitialAd.a(new AdListener()
        {
            @Override
            public void a()
            {

                interstitialAd.a();

            }
        });

    }

    /**
     * Item count and image URLs come from the same list the activity fills; names come from the
     * outer appNames list at the same position.
     */
    public final class AdsAdapter extends RecyclerView.a
    {
        ArrayList<String> imageUrls = new ArrayList<String>();
        private Context context;

        @Override
        public int a()
        {
            Logger.log("JSON....url lenth = " + imageUrls.size());
            return imageUrls.size();
        }

        @Override
        public RecyclerView.u a(ViewGroup vg)
        {
            LayoutInflater in = LayoutInflater.from(vg.getContext());
            View view = in.inflate(R.layout.gridview_item_ads, null);
            return new GridItemHolder(view);
        }

        @Override
        public void a(RecyclerView.u vh, int position)
        {
            final GridItemHolder gridHolder = (GridItemHolder) vh;

            gridHolder.appNameView.setText(appNames.get(position));

            // The icon is requested as a square one fifth of AppState.screenWidth, which is
            // 216x216 on a 1080-wide screen.
            int iconWidth = AppState.screenWidth / 5;
            int iconHeight = AppState.screenWidth / 5;

            Logger.log("JSON..URL....seting ....position = " + position + "::...url... = " + imageUrls.get(position));

            t mPicasso = t.a(context);
            mPicasso.a(imageUrls.get(position)).a(iconWidth, iconHeight).c().a().b()
                    .a(gridHolder.imageView, new e()
                    {
                        @Override
                        public void a()
                        {
                            // This callback is the only place the item's progress spinner is
                            // hidden.
                            gridHolder.progressView.setVisibility(View.GONE);
                        }
                    });
        }

        public AdsAdapter(Context context, ArrayList<String> imageUrls)
        {
            this.context = context;
            this.imageUrls = imageUrls;
        }


    }

    /**
     * Each card is screenWidth/3.5 wide and screenWidth/3.35 tall, about 308 by 322 px at 1080.
     * The whole item view is the click target.
     */
    public final class GridItemHolder extends RecyclerView.u implements
            OnClickListener
    {
        ImageView imageView;
        TextView appNameView;
        CardView cardView;
        final CircularProgressView progressView;

        public GridItemHolder(View v)
        {
            super(v);
            v.setOnClickListener(this);
            imageView = (ImageView) v.findViewById(R.id.android_gridview_image_ads);
            appNameView = (TextView) v.findViewById(R.id.appname_gridview_ads);
            progressView = (CircularProgressView) v.findViewById(R.id.progress_view_ads);
            cardView = (CardView) v.findViewById(R.id.card_view_ads_item);
            progressView.a();
            FrameLayout.LayoutParams fm = (FrameLayout.LayoutParams) cardView
                    .getLayoutParams();
            fm.width = (int) (AppState.screenWidth / 3.5);
            fm.height = (int) (AppState.screenWidth / 3.35);
        }

        @Override
        public void onClick(View v)
        {

            // The position indexes appUrls, which relies on the feed loop having appended names,
            // images and URLs in lockstep.
            int pos = d();
            String url = appUrls.get(pos);

            // The store app's market: scheme is tried first; if no activity handles it, the web
            // store page opens instead.
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try
            {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + url)));
            }

        }

    }

    //////////// adsending ..............................//////////////////////
    @Override
    public void onBackPressed()
    {

        // When online, Back opens PromoAdsActivity and this screen stays open. When offline, a
        // confirmation dialog is shown.
        if (isNetworkAvailable())
        {
            Intent i = new Intent(HomeScreen.this, PromoAdsActivity.class);
            startActivity(i);
        } else
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(true);

            builder.setMessage("Do you wan to exit?");

            builder.setTitle("Exit..");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // finish is followed by killing this process, so the whole app stops rather
                    // than returning to an earlier activity.
                    finish();
                    Process.killProcess(Process.myPid());
                }
            });


            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });

            builder.setNeutralButton("Rate Us", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // This button only closes the dialog.
                    dialog.cancel();

                }
            });

            builder.create().show();

        }
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by identity against the fields set in onCreate.
        if (v == openCameraFrame)
        {
            Intent i = new Intent(HomeScreen.this, FileChooserActivity.class);
            startActivity(i);
        } else if (v == unusedFrame)
        {

        } else if (v == myWorkFrame)
        {
            Intent i = new Intent(HomeScreen.this, MyWork.class);
            startActivity(i);
        } else if (v == rateUsFrame)
        {
            rateUs();
        } else if (v == settingFrame)
        {
            Intent i = new Intent(HomeScreen.this, Setting.class);
            startActivity(i);
        }
    }

    /**
     * Scales a size from the 720-wide reference with truncating integer division; for example, 33
     * on a 1080-wide screen gives 49.
     */
    private int scaleToScreen(int size)
    {
        return (screenWidth * size) / 720;
    }

    ///////////////// checking permission //////////
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int grantResults[])
    {
        // Request code 101 is consumed here, and every other code goes to the superclass.
        switch (requestCode)
        {
            case 101:
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    /**
     * Opens this app's own listing, falling back from the market: scheme to the web page when no
     * activity can handle the first intent.
     */
    protected void rateUs()
    {
        final String appPackageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe)
        {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    @Override
    protected void onDestroy()
    {
        // adView is set nowhere in this class, so it is null unless other code assigns it; the
        // null check keeps the lifecycle hooks from failing.
        if (adView != null)
        {
            adView.c();
        }

        super.onDestroy();
    }

    /**
     * Builds a borderless dialog with a transparent background, centered and full-width, from
     * popup_rate. Choosing any rating marks the app as rated and reveals the button; the button
     * opens the store listing and dismisses the dialog.
     */
    private Dialog createRatingDialog()
    {
        Dialog custom = null;

        try
        {
            custom = new Dialog(HomeScreen.this);
            custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final WindowManager.LayoutParams layoutParams = custom.getWindow()
                    .getAttributes();

            layoutParams.gravity = Gravity.CENTER;
            custom.getWindow().setAttributes(layoutParams);
            custom.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            custom.getWindow().setGravity(Gravity.CENTER);

            custom.setCanceledOnTouchOutside(true);
            try
            {
                custom.setContentView(R.layout.popup_rate);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            custom.setCancelable(true);

            custom.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        RatingBar rateBar = (RatingBar) custom.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) rateBar.getProgressDrawable();
        // The RatingBar's progress drawable has three layers (0 background, 1 secondary progress,
        // 2 progress); filled and partial stars are tinted blue, and empty ones use notselected.
        stars.getDrawable(2).setColorFilter(
                getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(
                getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(
                getResources().getColor(R.color.notselected),
                PorterDuff.Mode.SRC_ATOP);
        final FlatButton button = (FlatButton) custom.findViewById(R.id.button);

        // Single-element arrays let the anonymous listeners write values that stay visible to this
        // method; rate[0] keeps the latest rating.
        final boolean tap[] =
                {
                        false
                };
        final float[] rate =
                {
                        0
                };
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser)
            {
                button.setVisibility(View.VISIBLE);
                // Any rating value sets is_rated, which stops the automatic prompt in onCreate;
                // the onResume path does not check this flag.
                preferencesEditor.putBoolean("is_rated", true);
                preferencesEditor.commit();
                rate[0] = rating;
                button.setText("Show your love on Playstore");
            }

        });
        final Dialog finalCustom = custom;
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rateUs();
                finalCustom.dismiss();
            }
        });

        return custom;
    }

    /**
     * Package lookup succeeds for an installed package; NameNotFoundException means it is absent,
     * so this returns false.
     */
    private boolean isPackageInstalled(String packageName)
    {
        PackageManager pm = getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Copies the display size into static AppState fields that the ad grid classes read.
     */
    private void initializeDisplay()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        AppState.screenWidth = outMetrics.widthPixels;
        AppState.screenHeight = outMetrics.heightPixels;
    }

    /**
     * Static and reassigned by each onCreate; it always refers to the handler of the latest
     * instance.
     */
    public static Handler handler;

    @Override
    protected void onPause()
    {
        // Forwards pause and resume to adView only when one exists.
        if (adView != null)
        {
            adView.b();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (adView != null)
        {
            adView.a();
        }

        super.onResume();


        // Past 20 counted launches the rating dialog never reopens from here. Otherwise it shows
        // once per time showRateDialog is set to 1, because the flag is cleared before showing.
        if (numOfTimesAppOpened <= 20)
        {
            if (AppState.showRateDialog == 1)
            {

                Logger.log(">>RateUs..1....rateVariable = " + AppState.showRateDialog + " nomOftimeOpen = " + numOfTimesAppOpened);


                AppState.showRateDialog = 0;
                createRatingDialog().show();
            } else
            {

                Logger.log(">>RateUs..2....rateVariable = " + AppState.showRateDialog + " nomOftimeOpen = " + numOfTimesAppOpened);
            }


        } else
        {
            Logger.log(">>RateUs..3....rateVariable = " + AppState.showRateDialog + " nomOftimeOpen = " + numOfTimesAppOpened);
        }


        if (AppState.showAds == 1)
        {
            // nextInt(3) returns 0, 1 or 2, so when showAds is 1 a new interstitial is
            // loaded on about one resume in three.
            randomAdRoll = random.nextInt(3);
            if (randomAdRoll == 1)
            {
                loadInterstitialAd();
            }
        }
    }
}
