package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belnotec.billing.TouchPay;
import com.telrelix.PaymentSdkV2.Adapter.PaymentCMGUU;
import com.telrelix.PaymentSdkV2.Adapter.PaymentCT;
import com.telrelix.PaymentSdkV2.Adapter.PaymentDX;
import com.telrelix.PaymentSdkV2.Adapter.PaymentKP;
import com.telrelix.PaymentSdkV2.Adapter.PaymentMM;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.Adapter.PaymentQQSMS;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.Logic.PaymentConst;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Logo.LogoCfgData;
import com.telrelix.PaymentSdkV2.Logo.LogoConfig;
import com.telrelix.PaymentSdkV2.MoreGame.MoreGameCenter;
import com.telrelix.PaymentSdkV2.MoreGame.SJ91Center;
import com.telrelix.PaymentSdkV2.MoreGame.URLCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * The payment hub. onCreate reads the payment config (the channel's PaymentConst id as type, its two
 * initPay strings as channel and value, and each charge point as INDEX=title|price|reserves...), sets
 * up that channel and reports every result to the activity, a PaymentCb. It also holds the
 * more-games centre and shows the start and exit logos.
 */
public class PaymentJoy implements PaymentInnerCb {
	private static final String TAG = "PaymentJoy";
	private static PaymentJoy instance;
	private Activity activity;
	private PaymentPayImp adapter;
	private Properties points = new Properties();
	private MoreGameCenter center;

	/**
	 * Synchronized so that only one hub is ever created; the static lifecycle calls reach it
	 * through instance.
	 */
	public static synchronized PaymentJoy getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentJoy();
		}
		return instance;
	}

	/**
	 * Order matters. The config file is chosen and the logos loaded before the hub is set up, and
	 * the start logo is shown last.
	 */
	public static void onCreate(Activity activity) {
		String file = PaymentConst.PAYMENT_CFG_FILE;
		// CMCC, CTCC and CUCC each have their own file; any other operator uses the generic one.
		TouchPay.Operator operator = TouchPay.getPayMode(activity);
		if (operator == TouchPay.Operator.CMCC) {
			file = PaymentConst.PAYMENT_CFG_FILE_CM;
		} else if (operator == TouchPay.Operator.CTCC) {
			file = PaymentConst.PAYMENT_CFG_FILE_CT;
		} else if (operator == TouchPay.Operator.CUCC) {
			file = PaymentConst.PAYMENT_CFG_FILE_CU;
		}
		Properties payment = PaymentConfig.read(activity, file);
		// If the operator's file is missing, the generic file is tried. If that is missing too,
		// init gets null and no charge point exists.
		if (payment == null) {
			payment = PaymentConfig.read(activity, PaymentConst.PAYMENT_CFG_FILE);
		}
		LogoConfig.getInstance().init(activity,
				new LogoCfgData(PaymentConfig.read(activity, PaymentConst.LOGO_CFG_FILE)));
		getInstance(activity).init(activity, payment, PaymentConfig.read(activity, PaymentConst.MOREGAME_CFG_FILE));
		LogoConfig.getInstance().showLogo(activity, LogoConfig.getInstance().getData().getStartLogo(), false);
	}

	void init(Activity activity, Properties payment, Properties moreGame) {
		this.activity = activity;
		// A null config becomes empty, so all lookups below return their defaults.
		this.points = payment == null ? new Properties() : payment;
		// type defaults to 0. A type matching no case leaves adapter null, and every charge is
		// refused. A non-numeric type throws out of onCreate.
		adapter = createAdapter(Integer.parseInt(points.getProperty("type", "0")));
		if (adapter != null) {
			// A missing channel or value is passed as "".
			adapter.initPay(activity, points.getProperty("channel", ""), points.getProperty("value", ""), this);
		}
		String kind = moreGame == null ? null : moreGame.getProperty("center");
		// Only URLCenter and SJ91Center are known; any other value means no more-games centre.
		center = "URLCenter".equals(kind) ? new URLCenter() : "SJ91Center".equals(kind) ? new SJ91Center() : null;
		if (center != null) {
			// moreGame is non-null here, since kind was read from it.
			center.ct_reserve1 = moreGame.getProperty("ct_reserve1");
		}
	}

	private static PaymentPayImp createAdapter(int type) {
		switch (type) {
		case PaymentConst.PAYMENT_CMG_CU:
			return new PaymentCMGUU();
		case PaymentConst.PAYMENT_TYPE_CT:
			return new PaymentCT();
		case PaymentConst.PAYMENT_TYPE_DX:
			return new PaymentDX();
		case PaymentConst.PAYMENT_TYPE_KP:
			return new PaymentKP();
		case PaymentConst.PAYMENT_TYPE_MM:
			return new PaymentMM();
		case PaymentConst.PAYMENT_TYPE_QQ:
			return new PaymentQQSMS();
		default:
			Log.e(TAG, "No payment channel of type " + type);
			return null;
		}
	}

	public void startCharge(PaymentParam param) {
		// Points are keyed by the decimal index; index 3 reads key "3".
		String index = String.valueOf(param.getChargeIndex());
		String point = points.getProperty(index);
		if (adapter == null || point == null) {
			Log.e(TAG, "No charge point " + index);
			return;
		}
		// Example: "Sword|4.00|a|b" gives title Sword, price 4.00 and reserves [a, b]. "Sword"
		// alone gives price "" and no reserves.
		String[] fields = point.split("\\|", -1);
		// min(2, length) keeps the range valid: a single field gives copyOfRange(fields, 1, 1),
		// which is empty.
		adapter.Pay(fields[0], fields.length > 1 ? fields[1] : "", index,
				Arrays.copyOfRange(fields, Math.min(2, fields.length), fields.length));
	}

	@Override
	public void InnerResult(int result, ArrayList<String> params) {
		// Results are dropped unless the activity given to onCreate implements PaymentCb.
		if (activity instanceof PaymentCb) {
			((PaymentCb) activity).PaymentResult(result, params.toArray(new String[params.size()]));
		}
	}

	/**
	 * Does nothing before onCreate or without a channel; the same holds for onStop and onDestroy.
	 */
	public static void onStart() {
		if (instance != null && instance.adapter != null) {
			instance.adapter.doStart();
		}
	}

	public static void onStop() {
		if (instance != null && instance.adapter != null) {
			instance.adapter.doStop();
		}
	}

	public static void onDestroy() {
		if (instance != null && instance.adapter != null) {
			instance.adapter.doDestroy();
		}
	}

	/**
	 * Music is on unless the launcher splash turned it off.
	 */
	public static boolean isMusicon() {
		// Any state other than MUSIC_DISABLE counts as on.
		return TouchPay.getGameMusicState() != TouchPay.MUSIC_DISABLE;
	}

	public boolean isHasMoreGame() {
		return center != null;
	}

	/**
	 * Uses the activity given to onCreate.
	 */
	public void preEntryMenu() {
		preEntryMenu(activity);
	}

	public void preEntryMenu(Activity activity) {
		if (center != null) {
			center.enterGameCenter(activity);
		}
	}

	public void preExitGame() {
		preExitGame(activity);
	}

	/**
	 * canExit is true here. Without an exit logo configured, nothing is shown.
	 */
	public void preExitGame(Activity activity) {
		LogoConfig.getInstance().showLogo(activity, LogoConfig.getInstance().getData().getExitLogo(), true);
	}
}
