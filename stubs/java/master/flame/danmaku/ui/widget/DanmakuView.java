// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import j.a.a.a.c_2;
import j.a.a.b.b.d_2;

/** The danmaku view: keeps its state, its danmakus and its clock. */
public class DanmakuView extends View {
    public final List<d_2> danmakus = new ArrayList<>();
    public boolean prepared;
    public boolean started;
    public boolean paused;
    public j.a.a.b.b.r.d_2 danmakuContext;
    private c_2.d_2 callback;
    private long baseTime;
    private long resumedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c_2.d_2 callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's danmakus, then tells the callback. */
    public void a(j.a.a.b.c.a parser, j.a.a.b.b.r.d_2 context) {
        danmakuContext = context;
        danmakus.addAll(parser.setConfig(context).getDanmakus());
        prepared = true;
        if (callback != null) {
            callback.d();
        }
    }

    /** Drawing cache. */
    public void a(boolean enabled) {
    }

    /** Whether it is prepared. */
    public boolean h() {
        return prepared;
    }

    /** Starts from 0. */
    public void q() {
        started = true;
        paused = false;
        a(0L);
    }

    /** Pauses. */
    public void k() {
        baseTime = getCurrentTime();
        paused = true;
    }

    /** Resumes. */
    public void p() {
        if (paused) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    /** Seeks to a time, in ms. */
    public void a(long time) {
        baseTime = time;
        resumedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentTime() {
        return started && !paused ? baseTime + SystemClock.uptimeMillis() - resumedAt : baseTime;
    }

    /** Adds a danmaku. */
    public void b(d_2 danmaku) {
        danmakus.add(danmaku);
    }

    /** Releases: stops and drops the danmakus. */
    public void n() {
        prepared = false;
        started = false;
        paused = false;
        baseTime = 0;
        danmakus.clear();
    }
}
