package com.telrelix.PaymentSdkV2.Adapter;

import android.content.Context;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

/**
 * A payment channel: initPay once with the channel's two strings and the result callback, then Pay
 * for each charge point.
 */
public abstract class PaymentPayImp {
	public abstract void Final();

	/**
	 * reserves are the charge point's fields after title and price, possibly none.
	 */
	public abstract void Pay(String title, String price, String chargeIndex, String... reserves);

	public abstract void doStart();

	public abstract void doStop();

	public abstract void doDestroy();

	/**
	 * PaymentJoy passes itself as cb, so results reach the activity's PaymentCb.
	 */
	public abstract boolean initPay(Context context, String channel, String value, PaymentInnerCb cb);
}
