/*
 * Drives SMS billing through the SMS class. initPay stores the context and callback and calls
 * SMS.gameStart. Pay splits price and hands it to checkFee, and the listener reports each outcome.
 * Every report to mCb is a four-item list of charge index, charge name, an empty string and
 * SMS.getResult(), with 1 for success and 2 for failure or cancel. chargePoint is state shared
 * between Pay and the listener, so reports carry the index of the latest Pay.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

import java.util.ArrayList;

public class PaymentCT extends PaymentPayImp {

	/**
	 * Rebuilt as a new list for every report, so an earlier list handed to mCb is not changed
	 * afterwards.
	 */
	private ArrayList<String> cbParam;

	private Context mContext = null;
	private String mChannelId = null;
	private String mCpId = null;
	private PaymentInnerCb mCb = null;
	private String TAG = "PaymentCT";
	/**
	 * Starts empty, so a report that arrives before any Pay carries "" as its index.
	 */
	String chargePoint = "";

	@Override
	public void Final() {
	}

	// price 以"，"隔开：短信价格，是否为一次性计费点（"true"/"false"）
	@Override
	public void Pay(String title, String price, String chargeIndex, String... reserves) {
		if (chargeIndex != null) {
			chargePoint = chargeIndex;
			// price must be "smsPrice,onceFlag", and reserves must hold at least one element, or
			// indexing throws.
			String[] prices = price.split(",");
			checkFee(title, prices[0], reserves[0], prices[1], chargePoint);
		} else {
			Log.e(TAG, "chargeIndex is null");
		}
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
	public boolean initPay(Context act, String channel, String value,
			PaymentInnerCb pcb) {

		mContext = act;
		// The arguments are crossed: value is stored as mChannelId and channel as mCpId.
		mChannelId = value;
		mCpId = channel;
		mCb = pcb;

		// initPay must receive an Activity; the cast throws for any other Context.
		SMS.gameStart((Activity) mContext);

		return true;

	}

	// 短信点击监听类
	private SMSListener listener = new SMSListener() {

		@Override
		public void smsFail(String chargeName, int errorCode) {
			Log.e("SMSListener", "计费失败!模式:[" + chargeName + "] 错误码:"+ errorCode);
			
			// If initPay has not run, the failure is only logged and the caller gets no result.
			if (mCb != null) {
				cbParam = new ArrayList<String>();
				cbParam.add(chargePoint);
				cbParam.add(chargeName);
				cbParam.add("");
				cbParam.add(SMS.getResult()+"");
				mCb.InnerResult(2, cbParam);
			} else {
				Log.e(TAG, "mCb is not init");
			}
			
		}

		@Override
		public void smsOK(String chargeName) {
			if (mCb != null) {
				cbParam = new ArrayList<String>();
				cbParam.add(chargePoint);
				cbParam.add(chargeName);
				cbParam.add("");
				cbParam.add(SMS.getResult()+"");
				mCb.InnerResult(1, cbParam);
			} else {
				Log.e(TAG, "mCb is not init");
			}
			
		}

		@Override
		public void smsCancel(String chargeName, int errorCode) {
			Log.e("SMSListener", "用户点击取消!计费点:" + chargeName + " 错误码:"
					+ errorCode);
			if (mCb != null) {
				cbParam = new ArrayList<String>();
				cbParam.add(chargePoint);
				cbParam.add(chargeName);
				cbParam.add("");
				cbParam.add(SMS.getResult()+"");
				mCb.InnerResult(2, cbParam);
			} else {
				Log.e(TAG, "mCb is not init");
			}
			
		}

	};

	/**
	 * 调用短信计费。reserve2 为 "true" 时按一次性计费点处理，为 "false" 时在计费点名后加上当前时间。
	 */
	private void checkFee(String chargeName, String price, String reserve,
			String reserve2, String chargeIndex) {
		// For a once-only point, a true return from SMS.checkFee counts as already bought and is
		// reported as success at once. A false return leaves the result to the listener.
		if ("true".equals(reserve2)) {
			Log.i(TAG, "is once point");
			if (SMS.checkFee(chargeName, (Activity) mContext,
					listener,
					reserve,
					"开启["
							+ chargeName
							+ "]功能,点击确定将会发送一条["
							+ price + "]元短信,不含信息费.", "发送成功!", true)) {
				// 已经购买成功过时，直接返回给游戏
				if (mCb != null) {
					cbParam = new ArrayList<String>();
					cbParam.add(chargePoint);
					cbParam.add(chargeName);
					cbParam.add("");
					cbParam.add(SMS.getResult()+"");
					mCb.InnerResult(1, cbParam);
					Log.i(TAG, chargeName + "is already bought");
				} else {
					Log.e(TAG, "mCb is not init");
				}
			}
		} else if ("false".equals(reserve2)) {
			Log.i(TAG, "not once point");
			// Appending the current millis gives each repeatable purchase its own charge name: for
			// example "Gold" becomes "Gold" followed by the timestamp digits.
			SMS.checkFee((chargeName + System.currentTimeMillis()),
					(Activity) mContext, listener, reserve,
					"开启[" + chargeName + "]功能,点击确定将会发送一条[" + price
							+ "]元短信,不含信息费.", "发送成功!", false);
		} else {
			// Any reserve2 other than exactly "true" or "false" sends no SMS and makes no
			// callback.
			Log.e(TAG, "reserve2 is invalid");
		}
	}
}
