package com.telrelix.PaymentSdkV2.Logic;

/**
 * The payment hub's shared settings.
 */
public class PaymentConfig {
	private static PaymentConfig instance;
	private boolean postData;

	public static synchronized PaymentConfig getInstance() {
		if (instance == null) {
			instance = new PaymentConfig();
		}
		return instance;
	}

	/**
	 * Whether the last payment's data is to be posted (it went through).
	 */
	public void setPostData(boolean postData) {
		this.postData = postData;
	}
}
