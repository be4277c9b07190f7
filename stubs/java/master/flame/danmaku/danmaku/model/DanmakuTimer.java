// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.model;

/** The danmaku timer. */
public class DanmakuTimer {
}
