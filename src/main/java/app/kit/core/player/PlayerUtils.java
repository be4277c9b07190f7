/*
 * Builds the data source factory the player uses for downloaded videos.
 */
package app.kit.core.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import app.kbox.download.util.DownloadUtil;

public final class PlayerUtils {
    // The data sources a downloaded video plays from: the download cache, read only
    public static DataSource.Factory buildCacheDataSourceFactory(Context context) {
        // Reads come from the download cache, and a null write sink factory keeps bytes fetched
        // upstream from being written into that cache.
        return new CacheDataSource.Factory()
                .setCache(DownloadUtil.getDownloadCache(context))
                .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(context))
                .setCacheWriteDataSinkFactory(null);
    }
}
