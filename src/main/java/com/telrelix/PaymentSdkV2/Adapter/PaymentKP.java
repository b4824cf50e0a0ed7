/*
 * Launches PaymentKPActivity to carry out a purchase, and that activity reports the outcome
 * through the static mCb assigned just before launch. initPay only stores its arguments. Pay puts
 * the stored value (as waresid), the charge point, the quantity and the price into the Intent
 * extras.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Payments.KP.PaymentKPActivity;

public class PaymentKP extends PaymentPayImp {

	private Context	mContext			= null;

	private String	mChannelId			= null;
	private String	mCpId				= null;
	private PaymentInnerCb	mCb					= null;
	private String	TAG					= "PaymentKP";

	@Override
	public void Final() {

	}

	@Override
	public void Pay(String count, String price, String chargePoint,String... channel) {

		// Static handoff: the activity reads whichever callback the most recent Pay assigned.
		PaymentKPActivity.mCb = mCb;

		Intent i = new Intent(mContext, PaymentKPActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("waresid", mChannelId);
		bundle.putString("ChargePoint", chargePoint);
		bundle.putString("Quantity", count);
		bundle.putString("price", price);
		i.putExtras(bundle);
		if (mContext != null) {
			mContext.startActivity(i);
		} else
			Log.e(TAG, " Activity is null !!!");
	}

	@Override
	public void doDestroy() {

	}

	@Override
	public void doStart() {

	}

	@Override
	public void doStop() {

	}

	@Override
	public boolean initPay(Context context, String channel, String value,
			PaymentInnerCb cb) {
		mContext = context;
		// value, not channel, is the field Pay later sends as waresid.
		mChannelId = value;
		mCpId = channel;
		mCb = cb;

		return true;
	}

}
