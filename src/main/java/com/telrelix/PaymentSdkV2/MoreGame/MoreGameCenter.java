package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;

/**
 * A more-games centre, with its configured reserve.
 */
public abstract class MoreGameCenter {
	/**
	 * PaymentJoy.init fills this from ct_reserve1 in the more-games config. It is null when that
	 * key is absent.
	 */
	public String ct_reserve1;

	public abstract void enterGameCenter(Activity context);
}
