// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.model;

/** A danmaku (bullet comment). */
public class BaseDanmaku {
    public final int type;
    public long time;
    public CharSequence text;
    public int textColor;
    public float textSize;
    public int padding;
    public byte priority;
    public boolean isLive;

    /**
     * Concrete here; the library's BaseDanmaku is abstract.
     */
    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the time, in ms. */
    public void setTime(long time) {
        this.time = time;
    }
}
