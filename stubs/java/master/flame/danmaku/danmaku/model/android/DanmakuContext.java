// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** The danmaku context: display settings and the factory that makes danmakus. */
public class DanmakuContext {
    public final Factory mDanmakuFactory = new Factory();
    public boolean duplicateMerging = true;
    public float scrollSpeedFactor = 1f;
    public float textScale = 1f;
    /** Maximum lines per danmaku type; null means no limit. */
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        textScale = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /** Overlapping prevented per type. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping = pairs;
        return this;
    }

    /** The danmaku factory. */
    public static class Factory {
        public BaseDanmaku createDanmaku(int type) {
            // Any type gives a plain BaseDanmaku here; the library makes a subclass per type.
            return new BaseDanmaku(type);
        }
    }
}
