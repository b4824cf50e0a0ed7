package com.telrelix.PaymentSdkV2.Payments.KP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kp.pay.KPPay;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

import java.util.ArrayList;

/**
 * The KP channel's pay screen: shows the order from its extras, pays it through the KP pay service
 * and reports to mCb (1 paid, 2 not paid or cancelled).
 */
public class PaymentKPActivity extends Activity {
	/**
	 * Static, and report dereferences it, so it must be set before this activity starts.
	 */
	public static PaymentInnerCb mCb;
	private String chargePoint;
	private String price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		final String waresid = i.getStringExtra("waresid");
		final String quantity = i.getStringExtra("Quantity");
		chargePoint = i.getStringExtra("ChargePoint");
		price = i.getStringExtra("price");
		// Not cancelable, so the dialog closes only through a button, and each button leads to a
		// report.
		new AlertDialog.Builder(this).setCancelable(false).setTitle("订单")
				.setMessage("商品：" + waresid + "\n计费点：" + chargePoint + "\n数量：" + quantity + "\n价格：" + price)
				.setPositiveButton("支付", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						KPPay.startPay(PaymentKPActivity.this, waresid, chargePoint, quantity, price,
								new KPPay.PayCallback() {
									public void onPayResult(boolean paid) {
										// A failed payment and a cancel both report 2; this screen
										// never sends 4.
										report(paid ? 1 : 2);
									}
								});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						report(2);
					}
				}).show();
	}

	/**
	 * Four entries: the charge point, the price, then two empty strings. The screen finishes after
	 * each report.
	 */
	private void report(int result) {
		ArrayList<String> cbParam = new ArrayList<String>();
		cbParam.add(chargePoint);
		cbParam.add(price);
		cbParam.add("");
		cbParam.add("");
		mCb.InnerResult(result, cbParam);
		finish();
	}
}
