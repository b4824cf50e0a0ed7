/*
 * Dispatches purchase SDK status messages by their what code, using the four constants declared
 * here; IAPListener posts INIT_FINISH through it. INIT_FINISH is the only case, and it does
 * nothing after the base handling. The constructor stores the callback and dialog it is given.
 */
package com.telrelix.PaymentSdkV2.Payments.MM;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.telrelix.PaymentSdkV2.Adapter.PaymentMM;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 0x2710;
	public static final int BILL_FINISH = 0x2711;
	public static final int QUERY_FINISH = 0x2712;
	public static final int UNSUB_FINISH = 0x2713;

	private String chargeIndex;
	private PaymentMM context;
	private PaymentInnerCb mCb;
	private ProgressDialog mDialog;

	public IAPHandler(PaymentInnerCb cb, ProgressDialog dialog) {
		mCb = cb;
		mDialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case IAPHandler.INIT_FINISH:
			break;

		}
	}

}
