package cn.cmgame.billing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps that tests take through the CMCC billing dialogs. */
public class BillingSteps {
	/** Lets the SDK's background threads post to the main looper, then runs what they posted. */
	public static void settle() throws Exception {
		// Ten rounds of 30 ms, about 300 ms in all, give background threads time to post. Each
		// idle runs whatever has arrived.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The latest dialog's view: 0 its message, 1 confirm, 2 cancel. */
	public static TextView dialogView(int index) {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Expects the dialog's content to hold one layout whose children are message, confirm and
		// cancel, in that order.
		return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	/** Fires the result of the last SMS sent. */
	public static void smsSent(int resultCode) throws Exception {
		SmsManager sms = SmsManager.getDefault();
		// Replays the saved sent intent as an ordered broadcast with the given code, which the
		// receiver reads through getResultCode.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(
				shadowOf(shadowOf(sms).getLastSentTextMessageParams().getSentIntent()).getSavedIntent(), null, null,
				null, resultCode, null, null);
		settle();
	}
}
