/*
 * Hashes strings with MD5 into uppercase hex and reads the app's version code. md5 encodes the
 * input as UTF-8, digests it and passes the 16 resulting bytes to toHex, giving 32 characters; a
 * null input fails with a NullPointerException.
 */
package app.display;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    public static final Md5Utils INSTANCE = new Md5Utils();

    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public final String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            // sneakyThrow rethrows the checked exception unchanged; the throw keyword here only
            // tells the compiler this path ends.
            throw Md5Utils.<RuntimeException>sneakyThrow(e);
        }
    }

    public final String toHex(byte[] bytes) {
        StringBuilder r = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign extension, so byte -1 gives (b >> 4) & 0xF = 15 and prints "FF".
            r.append(HEX_CHARS[(b >> 4) & 0xF]);
            r.append(HEX_CHARS[b & 0xF]);
        }
        return r.toString();
    }

    public final int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When the package lookup fails, the stack trace is printed and the fixed fallback 13 is
        // returned.
        return 13;
    }

    // Propagates a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
