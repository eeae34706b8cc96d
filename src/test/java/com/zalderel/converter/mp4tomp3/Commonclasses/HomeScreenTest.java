/*
 * Drives HomeScreen through Robolectric. Each test builds it with launch, which first resets the
 * recorded dialogs so getLatestDialog sees only dialogs from that launch. The tests read
 * HomeScreen's own preference file for the launch count and rating flag, and use the shadow
 * connectivity manager to go offline. They check started intents, scheduled alarms and posted
 * notifications on the shadows. Preferences written before a launch decide what that launch does,
 * so writes use commit to land before the activity is built.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.FileChooserActivity;
import com.zalderel.converter.mp4tomp3.MyWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * app() also grants storage write permission before any activity is built.
     */
    private final Context app = app();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    private void offline() {
        // Having no active network is how these tests make HomeScreen see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private HomeScreen launch() {
        ShadowDialog.reset();
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    @Test
    public void startShowsScaledButtonsCountsDaySetsAlarmAndClearsNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification is posted before launch and is expected to be gone afterwards.
        notifications.notify(5, new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_media_play).build());
        HomeScreen home = launch();

        int width = app.getResources().getDisplayMetrics().widthPixels;
        int[] labels = {R.id.tvCamera, R.id.tvmywork, R.id.tvsetting, R.id.tvRateUs};
        String[] texts = {"Open", "My Work", "Setting", "Rate Us"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(texts[i], ((TextView) home.findViewById(labels[i])).getText().toString());
        }
        // Sizes scale from a 720-pixel-wide design. On a 720-pixel screen the open button is
        // 720*500/720 = 500 wide, and the rate button is 720*520/720*0.6 = 312.
        assertEquals(width * 500 / 720, home.findViewById(R.id.frmOpenCamera).getLayoutParams().width);
        assertEquals((int) (width * 520 / 720 * 0.6), home.findViewById(R.id.frmRateUs).getLayoutParams().width);
        // One launch while online counts as one opening.
        assertEquals(1, prefs.getLong("num_of_times_app_opened", 0));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Preferencemanager.getToday());
        assertEquals(0, shadowOf(notifications).size());

        // The alarm fires at 21:00, repeats daily and delivers to AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Pending main-thread work is run before the interstitial ad is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(home.interstitialAd);
    }

    @Test
    public void dailyAlarmPostsAReminderThatOpensTheApp() {
        launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled alarm delivers its broadcast, and idling lets AlarmReceiver run
        // before the notification is read.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(HomeScreen.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        HomeScreen home = launch();
        // Each click's started intent is taken off the queue, so the next assertion sees only the
        // next click.
        home.findViewById(R.id.frmOpenCamera).performClick();
        assertEquals(FileChooserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.frmmywork).performClick();
        assertEquals(MyWork.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.frmsetting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.frmRateUs).performClick();
        // The rate button opens the store app's details page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Counts traced: the first launch makes 1 and shows no dialog, and the second makes 2 and
     * shows it. Forced to 6, the next launch makes 7 and shows it, and the one after makes 8 and
     * doesn't. Offline, a stored 3 stays 3 and no dialog appears.
     */
    @Test
    public void launchesCountOnlyOnlineAndTheRatingDialogShowsOnLaunchesTwoToSeven() {
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        prefs.edit().putLong("num_of_times_app_opened", 6).commit();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(8, prefs.getLong("num_of_times_app_opened", 0));

        offline();
        prefs.edit().putLong("num_of_times_app_opened", 3).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, prefs.getLong("num_of_times_app_opened", 0));
    }

    @Test
    public void ratingShowsTheStoreButtonSavesRatedAndOpensTheStoreOrTheWebPage() {
        // A stored count of 1 makes this launch the second, so the rating dialog opens.
        prefs.edit().putLong("num_of_times_app_opened", 1).commit();
        HomeScreen home = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        FlatButton button = (FlatButton) dialog.findViewById(R.id.button);
        // The store button stays hidden until a rating is given; a rating of 4 reveals it and
        // records is_rated.
        assertEquals(View.GONE, button.getVisibility());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(prefs.getBoolean("is_rated", false));
        button.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // No store app: the web page opens in the browser instead.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser());
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The store intent therefore fails, and rateUs falls back to
        // the web page that the fake browser resolves.
        shadowOf((android.app.Application) app).checkActivities(true);
        home.rateUs();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * A resolver entry for a fake browser package, so the web intent has somewhere to go.
     */
    static ResolveInfo browser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        return browser;
    }

    @Test
    public void aFinishedConversionOpensTheRatingDialogOnResume() {
        HomeScreen home = launch();
        // ProcessorActivity raises this flag after a saved conversion; onResume shows the dialog
        // and resets the flag to 0.
        AppState.showRateDialog = 1;
        home.onResume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, AppState.showRateDialog);
    }

    @Test
    public void promoGridListsSlot17AppsNotOwnNotInstalledAndOpensTheirStorePage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed.app";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Of seven entries, the app's own package, the installed package and the slot-20 entry are
        // dropped. That leaves One, Three, Four and Five, laid out three to a row as 3 + 1.
        HttpServer server = promoFeed("[" + feedEntry("com.other.one", 17, "One") + ","
                + feedEntry(app.getPackageName(), 17, "Own") + "," + feedEntry("com.installed.app", 17, "Installed") + ","
                + feedEntry("com.other.two", 20, "Two") + "," + feedEntry("com.other.three", 17, "Three") + ","
                + feedEntry("com.other.four", 17, "Four") + "," + feedEntry("com.other.five", 17, "Five") + "]");
        try {
            HomeScreen home = launch();
            RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyler_grid_ads);
            // The grid's first child holds the rows; two rows means the feed has been fetched and
            // shown.
            waitFor(() -> ((ViewGroup) grid.getChildAt(0)).getChildCount() == 2);
            LinearLayout rows = (LinearLayout) grid.getChildAt(0);
            assertEquals(3, ((ViewGroup) rows.getChildAt(0)).getChildCount());
            assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
            View first = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
            assertEquals("One", ((TextView) first.findViewById(R.id.appname_gridview_ads)).getText().toString());
            assertEquals("Five", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)
                    .findViewById(R.id.appname_gridview_ads)).getText().toString());
            // The spinner hides once the PNG has loaded, and after that the image view must hold a
            // drawable.
            waitFor(() -> first.findViewById(R.id.progress_view_ads).getVisibility() == View.GONE);
            assertNotNull(((android.widget.ImageView) first.findViewById(R.id.android_gridview_image_ads)).getDrawable());

            first.performClick();
            // Tapping an item opens the store page named by its url field.
            assertEquals("market://details?id=com.other.one", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Online, back opens PromoAdsActivity and HomeScreen stays. Offline, back shows an exit
     * dialog: its negative button only closes the dialog, and its positive button finishes
     * HomeScreen.
     */
    @Test
    public void backOpensThePromoScreenOnlineAndAnExitDialogOffline() {
        HomeScreen home = launch();
        home.onBackPressed();
        assertEquals(PromoAdsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());

        offline();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
