// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.b;

/** The danmaku timer. */
public class f_2 {
}
