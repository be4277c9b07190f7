/*
 * Reports whether an int maps to a known FormatProto.Format value, using one shared instance
 * created at class load.
 */
package app.ads.signal;

public final class FormatSupportChecker implements NumberVerifier {
  public static final NumberVerifier INSTANCE;

  @Override
  public final boolean isSupported(int format) {
    return FormatProto.Format.fromNumber(format) != null;
  }

  static {
    INSTANCE = new FormatSupportChecker();
  }
}
