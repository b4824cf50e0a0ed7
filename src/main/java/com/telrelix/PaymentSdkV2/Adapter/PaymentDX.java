/*
 * Hands billing off to PaymentDXActivity. initPay stores the two SMS strings and appends a channel
 * ID read from the cha.pro asset. Pay passes the charge id, the price and those strings to the
 * activity in Intent extras. The callback reaches the activity through the static
 * PaymentDXActivity.mCb, which is set before launch, so initPay must run first.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Payments.DX.PaymentDXActivity;

import java.io.InputStream;
import java.util.Properties;

public class PaymentDX extends PaymentPayImp {

	private Context mContext = null;
	private String mChannelId = null;
	private String mCpId = null;
	private PaymentInnerCb mCb = null;
	private String TAG = "PaymentDX";
	public String[] payinfo;
	private String smsCode;
	private String smsNumber;
	@Override
	public void Final() {

	}

	@Override
	public void Pay(String title, String price, String index, String... smscode) {
		PaymentDXActivity.mCb = mCb;
		Intent intent = new Intent(mContext, PaymentDXActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chargeid", index);
		// The price comes from the second vararg, so Pay needs at least two extra arguments.
		bundle.putString("price", smscode[1]);
		bundle.putString("smsCode", smsCode);
		bundle.putString("smsNumber", smsNumber);
		intent.putExtras(bundle);
		if (mContext != null) {
			mContext.startActivity(intent);
		} else {
			Log.e(TAG, "Activity is null !!!");
		}
	}

	/**
	 * 读取资源文件
	 */
	private Properties getProperties() {
		Properties props = null;

		try {
			// Any failure, including a missing asset, yields null instead of propagating an
			// exception.
			InputStream in = mContext.getAssets().open("cha.pro");

			props = new Properties();
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
			props = null;
		}
		return props;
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
		smsCode=channel;
		smsNumber=value;
		mContext = act;
		mCb = pcb;
		Properties p = getProperties();
		// This default applies when the asset is missing or has no channelId: for example smsCode
		// "AB" becomes "AB0000001".
		String chId = "0000001";
		if (p != null) {
			if (p.getProperty("channelId") != null) {
				chId = p.getProperty("channelId");
			}
		}
		smsCode = smsCode + chId;
		return true;
	}

}
