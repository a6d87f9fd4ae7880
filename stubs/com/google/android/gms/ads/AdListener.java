// Stand-in for the ad service's listener (no ad service here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdListener {
    /**
     * Reports a load as loaded, on the main thread as the service would.
     */
    void postLoaded() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdLoaded();
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
