/*
 * Enters the game center by starting URLCenterActivity with the inherited ct_reserve1 value passed
 * as the "url" extra.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.content.Intent;

public class URLCenter extends MoreGameCenter {
	public void enterGameCenter(Activity context) {
		Intent intent = new Intent(context, URLCenterActivity.class);
		intent.putExtra("url", ct_reserve1);
		context.startActivity(intent);
	}
}
