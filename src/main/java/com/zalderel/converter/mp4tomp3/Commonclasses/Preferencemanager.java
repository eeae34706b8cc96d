/*
 * Application class that opens the "songcutter" preferences in onCreate and keeps them in static
 * fields for static accessors. Those accessors work only after onCreate has filled the fields, so
 * callers such as HomeScreen rely on the application having been created first.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Preferencemanager extends Application
{

    public Preferencemanager()
    {
        prefsName = "songcutter";
    }

    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;
    final String prefsName;

    @Override
    public void onCreate()
    {
        super.onCreate();
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }

    public static void setToday(int in)
    {
        preferencesEditor.putInt("today", in).commit();
    }

    public static int getToday()
    {
        return preferences.getInt("today", 0);
    }

    public static String getSaveLocation()
    {
        // Without a saved "location", the default is the external storage root with a trailing
        // slash appended.
        return preferences.getString("location", Environment.getExternalStorageDirectory().getPath() + "/");
    }

}
