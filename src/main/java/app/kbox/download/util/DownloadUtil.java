/*
 * Builds the app's download objects once per process and hands every caller the same instances.
 * getDownloadManager creates the manager from the database provider and the download cache, and
 * the cache is built on that same provider, so the manager and the cache index share one database.
 * The tracker is created right after the manager, which is why getDownloadTracker first calls
 * getDownloadManager. The public getters are synchronized on the class, so two threads asking at
 * once get the same objects. Every object that keeps a context is given the application context.
 */
package app.kbox.download.util;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

// The one download manager of the app, with its cache and database (ExoPlayer's own database, which the downloads list reads too)
public final class DownloadUtil {
    // the channel DemoDownloadService creates
    private static final String CHANNEL_ID = "download_channel";

    private static DatabaseProvider databaseProvider;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadTracker downloadTracker;
    private static DownloadNotificationHelper notificationHelper;

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new DownloadNotificationHelper(context.getApplicationContext(), CHANNEL_ID);
        }
        return notificationHelper;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context.getApplicationContext(), getDatabaseProvider(context),
                    getDownloadCache(context), new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2));
            downloadTracker = new DownloadTracker(downloadManager);
        }
        return downloadManager;
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        // The tracker is only ever created inside getDownloadManager, so this call is what makes
        // it non-null on the first request.
        getDownloadManager(context);
        return downloadTracker;
    }

    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            // getExternalFilesDir returns null when shared storage is not available, and the cache
            // then falls back to the app's internal files folder.
            File folder = context.getExternalFilesDir(null);
            if (folder == null) {
                folder = context.getFilesDir();
            }
            // A SimpleCache locks its folder, and a second instance on the same folder fails, so
            // this must stay the only one. NoOpCacheEvictor never deletes entries, so downloaded
            // media stays until it is removed explicitly.
            downloadCache = new SimpleCache(new File(folder, "downloads"), new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    private static DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }
}
