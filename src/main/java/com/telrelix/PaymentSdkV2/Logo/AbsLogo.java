package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;

/**
 * A logo shown in the game's own activity, with its configured reserve.
 */
public abstract class AbsLogo {
	/**
	 * LogoConfig.showLogo sets this from the config just before calling showLogo.
	 */
	public String bl_reserve1;

	public abstract void showLogo(Activity activity);
}
