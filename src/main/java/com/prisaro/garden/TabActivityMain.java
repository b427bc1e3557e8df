/*
 * Hosts the app's three-tab screen and the purchase that removes ads. onCreate builds the tabs and
 * pager, reads the saved "noADS" flag, creates the AdController and loads ads only while that flag
 * is 0, then opens the billing connection. Purchase results from the connection query, the
 * purchase flow and request code 1001 each update noADS, the preference of the same name and the
 * ad views together. Back presses return to the first tab, and leaving then needs a second press
 * within two seconds. onStart asks for notification permission through
 * TabActivityMainPermissionsDispatcher, which calls back into the two permission methods.
 */
package com.prisaro.garden;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.ActiveAndroid;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.prisaro.garden.ad.AdController;
import com.prisaro.garden.ad.IsoCountry;
import com.prisaro.garden.notif.DailyNotifyWorker;
import com.prisaro.garden.notif.SingleNotifyWorker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TabActivityMain extends AppCompatActivity
		implements DialogAbout.OnPurchaseListener {
	
	/**
	 * Passed to Util.isTimeMillisFromInstallationPassed as the waiting period before ads may load;
	 * onCreate and handlePurchases both use it.
	 */
	static final long DAYS = 0L;
	
	private PagerAdapter adapter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	
	/**
	 * 1 once the no-ads product is owned, else 0; kept equal to the "noADS" preference so the
	 * choice survives restarts.
	 */
	private int noADS = 0;
	
	/**
	 * Must equal the in-app product id in the store; both the details query in startPurchase and
	 * the ownership check in handlePurchases compare against it.
	 */
	private String SKU_NOADS = "noads";
	
	private BillingClient billingClient;
	
	boolean doubleBackToExitPressedOnce = false; // нажата ли кнопка назад ещё раз?

	private AdController mAdController;
	
	FloatingActionButton fabNoAds;
	private SharedPreferences prefs;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActiveAndroid is initialized before the layout is set and before any fragment is
		// created.
		ActiveAndroid.initialize(this);
		setContentView(R.layout.tab_activity_main);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read before the FAB and ad setup below, which both branch on it.
		noADS = prefs.getInt("noADS", 0);

		tabLayout = findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("\u0417\u0430\u0434\u0430\u0447\u0438"));
		tabLayout.addTab(tabLayout.newTab().setText("\u0417\u0430\u043c\u0435\u0442\u043a\u0438"));
		tabLayout.addTab(tabLayout.newTab().setText("\u0421\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0430"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		viewPager = findViewById(R.id.pager);
		// With three tabs, a limit of 3 keeps every tab's fragment alive, so switching tabs does
		// not recreate their views.
		viewPager.setOffscreenPageLimit(3);
		adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(adapter);

		// Swipes move the tab indicator through this listener, and taps move the pager through the
		// one below; both directions are needed to keep the two in step.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected (TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected (TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected (TabLayout.Tab tab) {
			}
		});

		Util.setInstallationTimeMillis(this);

		fabNoAds = findViewById(R.id.fab_noads);
		// Once the no-ads product is owned, the purchase button is hidden at start.
		if (noADS == 1) {
			fabNoAds.setVisibility(View.GONE);
		}
		fabNoAds.setOnClickListener(view -> onFragmentPurchase());

		// The country may be absent and come back null; calling equals on the literal keeps that a
		// plain false.
		String isoCountry = prefs.getString(IsoCountry.PREF_ISO_COUNTRY, null);
		mAdController = new AdController(
			getApplication(),
			findViewById(R.id.adView),
			findViewById(R.id.adViewYa),
			findViewById(R.id.native_ad_container),
			"RU".equals(isoCountry)
		);
		// Ads load here only when not bought and the installation-time check passes;
		// handlePurchases can still hide or load them once billing reports.
		if (0 == noADS && Util.isTimeMillisFromInstallationPassed(this, DAYS)) {
			Timber.d("noADS == 0");
			mAdController.loadAd();
		}

		// Billing starts after mAdController exists, because purchase results call hideAd or
		// loadAd on it.
		initializeBilling();

		// Schedule repeated notification
		DailyNotifyWorker.scheduleDailyNotification(this);

	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();
		
		switch (id) {
			case R.id.action_exit:
				// finish followed by System.exit(0) ends the whole process, not just this
				// activity.
				finish();
				System.exit(0);
				return true;
			case R.id.action_preference:
				Intent preference = new Intent(this, ActivityPreference.class);
				startActivity(preference);
				return true;
			case R.id.action_about:
				FragmentManager fm = getSupportFragmentManager();
				DialogAbout dialogAbout = new DialogAbout();
				dialogAbout.show(fm, "dialogAbout");
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentPurchase () {
		startPurchase();
	}


	@Override
	public void onBackPressed () {
		// On any other tab Back only returns to the first one; the double-press exit applies only
		// on the first tab.
		if (viewPager.getCurrentItem() != 0) {
			// Если выбран не первый таб, вернёмся к первому
			viewPager.setCurrentItem(0);
		} else {
			if (doubleBackToExitPressedOnce) { // если кнопку уже нажимали недавно
				super.onBackPressed();
				return;
			}
			
			doubleBackToExitPressedOnce = true;
			
			Toast.makeText(this, R.string.exit_notice, Toast.LENGTH_SHORT).show();
			
			// After 2000 ms the flag resets, so the second press must come within two seconds of
			// the toast.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run () {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
			
		}
	}
	
	// Listener, который сработает автоматом при обновлении покупок
	private final PurchasesUpdatedListener purchasesUpdatedListener =
			(billingResult, purchases) -> {
				// Only an OK result with a list reaches handlePurchases; cancellation and every
				// other error show the same failure toast.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
						&& purchases != null) {
					handlePurchases(purchases);
				} else if (billingResult.getResponseCode()
						== BillingClient.BillingResponseCode.USER_CANCELED) {
					// Handle an error caused by a user cancelling the purchase flow.
					Toast.makeText(TabActivityMain.this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
				} else {
					// Handle any other error codes.
					Toast.makeText(TabActivityMain.this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
				}
			};
	
	// Обработка покупки
	private void handlePurchases (List<Purchase> purchases) {
		Timber.d("purchases: %s", purchases);
		// Starts at 0, so a list with no purchased "noads" entry, including an empty one, turns
		// the flag off.
		int purchaseState = 0;

		for (Purchase purchase : purchases) {
			// Pending purchases are skipped, so ads stay until payment completes.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				continue;
			}
			List<String> skus = purchase.getSkus();
			Timber.d("purchase.getSkus() %s", purchase.getSkus());
			for (String sku: skus) {
				if (sku.equals(SKU_NOADS)) {
					purchaseState = 1;
					// Each owned no-ads purchase is also acknowledged here.
					acknowledgeIfNeeded(purchase);
				}
			}
		}

		// Only a change is saved and acted on: e.g. saved 0 and a purchase reports 1, so the
		// preference is written and hideAd runs; the same value again does nothing.
		if(purchaseState != noADS) {
			noADS = purchaseState;
			prefs.edit().putInt("noADS", noADS).apply();
			if (noADS == 1) {
				mAdController.hideAd();
			} else if (noADS == 0 && Util.isTimeMillisFromInstallationPassed(TabActivityMain.this.getApplicationContext(), DAYS)) {
				mAdController.loadAd();
			}

		}
	}

	private void acknowledgeIfNeeded (Purchase purchase) {
		// Already acknowledged purchases and a client not yet built are skipped; the
		// acknowledgement result is only logged.
		if (purchase.isAcknowledged() || billingClient == null) {
			return;
		}
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
		billingClient.acknowledgePurchase(params, ackResult ->
				Timber.d("acknowledgePurchase responseCode=%d", ackResult.getResponseCode()));
	}

	public void initializeBilling() {
		// enablePendingPurchases lets pending purchases be delivered; handlePurchases ignores them
		// until they reach PURCHASED.
		billingClient = BillingClient.newBuilder(this)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished (BillingResult billingResult) {
				Timber.d("billingResult.getResponseCode() %d", billingResult.getResponseCode());
				// On each successful connection, owned in-app items are queried and reconciled,
				// which restores the flag after the preference has been cleared.
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, ((billingResult1, purchases) -> {
						handlePurchases(purchases);
					}));

				}
			}

			// Left empty, so no reconnect is attempted and purchases are not re-queried until the
			// next onCreate.
			@Override
			public void onBillingServiceDisconnected () {
			}
		});
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Timber.d("onActivityResult " + requestCode + " " + resultCode);
		
		// The result carries purchase JSON in the "INAPP_PURCHASE_DATA" extra.
		if (requestCode == 1001) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					// getString throws JSONException when "productId" is missing, which leads to
					// the failure toast instead of granting no-ads.
					jo.getString("productId");
					noADS = 1;
					mAdController.hideAd();
					
					Toast.makeText(this, R.string.action_noads_ok, Toast.LENGTH_LONG).show();
					
					// The default preferences are the same file as prefs, so this writes the value
					// onCreate reads.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putInt("noADS", noADS);
					editor.apply();
					
				} catch (JSONException e) {
					Toast.makeText(this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}

	public void startPurchase() {
		try {
			// Должен совпадать с SKU, указанным в списке продуктов. надо скопировать этот SKU внутрь программы.
			List<String> skuList = new ArrayList<>();
			skuList.add(SKU_NOADS);

			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

			// The reply comes asynchronously; the first detail whose id matches SKU_NOADS launches
			// the purchase screen, and the return leaves the callback so at most one flow starts.
			// The outcome arrives later in purchasesUpdatedListener.
			billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
				if (skuDetailsList != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						Timber.d(" skuDetails.getSku() = %s", skuDetails.getSku());
						if (SKU_NOADS.equals(skuDetails.getSku())) {
							BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
									.setSkuDetails(skuDetails)
									.build();
							int responseCode = billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
							Timber.d(" billingClient responseCode=%s", responseCode);
							return;
						}
					}
				}
			});

		} catch (Exception e) {
			// Only exceptions from building and sending the query land here; the callback runs
			// later, outside this try.
			Toast.makeText(this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
			Timber.e(e);
		}
	}

	public void toast (String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public void toast (String msg,int time) {
		// Null or empty messages are dropped; posting through runOnUiThread lets other threads
		// call this.
		if (msg == null || msg.isEmpty())
			return;
		runOnUiThread(() -> Toast.makeText(this, msg, time).show());
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start: when missing, the dispatcher asks for it; when granted, the
		// notification channel is created. A grant made through the dialog creates the channel
		// only at the next onStart, since onNotificationsPermissionAllowed only logs.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
			!= PackageManager.PERMISSION_GRANTED) {
			// Request the permission
			TabActivityMainPermissionsDispatcher.onNotificationsPermissionAllowedWithPermissionCheck(this);
		} else {
			SingleNotifyWorker.createNotificationChannel(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets the dispatcher match its own request code and call the allowed or denied
		// method.
		TabActivityMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Called by the dispatcher once the permission is held; it only logs.
	 */
	public void onNotificationsPermissionAllowed() {
		Timber.d("OnNotificationsPermissionAllowed");
	}

	public void onNotificationsPermissionDenied() {
		Timber.d("OnNotificationsPermissionDenied");
	}
}
