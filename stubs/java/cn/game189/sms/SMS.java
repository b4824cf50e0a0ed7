package cn.game189.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the telecom SMS billing SDK. checkFee asks with the tip text; confirming is unpaid
 * (smsFail) unless a test has called setPaid(true). A one-time point that was paid is bought: checkFee
 * then returns true at once.
 */
public class SMS {
	private static final int UNPAID = 1;
	private static final int CANCELLED = 2;
	private static final Set<String> bought = new HashSet<String>();
	private static boolean paid;
	private static int result;

	/** For tests only: whether the next billings are paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void gameStart(Activity activity) {
	}

	public static boolean checkFee(final String chargeName, Activity activity, final SMSListener listener,
			String feeCode, String tip, String okText, final boolean once) {
		if (once && bought.contains(chargeName)) {
			result = 0;
			return true;
		}
		new AlertDialog.Builder(activity).setMessage(tip)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (paid) {
							if (once) {
								bought.add(chargeName);
							}
							result = 0;
							listener.smsOK(chargeName);
						} else {
							result = UNPAID;
							listener.smsFail(chargeName, UNPAID);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result = CANCELLED;
						listener.smsCancel(chargeName, CANCELLED);
					}
				}).show();
		return false;
	}

	public static int getResult() {
		return result;
	}
}
