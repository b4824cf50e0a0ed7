package com.multimode_billing_sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Unicom SMS billing SDK. Billing answers unpaid (2) unless a test has called
 * setPaid(true); exit asks with a plain confirm dialog.
 */
public class MultiModePay {
	private static final MultiModePay instance = new MultiModePay();
	private boolean paid;

	public interface SMSCallBack {
		void ButtonCLick(int button);

		void SmsResult(int result, String message);
	}

	public static MultiModePay getInstance() {
		return instance;
	}

	/** For tests only: whether the next billings are paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setPhoneMessage(String message) {
	}

	public void setEnableSend(boolean enable) {
	}

	public void sms(Context context, String company, String serviceTel, String gameName, String payIndex,
			String ext, String code, String cpid, String appid, SMSCallBack callback) {
		callback.SmsResult(paid ? 1 : 2, paid ? "paid " + code : "unpaid " + code);
	}

	public void DismissProgressDialog() {
	}

	public void exit(Context context, final CuccExitPortraitDialog.CuccExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancleExit();
					}
				}).show();
	}
}
