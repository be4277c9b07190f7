// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.b;

/** A danmaku (bullet comment). */
public class d_2 {
    public final int type;
    public long time;
    /** Text. */
    public CharSequence c;
    /** Text colour. */
    public int f;
    /** Text size. */
    public float k;
    /** Padding. */
    public int m;
    /** Priority. */
    public byte n;
    /** Live. */
    public boolean y;

    public d_2(int type) {
        this.type = type;
    }

    /** Sets the time, in ms. */
    public void c(long time) {
        this.time = time;
    }
}
