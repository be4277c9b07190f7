// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** The draw handler. */
public final class DrawHandler {
    /** Its callback. */
    public interface Callback {
        /** Prepared. */
        void prepared();

        /** A danmaku was shown. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The timer moved. */
        void updateTimer(DanmakuTimer timer);

        /** Drawing finished. */
        void drawingFinished();
    }
}
