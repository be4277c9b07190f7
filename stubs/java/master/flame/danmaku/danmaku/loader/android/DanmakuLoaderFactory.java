// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.loader.android;

/** Creates danmaku loaders. */
public final class DanmakuLoaderFactory {
    /** AcFun's JSON format. */
    public static final String TAG_ACFUN = "acfun";

    /** The loader for a format; only AcFun's is here. */
    public static AcFunDanmakuLoader create(String tag) {
        return TAG_ACFUN.equals(tag) ? new AcFunDanmakuLoader() : null;
    }
}
