/*
 * Tests PromoAdsActivity with a HomeScreen already built in each test's field, so that
 * HomeScreen's finishing can be seen when the promo screen exits the app. The feed test points the
 * promo feed at a local server. The button and back-press tests idle the main looper so posted
 * work runs before isFinishing is read.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import static com.zalderel.converter.mp4tomp3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalderel.converter.mp3videoconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromoAdsActivityTest {

    /**
     * Built before each test so the promo screen has a HomeScreen to close.
     */
    private final HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();

    private PromoAdsActivity open() {
        return Robolectric.buildActivity(PromoAdsActivity.class).setup().get();
    }

    @Test
    public void gridListsSlot20AppsAndOpensTheirStorePage() throws Exception {
        // Of three entries only Two survives: One is in slot 17 and Own is this app's package.
        HttpServer server = promoFeed("[" + feedEntry("com.other.one", 17, "One") + ","
                + feedEntry("com.other.two", 20, "Two") + "," + feedEntry(app().getPackageName(), 20, "Own") + "]");
        try {
            PromoAdsActivity promo = open();
            ViewGroup rows = (ViewGroup) ((ViewGroup) promo.findViewById(R.id.recyler_grid_ads)).getChildAt(0);
            // The grid should hold one row with one item once the feed is shown.
            waitFor(() -> rows.getChildCount() == 1);
            ViewGroup row = (ViewGroup) rows.getChildAt(0);
            assertEquals(1, row.getChildCount());
            View item = row.getChildAt(0);
            assertEquals("Two", ((TextView) item.findViewById(R.id.appname_gridview_ads)).getText().toString());
            waitFor(() -> item.findViewById(R.id.progress_view_ads).getVisibility() == View.GONE);
            item.performClick();
            assertEquals("market://details?id=com.other.two", shadowOf(promo).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void yesClosesHomeThroughItsHandlerAndItselfNoClosesOnlyItself() {
        PromoAdsActivity promo = open();
        promo.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.isFinishing());
        assertFalse(home.isFinishing());

        promo = open();
        // Yes is the button that also finishes the HomeScreen built in the field.
        promo.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        PromoAdsActivity promo = open();
        promo.onBackPressed();
        // The first press only warns with a toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the earlier press no longer counts, so the next press just warns again; a
        // third press right after it exits and finishes HomeScreen too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        promo.onBackPressed();
        assertFalse(promo.isFinishing());

        promo.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.isFinishing());
        assertTrue(home.isFinishing());
    }
}
