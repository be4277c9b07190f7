// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.a;

/** The danmaku data could not be read. */
public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }
}
