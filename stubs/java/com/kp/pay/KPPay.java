package com.kp.pay;

import android.app.Activity;

/**
 * Stand-in for the KP pay service: a payment answers unpaid unless a test has called setPaid(true).
 */
public class KPPay {
	private static boolean paid;

	public interface PayCallback {
		void onPayResult(boolean paid);
	}

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void startPay(Activity activity, String waresid, String chargePoint, String quantity,
			String price, PayCallback callback) {
		callback.onPayResult(paid);
	}
}
