// Stand-in for the ad service's pop-up ad (no ad service here): every load is reported loaded;
// show() shows nothing and reports the ad closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.postLoaded();
    }

    public void show() {
        listener.onAdClosed();
    }
}
