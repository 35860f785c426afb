// Stand-in for the app store's billing service (a billing service is not rebuilt): every
// purchase finishes unpaid.
package billing;

public class Billing {
	public interface Listener {
		void onPurchaseFinished(boolean paid);
	}

	/** Asks to buy the item; the answer is always unpaid. */
	public static void purchase(String sku, Listener listener) {
		listener.onPurchaseFinished(false);
	}
}
