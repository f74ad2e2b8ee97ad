/*
 * Fills in the purchase hooks of BasePurchaseActivity with empty bodies, reports billing as
 * unavailable, and names the ad-free flag as the preference that records a purchase.
 */
package app.sounds;

import com.android.billingclient.api.ProductDetails;

import app.ads.Prefs;

public abstract class PurchaseCallbacks extends BasePurchaseActivity {

	@Override
	protected boolean isBillingAvailable() {
		return false;
	}

	@Override
	protected void onPremiumRestored() {}

	@Override
	protected void onPremiumPurchased() {}

	@Override
	protected void onPremiumLost() {}

	@Override
	protected Prefs.PrefKey<Boolean> purchaseFlag() {
		return Prefs.adFreeVersionPurchased;
	}

	@Override
	protected void onProductDetailsLoaded(ProductDetails productDetails) {}

	@Override
	public void onErrorDuringPurchase(int errorCode) {
	}

	@Override
	public void onNetworkErrorDuringPurchase() {
	}
}
