package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the Cocos2d-x engine's activity: the engine's view is not rebuilt; showDialog shows a
 * plain dialog.
 */
public class Cocos2dxActivity extends Activity {
	public void showDialog(final String title, final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(title).setMessage(message)
						.setPositiveButton("OK", null).show();
			}
		});
	}
}
