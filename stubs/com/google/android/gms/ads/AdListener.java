// Stand-in for the ads SDK's listener: told when an interstitial was closed.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
