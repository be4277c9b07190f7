/*
 * Queues one download per selected item with the download service, using the activity as the
 * context for each call. The constructor only stores the list and name; startDownloads then walks
 * the list in order and sends one add request per item, so an empty list sends nothing.
 */
package app.display;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.exodownutils.DemoDownloadService;
import com.lanridor.kboxnewtran.model.ToDownListBean;

import java.util.ArrayList;

// Helper to enqueue downloads through DownloadService
public final class DownloadStarter {
    public final VidInfoActivity activity;
    public final ArrayList<ToDownListBean> selectedList;
    public final String videoName;

    public DownloadStarter(@NonNull VidInfoActivity vidInfoActivity,
                           @NonNull ArrayList<ToDownListBean> selectedList,
                           @NonNull String videoName) {
        this.activity = vidInfoActivity;
        this.selectedList = selectedList;
        this.videoName = videoName;
    }

    public final void startDownloads() {
        for (ToDownListBean item : selectedList) {
            // The request id joins the video name and file name with no separator, so "Show" and
            // "01.mp4" give "Show01.mp4".
            String fullName = videoName + item.getFilename();
            DownloadRequest request = new DownloadRequest.Builder(fullName, Uri.parse(item.getUrl())).build();
            DownloadService.sendAddDownload(activity, DemoDownloadService.class, request, false);
        }
    }
}
