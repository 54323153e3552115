// Stand-in for the ad service: a banner view that keeps its unit id and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Does nothing here, whereas the real AdView fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        destroyed = true;
    }
}
