package com.multimode_billing_sms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Unicom SDK's opening animation: a plain red screen that calls back after two
 * seconds.
 */
public class OpeningAnimationView extends View {
	public interface AnimationPlayCallBack {
		void onPlayCallBack();
	}

	public OpeningAnimationView(Context context, final AnimationPlayCallBack callback) {
		super(context);
		setBackgroundColor(Color.rgb(200, 16, 46));
		postDelayed(new Runnable() {
			public void run() {
				callback.onPlayCallBack();
			}
		}, 2000);
	}
}
