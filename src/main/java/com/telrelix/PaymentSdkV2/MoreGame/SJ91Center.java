/*
 * Opens the NdCommplatform platform screen from the given activity as this game center's entry
 * point.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;

import com.nd.commplatform.NdCommplatform;

public class SJ91Center extends MoreGameCenter {
	public void enterGameCenter(Activity context) {
		NdCommplatform.getInstance().ndEnterPlatform(10, context);
	}
}
