package com.telrelix.PaymentSdkV2.Payments;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

/**
 * Holds the result callback of the channel that was set up last.
 */
public class PaycbHolder {
	private static final PaycbHolder instance = new PaycbHolder();
	private PaymentInnerCb cb;

	public static PaycbHolder getInstance() {
		return instance;
	}

	/**
	 * Each init replaces the earlier callback, so only the last channel's is kept.
	 */
	public void init(PaymentInnerCb cb) {
		this.cb = cb;
	}
}
