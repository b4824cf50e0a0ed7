/*
 * Decides between two exit paths and tracks the user's choice. showLogo records the Activity, sets
 * canExit from the inherited bl_reserve1, and calls showLogos. showLogos resets the static
 * sendState to -1, then either hands off to TouchPay.exit or shows a non-cancelable dialog. Only
 * the dialog buttons change sendState, which getIsSUC exposes.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.belnotec.billing.TouchPay;
import com.belnotec.billing.TouchPay.ExitCallBack;

/**
 * Exit prompt for the BelnoTec billing SDK, or a local confirm dialog when bl_reserve1 is not
 * "0".
 */
public class CMGUULogo extends AbsLogo{
	private final static String TAG = "CMGUULogo";
	/**
	 * The TouchPay path never writes it, so it stays at -1 there.
	 */
	public static int sendState = -1; // -1 默认  1确定退出  0返回
	public boolean canExit = true;
	/**
	 * Guards against stacking a second dialog while one is open; the back button clears it.
	 */
	private boolean isShownExit = false;
    private Activity mActivity;

    public static int getIsSUC() {
		return sendState;
	}
	
	private void showLogos() {
		Log.e(TAG, "canExit"+canExit);
        sendState = -1;
		if(canExit){
			Log.e(TAG, "canExit is true");
			TouchPay.exit(mActivity, new ExitCallBack() {

				@Override
				public void onConfirmExit() {
					mActivity.finish();
					System.exit(0);
				}

				// A cancel from the SDK does nothing and leaves sendState at -1.
				@Override
				public void onCancelExit() {

				}
			});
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
				// Set after show(), so a repeat call while the dialog is open skips building
				// another.
				isShownExit = true;
			}
		}
	}

    @Override
    public void showLogo(Activity activity) {
        mActivity = activity;
        // Only the exact string "0" selects the SDK prompt; any other value shows the local
        // dialog.
        if(bl_reserve1.equals("0")) {
            canExit = true;
        } else {
            canExit = false;
        }
        showLogos();
    }

}
