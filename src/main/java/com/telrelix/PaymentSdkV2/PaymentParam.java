package com.telrelix.PaymentSdkV2;

/**
 * What to charge: the charge point's index in the payment config.
 */
public class PaymentParam {
	private int chargeIndex;

	/**
	 * Any int. A charge happens only if the payment config has that key.
	 */
	public PaymentParam(int chargeIndex) {
		this.chargeIndex = chargeIndex;
	}

	public int getChargeIndex() {
		return chargeIndex;
	}
}
