package com.multimode_billing_sms.ui;

/**
 * Stand-in for the Unicom SDK's exit dialog: only its callback type.
 */
public class CuccExitPortraitDialog {
	public interface CuccExitCallback {
		void onCancleExit();

		void onConfirmExit();
	}
}
