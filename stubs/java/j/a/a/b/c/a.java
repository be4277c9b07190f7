// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.c;

import org.json.JSONArray;

import java.util.List;

import j.a.a.b.b.r.d_2;

/** The base danmaku parser: holds the loaded data and parses it once, through the subclass. */
public abstract class a {
    protected JSONArray dataSource;
    protected d_2 config;
    private List<j.a.a.b.b.d_2> danmakus;

    /** Loads a data source. */
    public a a(JSONArray source) {
        dataSource = source;
        return this;
    }

    public a setConfig(d_2 config) {
        this.config = config;
        return this;
    }

    public List<j.a.a.b.b.d_2> getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract List<j.a.a.b.b.d_2> parse();
}
