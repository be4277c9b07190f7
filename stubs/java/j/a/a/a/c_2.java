// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.a;

/** The draw handler. */
public final class c_2 {
    /** Its callback. */
    public interface d_2 {
        /** Prepared. */
        void d();

        /** A danmaku was shown. */
        void a(j.a.a.b.b.d_2 danmaku);

        /** The timer moved. */
        void a(j.a.a.b.b.f_2 timer);

        /** Drawing finished. */
        void b();
    }
}
