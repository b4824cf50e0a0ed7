package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's logos and the activity they belong to; shows a logo by its kind.
 */
public class LogoConfig {
	private static final LogoConfig instance = new LogoConfig();
	/**
	 * Starts empty so that getData works before init.
	 */
	private LogoCfgData data = new LogoCfgData(null);
	private Activity mActivity;

	public static LogoConfig getInstance() {
		return instance;
	}

	/**
	 * PaymentJoy.onCreate calls this before showing the start logo.
	 */
	public void init(Activity activity, LogoCfgData data) {
		this.mActivity = activity;
		this.data = data;
	}

	public LogoCfgData getData() {
		return data;
	}

	public LogoCfgData.Logo_type getLogoTypeDataByName(String name) {
		return data.getLogo(name);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * CMGLogo is an activity of its own, started with the logo's name; the others show in the given
	 * activity. canExit asks to leave the game.
	 */
	public void showLogo(Activity activity, LogoCfgData.Logo_type logo, boolean canExit) {
		// No logo configured means nothing is shown.
		if (logo == null) {
			return;
		}
		AbsLogo shown;
		// CMGLogo receives only the name and canExit as extras, not the reserve.
		if ("CMGLogo".equals(logo.getLogo_kind())) {
			Intent intent = new Intent(activity, CMGLogo.class);
			intent.putExtra("logo_name", logo.getLogo_name());
			intent.putExtra("canExit", canExit);
			activity.startActivity(intent);
			return;
		} else if ("CMGUULogo".equals(logo.getLogo_kind())) {
			shown = new CMGUULogo();
		} else if ("CMViewLogo".equals(logo.getLogo_kind())) {
			shown = new CMViewLogo();
		} else {
			// An unknown kind shows nothing.
			return;
		}
		// Set before showLogo so the logo has its reserve when shown.
		shown.bl_reserve1 = logo.getBl_reserve1();
		shown.showLogo(activity);
	}
}
