// Stand-in for the ad service's listener (no ad service here). a() loaded, b() opened,
// c() closed, d() left the app.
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
                a();
            }
        });
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
