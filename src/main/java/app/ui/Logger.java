/*
 * Routes log calls to a single static Printer that the app plugs in; until printer is set, every
 * call is dropped silently. Each method passes tag, message and parameters straight through
 * unchanged.
 */
package app.ui;

public class Logger {
    public static Printer printer = null;

    public static void debug(String tag, String msg, Object... params) {
        if (printer != null) {
            // debug maps to the Printer's verbose level, not a separate debug method.
            printer.verbose(tag, msg, params);
        }
    }

    public static void info(String tag, String msg, Object... params) {
        if (printer != null) {
            printer.info(tag, msg, params);
        }
    }

    public static void warn(String tag, String msg, Object... params) {
        if (printer != null) {
            printer.warn(tag, msg, params);
        }
    }

    public static void error(String tag, String msg, Object... params) {
        if (printer != null) {
            printer.error(tag, msg, params);
        }
    }

    public static void logThrowable(String tag, Throwable t, String msg, Object... params) {
        if (printer != null) {
            printer.logThrowable(tag, t, msg, params);
        }
    }

    /**
     * Implementations decide how msg and params are combined and where the output goes.
     */
    public interface Printer {

        void info(String tag, String msg, Object... params);

        void verbose(String tag, String msg, Object... params);

        void warn(String tag, String msg, Object... params);

        void error(String tag, String msg, Object... params);

        void logThrowable(String tag, Throwable t, String msg, Object... params);
    }
}
