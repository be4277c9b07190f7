package com.lanridor.kboxnewtran.exodownutils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.c.b.b.g2.k_2;
import c.c.b.b.g2.q;
import c.c.b.b.l2.d0;
import c.c.b.b.n2.n0;
import c.c.b.b.n2.w;

import com.app.download.util.DownloadUtil;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.DownItemActivity;

import java.util.List;

/**
 * A {@link DownloadService} for tracking demo downloads.
 */
public class DemoDownloadService extends DownloadService {

    private static final String CHANNEL_ID = "download_channel";

    public DemoDownloadService() {
        super(1, 1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name,
                0);
    }

    @NonNull
    @Override
    public q a() {
        q downloadManager = DownloadUtil.getDownloadManager(this);
        Context context = this;
        d0 helper = DownloadUtil.getDownloadNotificationHelper(context);
        DownloadNotificationListener downloadNotificationListener = new DownloadNotificationListener(this, helper, 2);
        downloadManager.a(downloadNotificationListener);
        return downloadManager;
    }

    @Override
    public PlatformScheduler b() {
        return n0.a_4 >= 21 ? new PlatformScheduler(this, /* jobId= */ 1) : null;
    }

    @NonNull
    @Override
    public Notification a(@NonNull List<k_2> downloads) {
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this, 0, new Intent(this, DownItemActivity.class), PendingIntent.FLAG_ONE_SHOT);
        return DownloadUtil.getDownloadNotificationHelper(this)
                .a(this, R.drawable.ic_download, pendingIntent, null, downloads);
    }

    public static final class DownloadNotificationListener implements q.d_2 {
        public final Context appContext;
        public final d0 helper;
        public int nextNotificationId;

        public DownloadNotificationListener(Context context, d0 helper, int firstNotificationId) {
            appContext = context.getApplicationContext();
            this.helper = helper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void a(q manager, k_2 download, @Nullable Exception exception) {
            Intent intent = new Intent(appContext, DownItemActivity.class);
            PendingIntent activity = PendingIntent.getActivity(
                    appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Notification notification;
            // 3: completed, 4: failed
            if (download.b == 3) {
                notification = helper.a(appContext, R.drawable.ic_download_done, activity, download.a.e);
            } else if (download.b == 4) {
                notification = helper.b(appContext, R.drawable.ic_download_done, activity, download.a.e);
            } else {
                return;
            }
            w.a(appContext, nextNotificationId++, notification);
        }
    }

}
