// Stand-in for the obfuscated Google Mobile Ads rewarded-ad classes (not served by any registry): no ad ever fills.
package c.c.b.c.a.i0;

import com.google.android.gms.ads.LoadAdError;

/** The load callback of a rewarded ad. */
public abstract class b_2 {
    /** The ad loaded. */
    public void a(a ad) {
    }

    /** The ad failed to load. */
    public void a(LoadAdError error) {
    }
}
