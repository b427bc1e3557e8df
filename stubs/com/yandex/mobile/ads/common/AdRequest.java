// Stand-in for Yandex's Mobile Ads SDK (not served here): the ad request that BannerAdView.loadAd takes.
package com.yandex.mobile.ads.common;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
