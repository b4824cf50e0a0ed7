package com.tencent.webnet;

import android.app.Activity;

/**
 * Stand-in for the QQ SMS billing SDK. A billing point's pre-billing text names it; sending it answers
 * 1041 (not paid) unless a test has called setPaid(true) (1040).
 */
public class WebNetInterface {
	private static WebNetEvent listener;
	private static boolean paid;

	/** For tests only: whether the next billings are paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void Init(Activity activity, WebNetEvent event) {
		listener = event;
	}

	public static void SetCurActivity(Activity activity) {
	}

	public static void Destroy() {
		listener = null;
	}

	public static PreSMSReturn PreSMSBillingPoint(int point) {
		PreSMSReturn ret = new PreSMSReturn();
		ret.m_bSuccess = listener != null;
		ret.m_contents = "Send one SMS to buy billing point " + point + "?";
		return ret;
	}

	public static void SMSBillingPoint(int point, String text) {
		listener.SendSMSCB(paid ? 1040 : 1041, String.valueOf(point));
	}
}
