package com.telrelix.PaymentSdkV2.Logic;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The payment hub's shared settings, and its config files (properties in UTF-8 under assets).
 */
public class PaymentConfig {
	private static PaymentConfig instance;
	private boolean postData;

	/**
	 * Synchronized, so two first callers still share one instance.
	 */
	public static synchronized PaymentConfig getInstance() {
		if (instance == null) {
			instance = new PaymentConfig();
		}
		return instance;
	}

	/**
	 * Whether the last payment's data is to be posted (it went through).
	 */
	public void setPostData(boolean postData) {
		this.postData = postData;
	}

	/**
	 * The config file of that name, or null when the app ships none.
	 */
	public static Properties read(Context context, String name) {
		try {
			// Read through a UTF-8 reader, because Properties.load(InputStream) assumes ISO 8859-1
			// and would garble Chinese text.
			InputStreamReader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8");
			Properties properties = new Properties();
			properties.load(reader);
			reader.close();
			return properties;
		} catch (Exception e) {
			Log.i("PaymentConfig", "No config " + name);
			return null;
		}
	}
}
