package com.telrelix.PaymentSdkV2.Payments.DX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Hears whether an SMS went out: tells the handler arg1 1 when sent, else 0, and stops listening.
 */
public class SendReceiver extends BroadcastReceiver {
	private Handler handler;

	public SendReceiver(ProgressDialog dialog, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistered first: each receiver serves a single send.
		context.unregisterReceiver(this);
		Message msg = handler.obtainMessage();
		// Only RESULT_OK counts as sent; every other code gives 0.
		msg.arg1 = getResultCode() == Activity.RESULT_OK ? 1 : 0;
		handler.sendMessage(msg);
	}
}
