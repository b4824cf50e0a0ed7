package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the MM purchase SDK. init finishes at once; an order finishes unpaid (401) unless a
 * test has called setPaid(true) (102).
 */
public class Purchase {
	private static final Purchase instance = new Purchase();
	private boolean paid;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: whether the next orders are paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(100);
	}

	public void order(Context context, String payCode, int count, String exData, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		listener.onBillingFinish(paid ? 102 : 401, result);
	}
}
