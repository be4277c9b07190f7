// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** The danmaku view: keeps its state, its danmakus and its clock. */
public class DanmakuView extends View {
    public final List<BaseDanmaku> danmakus = new ArrayList<>();
    public boolean prepared;
    public boolean started;
    public boolean paused;
    public DanmakuContext danmakuContext;
    private DrawHandler.Callback callback;
    private long baseTime;
    private long resumedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's danmakus, then tells the callback. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        // Parses and calls prepared at once on this thread, unlike the library, which prepares on
        // its draw thread.
        danmakus.addAll(parser.setConfig(context).getDanmakus());
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts from 0. */
    public void start() {
        started = true;
        paused = false;
        seekTo(0L);
    }

    public void pause() {
        baseTime = getCurrentTime();
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    /** Seeks to a time, in ms. */
    public void seekTo(long time) {
        baseTime = time;
        resumedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentTime() {
        return started && !paused ? baseTime + SystemClock.uptimeMillis() - resumedAt : baseTime;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    /** Releases: stops and drops the danmakus. */
    public void release() {
        prepared = false;
        started = false;
        paused = false;
        baseTime = 0;
        danmakus.clear();
    }
}
