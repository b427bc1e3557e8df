/*
 * Tests how the network country chooses the banner, and how a no-ads purchase hides every ad and
 * stores noADS as 1. The purchase can come through the billing listener or through an activity
 * result with request code 1001. Each check restarts the app through App.onCreate and startMain.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** The no-ads purchase and the ads. */
public class PurchaseAdsTest extends AppTestCase {

    /**
     * Purchase JSON for product noads, with purchaseState 0 and acknowledged true, used as a
     * completed purchase.
     */
    private static final String BOUGHT = "{\"orderId\":\"o1\",\"packageName\":\"com.prisaro.garden\","
            + "\"productId\":\"noads\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t1\","
            + "\"acknowledged\":true}";

    private TabActivityMain activity;

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Three digits for adView, adViewYa and native_ad_container, each 1 when visible; "010" means
     * only adViewYa shows.
     */
    private String shownAds() {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.adView, R.id.adViewYa, R.id.native_ad_container}) {
            shown.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    /** Android starts the process in the given country: App.onCreate, then the launcher activity. */
    private void startIn(String country) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso(country);
        // Reruns App.onCreate so the new country is picked up before the activity starts.
        app.onCreate();
        activity = startMain();
    }

    private void purchasesUpdated(int code, Purchase purchase) throws Exception {
        // The listener is a private field, so it is read by reflection and called as billing would
        // call it.
        Field f = TabActivityMain.class.getDeclaredField("purchasesUpdatedListener");
        f.setAccessible(true);
        ((PurchasesUpdatedListener) f.get(activity)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(code).build(),
                purchase == null ? null : Collections.singletonList(purchase));
        idle();
    }

    @Test
    public void theCountryPicksTheBanner() {
        startIn("ru");
        // The code is stored upper-cased.
        assertEquals("RU", prefs().getString("pref_iso_country", null));
        assertEquals("010", shownAds());

        startIn("de");
        assertEquals("100", shownAds());

        // An empty code ends as PREF_UNKNOWN, which shows the same banner as a non-Russian
        // country.
        startIn("");
        assertEquals(Const.PREF_UNKNOWN, prefs().getString("pref_iso_country", null));
        assertEquals("100", shownAds());
    }

    @Test
    public void aBoughtPurchaseHidesTheAdsForGood() throws Exception {
        startIn("ru");
        // A cancelled purchase shows the failure toast and keeps the banner.
        purchasesUpdated(BillingClient.BillingResponseCode.USER_CANCELED, null);
        assertEquals(app.getString(R.string.action_noads_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("010", shownAds());

        purchasesUpdated(BillingClient.BillingResponseCode.OK, new Purchase(BOUGHT, "sig"));
        // Success stores noADS as 1 and hides all three views.
        assertEquals(1, prefs().getInt("noADS", 0));
        assertEquals("000", shownAds());

        // A fresh start reads noADS and shows no ads and no no-ads button.
        startIn("ru");
        assertEquals("000", shownAds());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_noads).getVisibility());
    }

    @Test
    public void anOldStylePurchaseResultHidesTheAds() {
        startIn("de");
        // Data that is not JSON fails and leaves adView shown.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        assertEquals(app.getString(R.string.action_noads_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("100", shownAds());

        // The same purchase JSON as on the billing path succeeds here too.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", BOUGHT));
        assertEquals(app.getString(R.string.action_noads_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt("noADS", 0));
        assertEquals("000", shownAds());
    }
}
