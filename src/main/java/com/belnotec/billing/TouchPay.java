/*
 * Puts two billing back ends behind static methods. It reads the SIM's IMSI, maps it to an
 * Operator, and sends pay and exit requests to GameInterface, to MultiModePay, or straight back
 * with a result. initSdk must run first, with an Activity: pay reads the stored GameInfoBean on
 * the CUCC SMS path, and initSdk hands the user-info string to both back ends. All state lives in
 * static fields shared by every caller. payMode caches the detected operator as an enum ordinal,
 * payListener keeps the latest pay callback for SMS results, and gameMusicState holds what the
 * launcher recorded. Callers receive SUCCESS, FAILED, CANCEL or UNSUPPORT, with the ordinal as the
 * mode.
 */
package com.belnotec.billing;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;

import com.multimode_billing_sms.ui.CuccExitPortraitDialog;
import com.multimode_billing_sms.ui.MultiModePay;

import java.lang.reflect.Method;

/**
 * 计费对象
 */
public class TouchPay {
	
	/**
	 * These are the status values given to PayCallBack.onPayResult. MsgCallBack translates the SMS
	 * back end's own codes (1, 2, 4) into them.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;
	public static final int UNSUPPORT = 4;
	
	public interface PayCallBack {
		void onPayResult(int status, int mode, String msg);
	}
	
	public enum Operator {
		NONE, CMCC, CUCC, CTCC
	}
	
	public static final int MUSIC_DISABLE = 11;
	
	public static final int MUSIC_ENABLE = 10;
	
	public static final int MUSIC_IGNORE = 12;
	
	/**
	 * The state stays MUSIC_IGNORE until a launcher animation callback sets it.
	 */
	private static int gameMusicState = MUSIC_IGNORE;
	
	/**
	 * 退出动作结果回调接口
	 */
	public interface ExitCallBack {
		void onCancelExit();

		void onConfirmExit();
	}

	private static final String UNI_SDK_TYPE = "TouchPay";
	
	private static final String UNI_SDK_VER = "1.0.0";
	
	/**
	 * setActivateFlag stores this value, and getActivateFlag compares against it, ignoring case.
	 */
	private static final String UNI_PAY_RESULT = "payed";

	//支付方式
	private static int payMode = -1;
	
	// 支付结果回调
	private static PayCallBack payListener;
	// 用户信息
	private static UserInfoBean mUserInfoBean;
	// 游戏信息
	private static GameInfoBean mGameInfoBean;
	
	/**
	 * 退出游戏
	 * 
	 * @param context
	 *            环境
	 * @param cb
	 *            退出动作结果回调
	 */
	public static void exit(Context context, final ExitCallBack cb) {
		// Here -1 means the operator has not been detected yet, so the first exit detects it. pay
		// detects it again on every call, so exit uses whatever was found most recently.
		if (payMode == -1) {
			payMode = getPayMode(context).ordinal();
		}
		// NONE and CTCC confirm the exit at once with no dialog. CMCC and CUCC hand the exit to
		// their back end's dialog, whose two answers are passed on to cb.
		if (payMode == Operator.NONE.ordinal()) {
			cb.onConfirmExit();
		} else if (payMode == Operator.CMCC.ordinal()) {
			GameInterface.exit(context, new GameInterface.GameExitCallback() {
				@Override
				public void onCancelExit() {
					cb.onCancelExit();
				}

				@Override
				public void onConfirmExit() {
					cb.onConfirmExit();
				}
			});
		} else if (payMode == Operator.CUCC.ordinal()) {
			MultiModePay.getInstance().exit(context, new CuccExitPortraitDialog.CuccExitCallback() {
				@Override
				public void onCancleExit() {
					cb.onCancelExit();
				}

				@Override
				public void onConfirmExit() {
					cb.onConfirmExit();
				}
			});
		} else if (payMode == Operator.CTCC.ordinal()) {
			cb.onConfirmExit();
		}
	}
	
	/**
	 * 判断某个支付点Flag是否已经支付
	 * 
	 * @param context
	 *            环境
	 * @param payIndex
	 *            支付点值
	 * @return true:游戏已支付 false:未支付
	 */
	public static boolean getActivateFlag(Context context, String payIndex) {
		// Calling equalsIgnoreCase on the constant means a null flag from getPayFlag returns false
		// instead of throwing.
		if (UNI_PAY_RESULT.equalsIgnoreCase(GameInterface.getPayFlag(context, payIndex))) {
			return true;
		} else {
			return false;
		}
	}

	public static int getGameMusicState() {
		return gameMusicState;
	}
	/**
	 * 获取SIM卡IMSI值
	 * 
	 * @param context
	 *            运行环境
	 * @return 获取成功：IMSI
	 */
	private static String getImsi(Context context) {
		// The result is never null: a null subscriber id, or any exception (for example a
		// SecurityException when the phone-state permission is missing), gives an empty string.
		String strIMSI = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			strIMSI = tm.getSubscriberId();
			if (strIMSI == null) {
				strIMSI = "";
			}
		} catch (Exception e) {
			strIMSI = "";
		}
		return strIMSI;
	}

	/**
	 * 获取手机用运营商
	 * 
	 * @param imsi
	 * @return
	 */
	public static Operator getOperator(String imsi) {
		// The codes are tested in order with contains, so a match anywhere in the string counts
		// and the first match wins. For example, "46003…" fails the CMCC and CUCC checks and
		// returns CTCC.
		if (TextUtils.isEmpty(imsi)) {
			return Operator.NONE;
		} else if (imsi.contains("46000") || imsi.contains("46002")
				|| imsi.contains("46007")) {
			return Operator.CMCC;
		} else if (imsi.contains("46001")) {
			return Operator.CUCC;
		} else if (imsi.contains("46003")) {
			return Operator.CTCC;
		} else {
			return Operator.NONE;
		}
	}

	public static Operator getPayMode(Context context) {
		// Sources are tried in order: SIM slot 0 through reflection, then slot 1, then
		// TelephonyManager. Null and empty both count as missing, so NONE comes back only when all
		// three give nothing.
		String imsi = getSubscriberId(0);
		if (imsi == null || imsi.equals("")) {
			imsi = getSubscriberId(1);
		}
		if (imsi == null || imsi.equals("")) {
			imsi = getImsi(context);
		}
		if (imsi == null || imsi.equals("")) {
			return Operator.NONE;
		}
		return getOperator(imsi);
	}

	/**
	 * 获取IMSI号
	 * 
	 * @param simPos
	 * @return
	 */
	private static String getSubscriberId(int simPos) {

		// result stays null when no service is found and becomes empty on any exception;
		// getPayMode treats both as missing.
		String result = null;
		String durSimId = "iphonesubinfo";

		try {
			// For slot 1, "iphonesubinfo2" is tried first; if that service is absent,
			// "iphonesubinfo1" is tried.
			if (simPos == 1) {
				durSimId = "iphonesubinfo2";
			}
			Class<?> cServiceManager = Class.forName("android.os.ServiceManager");
			Method mGetService = cServiceManager.getDeclaredMethod("getService",
					java.lang.String.class);
			mGetService.setAccessible(true);
			Object oRemoteService = mGetService.invoke(null, durSimId);
			if (oRemoteService == null && simPos == 1) {
				oRemoteService = mGetService.invoke(null, "iphonesubinfo1");
			}
			if (oRemoteService != null) {
				// These hidden classes and methods are reached only by reflection. Any lookup or
				// invoke failure falls through to the catch and gives an empty string.
				Class<?> cStub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
				Method asInterface = cStub.getDeclaredMethod("asInterface", IBinder.class);
				asInterface.setAccessible(true);
				Object oIphoneSubInfo = asInterface.invoke(null, oRemoteService);
				result = (String) oIphoneSubInfo.getClass().getMethod("getSubscriberId").invoke(oIphoneSubInfo);
			}
		} catch (Exception e1) {
			result = "";
		}
		return result;
	}

	/**
	 * 游戏程序初始化接口，游戏启动时调用接口，非常重要，否则无法完成支付功能
	 * 
	 * @param context
	 *            运行环境，须为Activity
	 */
	public static void initSdk(Context context, GameInfoBean gameinfoBean) {
		// context must be an Activity, or the cast in the initializeApp call throws
		// ClassCastException.
		TouchPay.mGameInfoBean = gameinfoBean;
		mUserInfoBean = new UserInfoBean(context, UNI_SDK_TYPE, UNI_SDK_VER);
		// 手机IMSI
		mUserInfoBean.setIMSI(getImsi(context));
		
		// 初始化应用
		GameInterface.initializeApp((Activity) context,
				gameinfoBean.getGameName(), gameinfoBean.getCompanyName(),
				gameinfoBean.getCpServiceTel());
		// Both back ends get the same UserInfoBean string, which holds the IMSI set above.
		GameInterface.setExternalParam(mUserInfoBean.toString());

		MultiModePay.getInstance().setPhoneMessage(
				mUserInfoBean.toString());
	}
	
	/**
	 * 
	 * @param context
	 *            游戏环境
	 * @param payIndex
	 *            支付点
	 * @param ext
	 *            备用扩展参数
	 * @param multiPointCode
	 *            多代码计费代码
	 * @param simplePointCode
	 *            單代码计费代码
	 * @param mgi
	 *            移动用户广播私有信息      
	 * @param cb
	 *            用户支付动作结果回调
	 */
	public static void pay(final Context context, String payIndex, String ext,
			String multiPointCode, String simplePointCode, String mgi, final PayCallBack cb) {

		// Each call replaces the stored listener, so SMS results go only to the most recent
		// caller's cb.
		payListener = cb;
		// The callbacks read the static payMode when they fire, not when they are created, so a
		// later pay call can change the mode they report.
		GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback() {
			@Override
			public void onBillingFail(String arg0) {
				cb.onPayResult(FAILED, payMode, "Failed");
			}

			@Override
			public void onBillingSuccess(String arg0) {
				cb.onPayResult(SUCCESS, payMode, "Succes");
			}

			@Override
			public void onUserOperCancel(String arg0) {
				cb.onPayResult(CANCEL, payMode, "Cancel");
			}
		};
		
		// The operator is detected again on each payment and overwrites the value that exit
		// cached.
		payMode = getPayMode(context).ordinal();
		if (payMode == Operator.NONE.ordinal()) {
			// NONE and CMCC both bill through GameInterface with multiPointCode; they differ only
			// in the second argument.
			GameInterface.doBilling(context, false, true, multiPointCode, billingCallback);
		} else if (payMode == Operator.CMCC.ordinal()) {
			GameInterface.doBilling(context, true, true, multiPointCode, billingCallback);
		} else if (payMode == Operator.CUCC.ordinal()) {
			
			// The CUCC path needs a non-empty simplePointCode, or it fails at once. It reads
			// mGameInfoBean, so initSdk must already have run.
			if (simplePointCode != null && !simplePointCode.equals("")) {
				MultiModePay.getInstance().setEnableSend(true);
				MultiModePay.getInstance()
				.sms(context, mGameInfoBean.getCompanyName(), mGameInfoBean.getCpServiceTel(),
						mGameInfoBean.getGameName(), payIndex, ext, simplePointCode, mGameInfoBean.getChinaunicom_cpid(),
						mGameInfoBean.getChinaunicom_appid(), new MsgCallBack());
			} else {
				cb.onPayResult(FAILED, payMode, "无法支付");
			}
		} else if (payMode == Operator.CTCC.ordinal()) {
			// CTCC calls no back end and reports UNSUPPORT straight away.
			cb.onPayResult(UNSUPPORT, payMode, "暂不支持");
		}
	}
	
	/**
	 * 设置某个支付点Flag payed
	 * 
	 * @param context
	 *            环境
	 * @param payIndex
	 *            支付点值
	 */
	public static void setActivateFlag(Context context, String payIndex) {
		// This writes the same value that getActivateFlag checks for, so a later check on this
		// payIndex returns true.
		GameInterface.setPayFlag(context, payIndex, UNI_PAY_RESULT);
	}
		
	public static void setGameMusicState(int state) {
		gameMusicState = state;
	}
	
	/**
	 * Turns MultiModePay SMS codes into TouchPay statuses: 4 becomes CANCEL, 2 becomes FAILED and
	 * 1 becomes SUCCESS. Any other code closes the progress dialog and calls no listener.
	 */
	private static class MsgCallBack implements MultiModePay.SMSCallBack {

		@Override
		public void ButtonCLick(int button) {
		}

		@Override
		public void SmsResult(int result, String msg) {
			// The progress dialog is closed first, whatever the result code.
			MultiModePay.getInstance().DismissProgressDialog();

			if (4 == result) {
				payListener.onPayResult(CANCEL, payMode, msg);
				return;
			}
			else if (2 == result) {
				payListener.onPayResult(FAILED, payMode, msg);
				return;
			}
			else if (1 == result) {
				payListener.onPayResult(SUCCESS, payMode, msg);
				return;
			}

		}
		
	}
	
}
