package com.zalderel.converter.mp4tomp3.Commonclasses;

/**
 * Process-wide static state shared between screens; all values return to these defaults when the
 * process restarts.
 */
public final class AppState {

    public static AppState instance;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * These stay zero until set; HomeScreen and PromoAdsActivity set them in onCreate.
     */
    public static int screenWidth = 0, screenHeight = 0;
    public static String storagePath = "/storage/emulated/0/";
    public static  int showRateDialog = 0;
    public static int showAds = 0;
}
