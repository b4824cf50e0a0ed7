package com.telrelix.PaymentSdkV2;

/**
 * The game's payment result: 1 success, 2 failure, 4 cancel; [0] the charge index, [1] the amount.
 */
public interface PaymentCb {
	/**
	 * params come straight from the channel's list. The KP channel sends four entries, the last
	 * two empty.
	 */
	void PaymentResult(int result, String[] params);
}
