/*
 * Connects an ExoPlayer DownloadManager to the app's own listeners. The constructor registers one
 * manager listener, and both its change and removal callbacks fan out to every registered Listener
 * without saying which download moved.
 */
package app.kbox.download.util;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.util.concurrent.CopyOnWriteArraySet;

// Tells its listeners whenever a download changes or is removed
public class DownloadTracker {
    public interface Listener {
        void onDownloadsChanged();
    }

    /**
     * A copy-on-write set lets a listener add or remove itself during notification without
     * breaking the loop, and it keeps a listener added twice only once.
     */
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    DownloadTracker(DownloadManager downloadManager) {
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception exception) {
                notifyListeners();
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                notifyListeners();
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onDownloadsChanged();
        }
    }
}
