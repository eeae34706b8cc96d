/*
 * Shows a full-screen exit screen with a grid of promoted apps and yes/no buttons. onCreate stores
 * the screen size in AppState, then requests a JSON ad feed. The response callback keeps entries
 * for slot 20 that are neither this app nor already installed, fills three parallel lists, and
 * attaches a three-column grid whose adapter reads those lists by position. Tapping a tile opens
 * that app's store page. Yes, or a second back press within two seconds, posts message 111 to
 * HomeScreen.handler and closes the screen.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.i;
import com.a.a.a.j;
import com.a.a.m;
import com.zalderel.converter.mp3videoconverter.R;
import com.c.a.e;
import com.c.a.t;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoAdsActivity extends Activity implements View.OnClickListener {

    /**
     * Parallel lists: the same index in imageUrls, titles and targetUrls describes one ad, so they
     * must always be appended together.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> targetUrls = new ArrayList<String>();
    private String categoryUrl = "http://www.promo-host.example/Adminpanel/CategoryJson.php?category";
    private String productUrl = "http://www.promo-host.example/Adminpanel/CategoryJson.php?product&id=";
    String imageBaseUrl = "http://www.promo-host.example/Adminpanel/image/";
    /**
     * The only feed this screen requests; the other endpoint fields are not read here.
     */
    private String adzUrl = "http://www.promo-host.example/Adminpanel/CategoryJson.php?adz";
    private String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    TextView yesButton, noButton;
    int columnCount = 3;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean exitPending = false;
    String categoryKey = "category";
    String categoryIdKey = "categoryid";
    /**
     * Feed entries are kept only when their "sloatid" equals this value.
     */
    int slotId = 20;
    CardView adCardView;
    @Override
    public void onBackPressed() {
        // The second press finishes only when HomeScreen.handler is set, then lets the default
        // back handling run.
        if (exitPending) {
            finishAndNotifyHome();
            super.onBackPressed();
        } else {
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Created on the UI thread, so the reset runs there and does not race with
            // onBackPressed.
            Handler startExitHandler = new Handler();
            startExitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * When HomeScreen.handler is null, nothing is sent and the activity is not finished.
     */
    private void finishAndNotifyHome() {
        if (HomeScreen.handler != null) {
            Message msg = new Message();
            msg.what = 111;
            HomeScreen.handler.sendMessage(msg);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adscreen);

        // AdViewHolder and AdsAdapter size their views from AppState.screenWidth, so it must be
        // set before the grid is built; until then it is zero.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppState.screenWidth = metrics.widthPixels;
        AppState.screenHeight = metrics.heightPixels;

        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        adCardView = (CardView) findViewById(R.id.card_view_ads_item_trending);
        i feedRequest = new i(
                adzUrl,
                new m.b() {
                    @Override
                    public final void a(Object response) {
                        // The response is parsed as a JSON array of objects with the keys url,
                        // sloatid, name and image; getString and getInt throw if a key is missing.
                        String jsonData = (String) response;
                        Logger.log("JSON = " + jsonData);
                        try {
                            JSONArray jsonarray = new JSONArray(jsonData);

                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                Logger.log("JSON...i = " + i + " jsonobject  = " + jsonobject.toString());
                                // Skip this app itself, other slots and apps already installed
                                if (!jsonobject.getString("url").equals(getPackageName())) {
                                    // For example, an entry with sloatid 20 whose url names an app
                                    // that is not installed is added; an entry with sloatid 21, or
                                    // one whose package is found, is skipped.
                                    if (jsonobject.getInt("sloatid") == slotId && !isPackageInstalled(jsonobject.getString("url"))) {
                                        titles.add(jsonobject.getString("name"));
                                        // The feed gives only an image file name, which is
                                        // appended to imageBaseUrl.
                                        imageUrls.add(imageBaseUrl + jsonobject.getString("image"));
                                        targetUrls.add(jsonobject.getString("url"));
                                    }
                                }
                            }
                            // Built only after the loop, so the grid is filled once with every
                            // kept entry.
                            GridLayoutManager lLayout = new GridLayoutManager(PromoAdsActivity.this, columnCount);

                            RecyclerView rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
                            rView.setHasFixedSize(true);
                            rView.setLayoutManager(lLayout);
                            rView.setAdapter(new AdsAdapter(PromoAdsActivity.this, imageUrls));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new m.a() {
                },
                (byte) 0
        ) ;
        // Everything that fills the lists and the grid happens in the callback above, so the grid
        // stays empty until it runs.
        j.a(this).a(feedRequest);

    }

     /**
      * getPackageInfo throws NameNotFoundException for an unknown package; that exception is the
      * "not installed" answer.
      */
     final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log("CLOSE....onclick");
        // Yes goes through finishAndNotifyHome, so it closes only when HomeScreen.handler is set.
        // No always just finishes.
        if (v == yesButton) {

            Logger.log("CLOSE....yes");
            finishAndNotifyHome();
        }
        if (v == noButton) {

            finish();
        }
    }


    /**
     * Each grid tile's views. A tap on the whole item opens the store page for the matching target
     * package.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;
        final CircularProgressView progressView;
        CardView cardView;

        public AdViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            imageView = (ImageView) v.findViewById(R.id.android_gridview_image_ads);
            titleView = (TextView) v.findViewById(R.id.appname_gridview_ads);
            progressView = (CircularProgressView) v.findViewById(R.id.progress_view_ads);
            cardView = (CardView) v.findViewById(R.id.card_view_ads_item);
            progressView.a();
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Derived from screen width. For example, 1080 px gives a width of 308 (1080/3.5 =
            // 308.57, truncated) and a height of 322 (1080/3.35 = 322.39). A zero width gives 0
            // for both.
            layoutParams.width = (int) (AppState.screenWidth / 3.5);
            layoutParams.height = (int) (AppState.screenWidth / 3.35);
        }


        @Override
        public void onClick(View view) {
            // The value of d() indexes targetUrls, which lines up with titles and imageUrls.
            final int position = d();
            final String url = targetUrls.get(position);
            // Tries the market URI first. ActivityNotFoundException switches to the web store page
            // for the same package.
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // No market app installed: fall back to the web store page
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + url)));
            }

        }
    }


    /**
     * Grid adapter over the ad lists. Its item count follows adUrls, while titles are read from
     * the outer activity's list at the same index.
     */
    public final class AdsAdapter extends RecyclerView.Adapter {


        ArrayList<String> adUrls = new ArrayList<String>();
        private Context context;

        public AdsAdapter(Context context, ArrayList<String> adUrls) {
            this.context = context;
            // Keeps a reference to the list passed in, not a copy. Here that is the activity's
            // imageUrls.
            this.adUrls = adUrls;
        }

        @Override
        public final int a() {
            Logger.log("JSON....url lenth = " + adUrls.size());
            return adUrls.size();
        }


        @Override
        public final RecyclerView.ViewHolder a(ViewGroup parent) {
            // Inflated with a null parent, then wrapped in an AdViewHolder, which sizes its card
            // from the screen width.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            return new AdViewHolder(v);
        }



        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            final AdViewHolder holder = (AdViewHolder) viewHolder;
            holder.titleView.setText(titles.get(position));
            // Requested image size is a fifth of the screen width in both directions. For example,
            // 1080 px gives 216×216.
            final int vw = AppState.screenWidth / 5;
            final int vh = AppState.screenWidth / 5;

            Logger.log("JSON..URL....seting ....position = " + position + "::...url... = " + imageUrls.get(position));
            // Passes the image URL and the vw×vh size through the t.a(context) chain, targeting
            // holder.imageView. The e callback's a() hides the progress view.
            t.a(context)
                    .a(imageUrls.get(position))
                    .a(vw, vh).c().a().b()
                    .a(holder.imageView, new e() {
                        @Override
                        public void a() {
                            holder.progressView.setVisibility(View.GONE);
                        }
                    });

        }

    }
}
