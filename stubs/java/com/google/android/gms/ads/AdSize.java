// Stand-in for Google Mobile Ads (not served by any registry): no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner: the given width, about a sixth of it high, 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored here, unlike the SDK, which sizes by the screen.
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
