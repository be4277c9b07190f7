// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.parser;

import org.json.JSONArray;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** The base danmaku parser: holds the loaded data and parses it once, through the subclass. */
public abstract class BaseDanmakuParser {
    protected JSONArray dataSource;
    protected DanmakuContext config;
    private List<BaseDanmaku> danmakus;

    /** Loads a data source. */
    public BaseDanmakuParser load(JSONArray source) {
        // Takes the array itself; the library takes a data source.
        dataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        this.config = config;
        return this;
    }

    public List<BaseDanmaku> getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract List<BaseDanmaku> parse();
}
