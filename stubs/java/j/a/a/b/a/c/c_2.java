// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.a.c;

/** Creates danmaku loaders. */
public final class c_2 {
    /** AcFun's JSON format. */
    public static final String b = "acfun";

    /** The loader for a format; only AcFun's is here. */
    public static a a(String tag) {
        return b.equals(tag) ? new a() : null;
    }
}
