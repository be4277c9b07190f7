/*
 * Holds one process-wide boolean flag, true until set otherwise. The Companion instance only
 * forwards to the static accessors, so both access paths read and write the same field.
 */
package app.display;

public final class GlobalFlags {
    public static final Companion Companion = new Companion();
    public static boolean enabled = true;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isEnabled() {
            return GlobalFlags.isEnabled();
        }

        public final void setEnabled(boolean value) {
            GlobalFlags.setEnabled(value);
        }
    }
}
