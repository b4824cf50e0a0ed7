package com.telrelix.PaymentSdkV2.Logic;

import java.util.ArrayList;

/**
 * A channel's payment result: 1 success, 2 failure, 4 cancel; the list starts with the charge point.
 */
public interface PaymentInnerCb {
	/**
	 * PaymentJoy hands params to the game as an array in this order.
	 */
	void InnerResult(int result, ArrayList<String> params);
}
