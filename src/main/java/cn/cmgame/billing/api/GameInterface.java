package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

/**
 * The game's entry to the billing SDK; BillingManager does the work.
 */
public class GameInterface {
	/**
	 * Held statically so the billing dialog can read them; null until initializeApp has run.
	 */
	private static String gameName;
	private static String companyName;
	private static String serviceTel;

	public interface BillingCallback {
		void onBillingSuccess(String result);

		void onBillingFail(String result);

		void onUserOperCancel(String result);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface AnimationCompleteCallback {
		void onAnimationCompleted(boolean result);
	}

	/**
	 * Loads the billing configuration and starts the SDK; the names are shown in the billing dialog.
	 */
	public static void initializeApp(Activity activity, String gameName, String companyName, String serviceTel) {
		// Stored before the SDK starts, so the names are already in place for anything it shows.
		GameInterface.gameName = gameName;
		GameInterface.companyName = companyName;
		GameInterface.serviceTel = serviceTel;
		BillingManager.initializeApp(activity);
	}

	/**
	 * The code is matched by the billing dialog against the last three characters of each charge
	 * item's billing code.
	 */
	public static void doBilling(Context context, boolean withoutDeal, boolean testBilling, String code,
			BillingCallback callback) {
		BillingManager.doBilling(context, withoutDeal, testBilling, code, callback);
	}

	public static void exit(Context context, GameExitCallback callback) {
		BillingManager.exit(context, callback);
	}

	public static String getPayFlag(Context context, String payCode) {
		return BillingManager.getPayFlag(context, payCode);
	}

	public static void setPayFlag(Context context, String payCode, String flag) {
		BillingManager.setPayFlag(context, payCode, flag);
	}

	public static void setExternalParam(String param) {
		BillingManager.setExternalParam(param);
	}

	public static String getGameName() {
		return gameName;
	}

	public static String getCompanyName() {
		return companyName;
	}

	public static String getServiceTel() {
		return serviceTel;
	}
}
