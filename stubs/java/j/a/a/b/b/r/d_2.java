// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.b.r;

import java.util.Map;

/** The danmaku context: display settings and the factory that makes danmakus. */
public class d_2 {
    /** The danmaku factory. */
    public final Factory q = new Factory();
    public boolean duplicateMerging = true;
    public float scrollSpeedFactor = 1f;
    public float textScale = 1f;
    /** Maximum lines per danmaku type; null means no limit. */
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;

    /** Creates a context. */
    public static d_2 k() {
        return new d_2();
    }

    /** Duplicate merging. */
    public d_2 a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll speed factor. */
    public d_2 c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text scale. */
    public d_2 b(float scale) {
        textScale = scale;
        return this;
    }

    /** Maximum lines. */
    public d_2 b(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /** Overlapping prevented per type. */
    public d_2 a(Map<Integer, Boolean> pairs) {
        preventOverlapping = pairs;
        return this;
    }

    public static class Factory {
        /** Creates a danmaku of the given type. */
        public j.a.a.b.b.d_2 a(int type) {
            return new j.a.a.b.b.d_2(type);
        }
    }
}
