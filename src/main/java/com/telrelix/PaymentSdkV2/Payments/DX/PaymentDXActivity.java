/*
 * Runs an SMS billing flow: onCreate reads the code, number, price and charge id from the
 * launching intent, asks the user to confirm, then sends price messages one at a time and reports
 * the outcome through the static PaymentInnerCb. Each message body is smsCode followed by the
 * current sendnum. sendSMS asks SmsManager to broadcast "com.telrelix.Order" when each send
 * completes, for the SendReceiver built with mHandler. mHandler treats arg1 == 1 as a sent message
 * and sends the next one until the count reaches price; any other code ends the flow as failed.
 * Result 1 means success, 2 failure.
 */
package com.telrelix.PaymentSdkV2.Payments.DX;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

import java.util.ArrayList;

public class PaymentDXActivity extends Activity {

	/**
	 * Static and must be assigned before this activity starts, because every outcome reports
	 * through it.
	 */
	public static PaymentInnerCb mCb;
	public static PaymentDXActivity paydx;
	private ArrayList<String> cbParam;
	String TAG = "PaymentResultActivity";
	/**
	 * Static, so it is shared across instances; it is reset to 0 only when the handler finishes
	 * with success or failure.
	 */
	private static int sendnum = 0;

	private String chargeid = "";
	private String price = "";
	private static String smsCode;
	private String smsNumber;
	private SendReceiver receiver;
	private int sendtime = 0;
	private boolean isActivate = false;
	private String Activatenum = "";
	private ProgressDialog mDialog;
	private AlertDialog alertDialog = null;

	public R.string[] paymsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Intent i = getIntent();
			smsCode = i.getStringExtra("smsCode");
			smsNumber = i.getStringExtra("smsNumber");
			price = i.getStringExtra("price");
			chargeid = i.getStringExtra("chargeid");
			// Without a price or charge id nothing can be sent or identified, so failure is
			// reported with four empty slots and the activity closes.
			if (price == null || chargeid == null) {
				cbParam = new ArrayList<String>();
				cbParam.add("");
				cbParam.add("");
				cbParam.add("");
				cbParam.add("");
				mCb.InnerResult(2, cbParam);
				Toast.makeText(this, "发送失败！", Toast.LENGTH_LONG).show();
				Log.e(TAG, "payment failed !!!");
				finish();
			} else {
				mDialog = new ProgressDialog(this);
				mDialog.setCancelable(false);
				mDialog.setMessage("正在发送,请稍后");
				// The receiver gets the progress dialog and mHandler, and this one instance is
				// registered again for every message of the purchase.
				receiver = new SendReceiver(mDialog, mHandler);
				// 发短信
				alertDialog = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setTitle("提示")
						.setMessage(
								"是否发送" + price + "条短信？1元/条，请点击确定发送短信确认购买")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										mDialog.show();
										// Sends the first message; sendnum is normally 0 here, so
										// the body is smsCode + "0".
										sendSMS(PaymentDXActivity.this,
												smsCode + sendnum, smsNumber,
												receiver);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancelling reports failure with the charge id before any
										// message has been sent.
										cbParam = new ArrayList<String>();
										cbParam.add(chargeid);
										cbParam.add("");
										cbParam.add("");
										cbParam.add("");
										PaymentConfig.getInstance().setPostData(
												false);
										mCb.InnerResult(
												2,
												cbParam);
										Toast.makeText(PaymentDXActivity.this, "发送失败！",
												Toast.LENGTH_LONG).show();
										Log.e(TAG, "payment failed !!!");
										finish();
									}
								}).create();

				alertDialog.show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "您的机器暂时不支持此功能", Toast.LENGTH_SHORT)
					.show();
			Log.e(TAG, "不支持此功能");
			e.printStackTrace();
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = msg.arg1;
			if (code == 1) {
				sendnum++;
				// price must be a decimal integer string and is the message count. For price "3",
				// bodies smsCode0, smsCode1 and smsCode2 go out, and the third success makes
				// sendnum 3, which ends the loop and reports success.
				int size = Integer.parseInt(price);
				if (sendnum == size) {
					sendnum = 0;
					cbParam = new ArrayList<String>();
					// Success list holds the charge id, the price, then two empty slots.
					cbParam.add(chargeid);
					cbParam.add("" + price);
					cbParam.add("");
					cbParam.add("");
					// Dismissal is wrapped so an error there cannot stop the result callback;
					// nulling the dialog avoids a second dismiss.
					try {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					PaymentConfig.getInstance().setPostData(true);
					mCb.InnerResult(1, cbParam);
					Toast.makeText(PaymentDXActivity.this, "发送成功！",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					sendSMS(PaymentDXActivity.this, smsCode + sendnum,
							smsNumber, receiver);
				}
			} else {
				// Any code other than 1 abandons the remaining messages and resets the counter for
				// the next purchase.
				sendnum = 0;
				cbParam = new ArrayList<String>();
				cbParam.add(chargeid);
				cbParam.add("");
				cbParam.add("");
				cbParam.add("");
				try {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PaymentConfig.getInstance().setPostData(false);
				mCb.InnerResult(2, cbParam);
				Toast.makeText(PaymentDXActivity.this, "发送失败！", Toast.LENGTH_LONG)
						.show();
				Log.e(TAG, "payment failed !!!");
				finish();
			}
		}
	};

	private static void sendSMS(Context context, String msg, String number,
			SendReceiver receiver) {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelix.Order");
		// The receiver is registered before sending so that it is listening when the sent
		// broadcast arrives.
		context.registerReceiver(receiver, filter);

		SmsManager smsManager = SmsManager.getDefault();
		// With request code 0 and flags 0, later calls get back the matching existing
		// PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
				"com.telrelix.Order"), 0);
		Log.i("SendSMS", "msg:" + msg);
		// Only a sent intent is passed; no delivery report is requested.
		smsManager.sendTextMessage(number, null, msg, pi, null);
	}

}
