/*
 * Runs ExoPlayer offline downloads as an Android foreground service, taking the shared
 * DownloadManager and DownloadNotificationHelper from DownloadUtil. While downloads are active,
 * the base service calls getForegroundNotification to build a progress notification that opens
 * DownItemActivity when tapped. Each call to getDownloadManager also attaches a
 * DownloadNotificationListener, which posts its own notification whenever a download completes or
 * fails. On API 21 and above, a PlatformScheduler lets the system resume downloads once their
 * requirements are met; below that, no scheduler is supplied.
 */
package com.lanridor.kboxnewtran.exodownutils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;

import app.kbox.download.util.DownloadUtil;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.DownItemActivity;

import java.util.List;

/**
 * A {@link DownloadService} for tracking demo downloads.
 */
public class DemoDownloadService extends DownloadService {

    /**
     * Passed to the base class along with the channel name resource, so the base class can create
     * the notification channel.
     */
    private static final String CHANNEL_ID = "download_channel";

    public DemoDownloadService() {
        // The foreground progress notification uses id 1, and the channel has no description
        // resource (0). The listener's ids start at 2 so they never replace it.
        super(1, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name,
                0);
    }

    @NonNull
    @Override
    public DownloadManager getDownloadManager() {
        DownloadManager downloadManager = DownloadUtil.getDownloadManager(this);
        DownloadNotificationHelper helper = DownloadUtil.getDownloadNotificationHelper(this);
        // A first id of 2 keeps completed and failed notifications separate from the foreground
        // notification, which uses id 1.
        DownloadNotificationListener downloadNotificationListener = new DownloadNotificationListener(this, helper, 2);
        downloadManager.addListener(downloadNotificationListener);
        return downloadManager;
    }

    @Override
    public PlatformScheduler getScheduler() {
        // PlatformScheduler is built on JobScheduler, which needs API 21. Returning null tells the
        // base service to run without a scheduler.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, /* jobId= */ 1) : null;
    }

    @NonNull
    @Override
    public Notification getForegroundNotification(@NonNull List<Download> downloads) {
        // The foreground notification always uses request code 0. The listener below uses a
        // per-notification code instead.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this, 0, new Intent(this, DownItemActivity.class), PendingIntent.FLAG_ONE_SHOT);
        // Passing null as the message lets the helper build the text and progress from the
        // downloads list alone.
        return DownloadUtil.getDownloadNotificationHelper(this)
                .buildProgressNotification(this, R.drawable.ic_download, pendingIntent, null, downloads);
    }

    /**
     * Posts a separate completed or failed notification for each finished download, using ids that
     * increase from the one given to the constructor.
     */
    public static final class DownloadNotificationListener implements DownloadManager.Listener {
        public final Context appContext;
        public final DownloadNotificationHelper helper;
        /**
         * Goes up by one after each posted notification. For example, the first finished download
         * is posted as 2 and the next as 3, so earlier ones are not overwritten.
         */
        public int nextNotificationId;

        public DownloadNotificationListener(Context context, DownloadNotificationHelper helper, int firstNotificationId) {
            // Keeps the application context rather than the service, so the listener holds no
            // reference to the service itself.
            appContext = context.getApplicationContext();
            this.helper = helper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception exception) {
            Intent intent = new Intent(appContext, DownItemActivity.class);
            // Uses the current notification id as the request code, so each posted notification
            // gets its own PendingIntent.
            PendingIntent activity = PendingIntent.getActivity(
                    appContext, nextNotificationId, intent, PendingIntent.FLAG_ONE_SHOT);
            Notification notification;
            // Only the completed and failed states post a notification, labelled with
            // download.request.id. Every other state returns early and uses up no id.
            if (download.state == Download.STATE_COMPLETED) {
                notification = helper.buildDownloadCompletedNotification(appContext, R.drawable.ic_download_done, activity, download.request.id);
            } else if (download.state == Download.STATE_FAILED) {
                notification = helper.buildDownloadFailedNotification(appContext, R.drawable.ic_download_done, activity, download.request.id);
            } else {
                return;
            }
            NotificationUtil.setNotification(appContext, nextNotificationId++, notification);
        }
    }

}
