// Stand-in for Google Mobile Ads (not served by any registry): no ad ever fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }
}
