// Stand-in for Google Mobile Ads (not served by any registry): no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that never receives an ad, so it stays empty. */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Empty here; the SDK loads an ad into the banner.
     */
    public void loadAd(AdRequest request) {
    }
}
