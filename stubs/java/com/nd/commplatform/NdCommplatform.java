package com.nd.commplatform;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the 91 sign-in and community platform: entering it is only recorded in the log.
 */
public class NdCommplatform {
	private static final NdCommplatform instance = new NdCommplatform();

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndEnterPlatform(int flag, Context context) {
		Log.i("NdCommplatform", "ndEnterPlatform(" + flag + ")");
	}
}
