/*
 * Lists the device's external videos from the media store in a swipe-to-refresh list and opens the
 * tapped video's file path in VideoClipperActivity. onCreate checks the write-storage permission,
 * wires the list and its click handler, then starts LoadVideosTask. The task builds its
 * CursorLoader on the UI thread, runs the query on a worker thread, and hands the resulting cursor
 * to both the adapter and the activity's cursor field. The click handler reads that shared field,
 * so clicks depend on the task having finished.
 */
package com.zalderel.converter.mp4tomp3;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.converter.mp3videoconverter.R;
import com.zalderel.converter.mp4tomp3.permissions.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.h;

import java.util.Random;

public class FileChooserActivity extends d {

    /**
     * Evaluated once when the class loads; MyWork and SettingsActivity fall back to this path when
     * no music folder preference is stored.
     */
    public static final String musicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();

    TextView emptyView;
    ListView videoListView;
    private VideoListAdapter adapter;
    private LoadVideosTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set only in LoadVideosTask.onPostExecute to the same cursor the adapter shows, so a list
     * position is also a cursor row; it stays null until the query returns.
     */
    Cursor cursor;

    PermissionHelper permissionHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        String writeExternalStoragePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = {writeExternalStoragePermission};

        permissionHelper = new PermissionHelper(this, permissions);
        if (!permissionHelper.hasPermissions()) android.support.v4.b.a.a(this, permissions);

        emptyView = (TextView) findViewById(R.id.video_list_empty_tv);
        videoListView = (ListView) findViewById(R.id.video_list);
        adapter = new VideoListAdapter(this);
        videoListView.setAdapter(adapter);

        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on the load having finished, because cursor is null before onPostExecute
                // runs.
                cursor.moveToPosition(i);
                // DATA holds the video's file path, which is passed on as the "video_path" extra.
                int videoDataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String videoPath = cursor.getString(videoDataColumnIndex);
                Intent intent = new Intent(FileChooserActivity.this, VideoClipperActivity.class);
                intent.putExtra("video_path", videoPath);
                startActivity(intent);
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_videos);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.b() {
                @Override public void a() {
                    refreshVideos();
                }
            });
            swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorHyperLink, R.color.colorAccent);
        }

        loadTask = new LoadVideosTask();
        // doInBackground never reads the arguments 1 and 0; all query setup happens in
        // onPreExecute.
        loadTask.execute(1, 0);


        // Load an interstitial ad on about half of the visits
        int randomInt = new Random().nextInt(2);
        if (randomInt == 1) {
          final   h interstitialAd = new h(this);
            interstitialAd.a(this.getString(R.string.interstitial_ad));
            AdRequest adRequest = new AdRequest.Builder().a();
            interstitialAd.a(adRequest);
            interstitialAd.a(new AdListener() {
                @Override public void a() {
                    interstitialAd.a();
                }
            });
        }
    }

    /**
     * Only stops the refresh indicator and does not rerun LoadVideosTask, so the list keeps the
     * cursor loaded in onCreate. The Handler is created on the main thread, so
     * setRefreshing(false) runs after the current gesture or menu event finishes.
     */
    private void refreshVideos() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loaded cursor.
        adapter.changeCursor(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_file_chooser, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Goes through the same refreshVideos as the swipe gesture.
            case R.id.action_refresh:
                refreshVideos();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

        }
        // Items not handled above fall back to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the raw AsyncTask type, so doInBackground takes and returns Object and onPostExecute
     * must cast the result back to Cursor.
     */
    public final class LoadVideosTask extends AsyncTask {

        private CursorLoader cursorLoader;

        /**
         * Only these four columns are queried; the click handler reads DATA from them.
         */
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
        };

        @Override protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The null selection returns every
            // external video row, and the rows are sorted by display name descending, so "b.mp4"
            // comes before "a.mp4".
            cursorLoader = new CursorLoader(FileChooserActivity.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Video.Media.DISPLAY_NAME
                            + " DESC");
        }

        @Override public Object doInBackground(Object[] objects) {
            // The query runs synchronously here on the worker thread.
            return cursorLoader.loadInBackground();
        }

        @Override protected void onPostExecute(Object o) {
            Cursor cursor = (Cursor) o;
            super.onPostExecute(cursor);
            // Stored before the adapter gets the cursor, so the click handler and the list read
            // the same rows.
            FileChooserActivity.this.cursor = cursor;
            // Stays shown when the query returns no rows.
            if (emptyView != null) emptyView.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }
}
