// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.loader;

/** The danmaku data could not be read. */
public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
