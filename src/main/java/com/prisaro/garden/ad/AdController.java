/*
 * Holds three ad views and a region flag: loadAd makes one banner visible and requests an ad for
 * it, and hideAd hides all three.
 */
package com.prisaro.garden.ad;

import android.app.Application;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.nativeads.NativeAdView;

// Shows Yandex's banner in Russia and Google's elsewhere
public class AdController {

    private final AdView adView;
    private final BannerAdView bannerAdView;
    private final NativeAdView nativeAdView;
    /**
     * Set once by the caller; decides whether loadAd uses bannerAdView or adView.
     */
    private final boolean russian;

    public AdController(Application application, AdView adView, BannerAdView bannerAdView,
                        NativeAdView nativeAdView, boolean russian) {
        this.adView = adView;
        this.bannerAdView = bannerAdView;
        this.nativeAdView = nativeAdView;
        this.russian = russian;
    }

    public void loadAd() {
        // Only the chosen banner is made visible; the other one keeps whatever visibility it
        // already had.
        if (russian) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.loadAd(new com.yandex.mobile.ads.common.AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Sets all three views to GONE, so no ad takes layout space.
     */
    public void hideAd() {
        adView.setVisibility(View.GONE);
        bannerAdView.setVisibility(View.GONE);
        nativeAdView.setVisibility(View.GONE);
    }
}
