/*
 * Offers a local exit confirmation with the same state handling as CMGUULogo. showLogo records the
 * Activity and sets canExit from the inherited bl_reserve1, then showLogos resets the static
 * sendState to -1. When canExit is true nothing is shown. Otherwise a non-cancelable dialog either
 * ends the process or dismisses itself, setting sendState to 1 or 0.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class CMViewLogo extends AbsLogo {
	private final static String TAG = "CMViewLogo";
	public static int sendState = -1; // -1 默认  1确定退出  0返回
	public boolean canExit = true;
	private boolean isShownExit = false;
    private Activity mActivity;

    public static int getIsSUC() {
		return sendState;
	}
	
	private void showLogos() {
		Log.e(TAG, "canExit"+canExit);
        sendState = -1;
		// This branch only logs, so sendState stays -1 and nothing appears on screen.
		if(canExit){
			Log.e(TAG, "canExit is true");
		}else{
			Log.e(TAG, "canExit is false");
			if (!isShownExit) {
				new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setTitle("退出")
				.setMessage("是否确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sendState = 1;
						mActivity.finish();
						System.exit(0);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sendState = 0;
						dialog.dismiss();
						isShownExit = false;
					}
				}).create().show();
				// Prevents a second dialog until the back button clears the flag.
				isShownExit = true;
			}
		}
	}

    @Override
    public void showLogo(Activity activity) {
        mActivity = activity;
        // Only "0" skips the dialog.
        if(bl_reserve1.equals("0")) {
            canExit = true;
        } else {
            canExit = false;
        }
        showLogos();
    }

}
