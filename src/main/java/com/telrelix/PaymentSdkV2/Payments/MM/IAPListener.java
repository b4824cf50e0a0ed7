/*
 * Receives purchase SDK callbacks and turns the billing result into an InnerResult call on the
 * given PaymentInnerCb. Status 102 or 104 gives result 1 with the charge index, and any other
 * status gives result 2. setChargeIndex must be called before billing finishes so that the success
 * list carries the right index. Init completion is forwarded to IAPHandler as INIT_FINISH, while
 * the download, apply, query and unsubscribe callbacks are empty.
 */
package com.telrelix.PaymentSdkV2.Payments.MM;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

public class IAPListener implements OnPurchaseListener {

	private IAPHandler iapHandler;
	private Context context;
	private PaymentInnerCb mCb;
	private ProgressDialog mDialog;
	private final String TAG = "IAPListener";
	private String chargeIndex;

	public IAPListener(Context aContext, IAPHandler iapHandler,
			PaymentInnerCb cb, ProgressDialog dialog) {

		this.iapHandler = iapHandler;
		this.context = aContext;
		mCb = cb;
		mDialog = dialog;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.e("IAPListener chargeIndex ==>", chargeIndex + "");
		Log.e(TAG, "billing finish, status code = " + code);

		iapHandler.obtainMessage(IAPHandler.BILL_FINISH);

		// Only status codes 102 and 104 count as success; every other code reports failure.
		if (code == 102 || code == 104) {
			// 订购成功
			ArrayList<String> cbParam = new ArrayList<String>();
			cbParam.add(chargeIndex);
			cbParam.add("0");
			cbParam.add("0");
			cbParam.add("0");
			mCb.InnerResult(1, cbParam);
			Log.e(TAG, "计费成功");
		} else {
			// The failure list carries "0" in all four slots rather than the charge index.
			ArrayList<String> cbParam = new ArrayList<String>();
			cbParam.add("0");
			cbParam.add("0");
			cbParam.add("0");
			cbParam.add("0");
			mCb.InnerResult(2, cbParam);
			Log.e(TAG, "计费失败");
		}

	}

	@Override
	public void onInitFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.INIT_FINISH).sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {

	}

	@Override
	public void onUnsubscribeFinish(int code) {

	}

	/**
	 * Stores the index returned as the first element of the success list; until it is set, the
	 * value is null and the log prints "null".
	 */
	public void setChargeIndex(String chargeIndex) {
		this.chargeIndex = chargeIndex;
	}

}
