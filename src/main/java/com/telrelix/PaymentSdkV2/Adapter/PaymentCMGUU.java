/*
 * Adapts the TouchPay billing library to the PaymentPayImp contract. initPay splits the
 * comma-separated gameInfo into five fields to build a GameInfoBean and start the SDK. Pay splits
 * price into five fields and calls TouchPay.pay on the UI thread. The result arrives in
 * payCallback, which reads the mIndex and reserves saved by the latest Pay and reports code 1 as
 * InnerResult(1, ...) and any other code as InnerResult(2, ...). initPay must run before Pay,
 * because Pay casts mContext to Activity and the callback uses mCb.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belnotec.billing.GameInfoBean;
import com.belnotec.billing.TouchPay;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;

import java.util.ArrayList;

public class PaymentCMGUU extends PaymentPayImp{
	private Context mContext;
	private PaymentInnerCb  mCb;
	private static final String TAG = "PaymentCMGUU";
	private String[] reserves;
	private String mIndex;
	@Override
	public void Final() {

	}

	@Override
	public void Pay(String title, String price, final String mIndex,
			String... reserves) {
		if (mIndex == null) {
			Log.e(TAG, "上层参数Index传递错误！");
		} else {
		// These are stored before the UI-thread post because payCallback reads them later. A
		// second Pay before the result arrives overwrites them.
		this.reserves = reserves;
		this.mIndex = mIndex;
		try {
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// price needs at least five comma-separated fields: for example "a,b,c,d,e"
					// fills payinfo[0] to payinfo[4]. Fewer fields throw
					// ArrayIndexOutOfBoundsException inside run on the UI thread.
					String[] payinfo = price.split(",");
					TouchPay.pay(mContext, payinfo[0], payinfo[1],payinfo[2],payinfo[3],payinfo[4], payCallback);
				}
			});
		} catch (Throwable e) {
			Log.e(TAG, "移动接口内部错误！");
			e.printStackTrace();
		}
		}

	}
	/**
	 * Returns the subscriber ID, or an empty string when it is null or the lookup throws.
	 */
	private static String getImsi(Context context) {
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imsi = tm.getSubscriberId();
			if (imsi == null) {
				imsi = "";
			}
		} catch (Exception e) {
		}
		return (imsi);
	}

	@Override
	public void doDestroy() {
		mCb=null;
		System.gc();
	}

	@Override
	public void doStart() {

	}

	@Override
	public void doStop() {

	}

	@Override
	public boolean initPay(Context context, String gameId, String gameInfo,
			PaymentInnerCb cb) {
		// Returns false without storing anything when a required argument is null. gameId is never
		// read.
		if (context==null||cb==null||gameInfo==null) {
			Log.e(TAG, "上层参数appContent，result，appKey传递错误！");
			return false;
		}
		this.mCb=cb;
		this.mContext=context;
		try {
			String[] payinfo=gameInfo.split(",");
			Log.e("gameInfo[0] ==>", payinfo[0]);
			Log.e("gameInfo[1] ==>", payinfo[1]);
			Log.e("gameInfo[2] ==>", payinfo[2]);
			Log.e("gameInfo[3] ==>", payinfo[3]);
			Log.e("gameInfo[4] ==>", payinfo[4]);
			TouchPay.initSdk((Activity)context, new GameInfoBean(payinfo[0],payinfo[1],payinfo[2],payinfo[3],payinfo[4]));
			Log.e(TAG, "初始化SDK成功！");
		} catch (Throwable e2) {
			Log.e(TAG, "初始化SDK失败！");
			e2.printStackTrace();
		}
		// Returns true even when SDK initialization throws, because the catch block only logs.
		return true;
	}
    public static boolean isMusic(){
		return true;
		
    }
	private TouchPay.PayCallBack payCallback = new TouchPay.PayCallBack() {
		
		@Override
		public void onPayResult(int code, int type, String desc) {
			ArrayList<String> list = null;
			Log.e(TAG,"接收回调");
			Log.e(TAG, "" + code);
			if (code == 1) {
				list = new ArrayList<String>();
				list.add(mIndex);
				// The success list is [index, reserves[1], "", ""], so Pay must have received at
				// least two reserves.
				list.add(reserves[1]);
				list.add("");
				list.add("");
				mCb.InnerResult(1, list);
			} else {
				list = new ArrayList<String>();
				list.add(mIndex);
				list.add("");
				list.add("");
				list.add("");
				mCb.InnerResult(2, list);
			}
		}
	};
}
