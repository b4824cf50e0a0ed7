/*
 * Routes in-app purchases through the WebNet SMS billing SDK and reports each outcome back through
 * a PaymentInnerCb. initPay has to run first: it stores the context, the ids and the callback, and
 * registers a PayQQListener with WebNetInterface. Pay parses the price string and calls
 * sendMessage. sendMessage pre-checks the billing point and, on the UI thread, shows a confirm
 * dialog. Confirming sends the SMS, and the SDK later answers through SendSMSCB. The listener and
 * the dialog buttons read the shared chargeIndex and price fields set by Pay, and they report 1
 * for success, 2 for failure and 4 for cancel.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.util.ArrayList;

public class PaymentQQSMS extends PaymentPayImp {
	/**
	 * Static, so every instance shares it: reset to 0 just before the SMS is sent, set to 1 when
	 * the SDK reports 1040, and set to -1 when the pre-check fails.
	 */
	public static int smsState = 0; // 0 默认 1成功 -1 失败

	public static String contents = null;
	/**
	 * Kept as a field because the UI-thread Runnable reads its m_contents after sendMessage has
	 * returned.
	 */
	public static PreSMSReturn retPreSMS = null;
	private Context mContext = null;
	private String mChannelId = null;
	private String mCpId = null;
	private PaymentInnerCb mCb = null;
	/**
	 * Rebuilt for each report, usually as charge point, price, trade-number placeholder and status
	 * code.
	 */
	private ArrayList<String> cbParam;
	private String TAG = "PaymentQQSMS";
	private String chargeIndex = "";//计费点
	private String price = "";//资费价格

	public PaymentQQSMS() {
	}

	@Override
	public boolean initPay(final Context context, final String args,
			final String channelId, PaymentInnerCb cb) {
		// The context is cast to Activity both here and in sendMessage, so a non-Activity context
		// throws ClassCastException.
		mContext = context;
		mChannelId = channelId;
		mCpId = args;
		mCb = cb;
		PayQQListener listener = new PayQQListener();
		WebNetInterface.Init((Activity) mContext, listener);
		WebNetInterface.SetCurActivity((Activity) mContext);
		return true;
	}

	@Override
	public void Pay(String itemName, String priceValueAndCode,
			String chargePoint, String... args) {
		chargeIndex = chargePoint; //记录计费点
		// The result is discarded, so this line only throws NumberFormatException when chargePoint
		// is not an integer; chargeIndex is already stored by then.
		Integer.parseInt(chargePoint);
		// Needs at least three comma-separated fields: "5,abc,2.00" gives code 5, "abc" passed on
		// to SMSBillingPoint, and price "2.00"; with fewer fields the indexing throws.
		String[] items = priceValueAndCode.split(",");
		price = items[2];
		int code = Integer.parseInt(items[0]);
		sendMessage(code, items[1]);
	}

	@Override
	public void doStart() {
	}
	@Override
	public void doStop() {
	}
	@Override
	public void doDestroy() {
		WebNetInterface.Destroy();
	}

	private class PayQQListener implements WebNetEvent {
		// 短信回调
		@Override
		public boolean SendSMSCB(int type, String billingIndex) {
			// Codes 1041 to 1045 all report 2. Any other code reports nothing, yet the method
			// still returns true.
			switch (type) {
			case 1040:
				smsState = 1;
				// A mismatched billingIndex is still reported as success, but with an empty price.
				if(billingIndex.equals(chargeIndex)){
					Log.i("计费"+billingIndex, "计费点"+chargeIndex+"第一次发送收费成功");
					cbParam = new ArrayList<String>();
					cbParam.add(chargeIndex);
					cbParam.add(price);
					cbParam.add("");//补个无tradeno参数
					cbParam.add(""+type);// 状态
					mCb.InnerResult(1, cbParam);// 支付成功
				} else{
					Log.i("计费"+billingIndex, "我好像没有要发送计费，这不可能发生，难道是上次游戏启动的计费请求？！！！");
					cbParam = new ArrayList<String>();
					cbParam.add(chargeIndex);
					cbParam.add("");
					cbParam.add("");//补个无tradeno参数
					cbParam.add(""+type);// 状态
					mCb.InnerResult(1, cbParam);// 支付成功
				}
				break;
			case 1041:
				cbParam = new ArrayList<String>();
				cbParam.add(chargeIndex);
				cbParam.add(price);
				cbParam.add("");//补个无tradeno参数
				cbParam.add(""+type);// 状态
				mCb.InnerResult(2, cbParam);// 支付失败
				break;
			// Only two entries here, so the status sits at index 1 rather than 3.
			case 1042:
				cbParam = new ArrayList<String>();
				cbParam.add(chargeIndex);
				cbParam.add(""+type);// 状态
				mCb.InnerResult(2, cbParam);// 支付失败
				break;
			case 1043:
				cbParam = new ArrayList<String>();
				cbParam.add(chargeIndex);
				cbParam.add("");//补个无price参数
				cbParam.add("");//补个无tradeno参数
				cbParam.add(""+type);// 状态
				mCb.InnerResult(2, cbParam);// 支付失败
				break;
			case 1044:
				cbParam = new ArrayList<String>();
				cbParam.add(chargeIndex);
				cbParam.add("");//补个无price参数
				cbParam.add("");//补个无tradeno参数
				cbParam.add(""+type);// 状态
				mCb.InnerResult(2, cbParam);// 支付失败
				break;
			case 1045:
				cbParam = new ArrayList<String>();
				cbParam.add(chargeIndex);
				cbParam.add("");//补个无price参数
				cbParam.add("");//补个无tradeno参数
				cbParam.add(""+type);// 状态
				mCb.InnerResult(2, cbParam);// 支付失败
				Log.i(TAG, "PAYMENT Event INIT ERROR");
				break;
			}
			return true;
		}

		// 回调函数
		public boolean SyncMicBlogCB(int type, String contents) {
			return false;
		}
	}

	/**
	 * billingPoint is the numeric code from priceValueAndCode. Codes of zero or less are only logged.
	 */
	private void sendMessage(final int billingPoint, final String chargePt) {
		if (billingPoint > 0) {
			// With m_bSuccess false or a null result, smsState becomes -1 and mCb is never called,
			// so the caller hears nothing.
			retPreSMS = WebNetInterface.PreSMSBillingPoint(billingPoint);
			if (retPreSMS != null) {
				if (retPreSMS.m_bSuccess) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(mContext)
									.setTitle("QQ游戏中心").setMessage(retPreSMS.m_contents)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// Resetting before the send lets a later 1 from SendSMSCB
										// stand for this purchase.
										smsState = 0;
										WebNetInterface.SMSBillingPoint(billingPoint, chargePt);
									}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											cbParam = new ArrayList<String>();
											// The cancel result reports the stored charge point and
											// carries no status entry.
											cbParam.add(chargeIndex);
											cbParam.add(price);
											cbParam.add("");//补个无tradeno参数
											mCb.InnerResult(4, cbParam);//需要支付取消的回调
										}
									}).show();
						}
					});

				} else {
					smsState = -1;
				}
			} else {
				Log.e(TAG, "");
				smsState = -1;
			}
		} else {
			Log.e(TAG, "charge point is not exists");
		}
	}

	@Override
	public void Final() {
	}

}
