// Stand-in for the obfuscated Google Mobile Ads rewarded-ad classes (not served by any registry): no ad ever fills.
package c.c.b.c.a.i0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.c.b.c.a.p;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/** A rewarded ad. */
public abstract class a {
    /** Loads an ad: the load always fails. */
    public static void a(Context context, String adUnitId, AdRequest request, b_2 callback) {
        // Unlike the Mobile Ads SDK, no request is sent. The failure is posted to the main looper,
        // so it arrives after this returns.
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new LoadAdError()));
    }

    /** Shows the ad and reports the reward. */
    public abstract void a(Activity activity, p listener);
}
