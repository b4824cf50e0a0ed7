package cn.cmgame.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cmgame.billing.api.BillingManager;
import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.model.ChargeItem;
import cn.cmgame.billing.model.ConsumeCodeInfo;
import cn.cmgame.sdk.sms.SmsHelper;
import cn.cmgame.sdk.util.ResourceUtils;

/**
 * The SDK's dialogs: the startup notice, the billing confirmation and the exit confirmation.
 */
public class BillingDialog extends Dialog {
	private TextView message;
	private Button confirm;
	private Button cancel;

	/**
	 * Not cancelable, so the back key cannot close it and every outcome passes through a button.
	 */
	public BillingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		message = new TextView(context);
		confirm = new Button(context);
		cancel = new Button(context);
		layout.addView(message);
		layout.addView(confirm);
		layout.addView(cancel);
		setContentView(layout);
		setCancelable(false);
	}

	/**
	 * onCancel may be null only when cancelText is null, since that hides the cancel button.
	 */
	private void setButtons(String confirmText, String cancelText, final Runnable onConfirm,
			final Runnable onCancel) {
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed before the action runs, so a second tap cannot repeat it and the
				// action may open another dialog.
				dismiss();
				onConfirm.run();
			}
		});
		cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				onCancel.run();
			}
		});
	}

	/**
	 * Tells the player that billing needs a network.
	 */
	public void setupStartup(Context context) {
		setTitle("提示");
		message.setText(ResourceUtils.getStringOrEmpty("gc_billing_check_network"));
		// A single button that only closes; the null cancel text hides the second one.
		setButtons("确定", null, new Runnable() {
			public void run() {
			}
		}, null);
	}

	/**
	 * Asks to buy the charge item whose billing code ends with the code; confirm sends its SMS. An
	 * unknown code is refused.
	 */
	public void setupBilling(Context context, int mode, boolean testBilling, final String code) {
		// A miss throws before anything is shown, so no callback hears of the unknown code.
		final ChargeItem item = findItem(code);
		if (item == null) {
			throw new IllegalArgumentException("Unknown billing code: " + code);
		}
		setTitle(item.getName());
		message.setText("游戏：" + GameInterface.getGameName() + "\n道具：" + item.getName() + "\n价格："
				+ item.getPrice() + "元\n提供商：" + GameInterface.getCompanyName() + "\n客服电话："
				+ GameInterface.getServiceTel());
		setButtons("确认支付", "取消", new Runnable() {
			public void run() {
				// When the limit applies, the purchase is reported as failed and no SMS is sent.
				if (BillingManager.checkOperationRateLimit(code)) {
					report(code, 2);
					return;
				}
				ConsumeCodeInfo info = BillingManager.getInstance().getConsumeInfo();
				// The SMS text is the full billing code, "#", then the channel id; e.g. "X001" and
				// "C1" give "X001#C1".
				SmsHelper.send(info.getSmsPort(), item.getBillingCode() + "#" + info.getChannelId(),
						new SmsHelper.SendCallback() {
							public void onSent(boolean sent) {
								// A sent SMS counts towards the limit; an unsent one clears the
								// code's operation instead.
								if (sent) {
									BillingManager.incrementCounter(code);
								} else {
									BillingManager.clearOperation(code);
								}
								report(code, sent ? 1 : 2);
							}
						});
			}
		}, new Runnable() {
			public void run() {
				report(code, 3);
			}
		});
	}

	/**
	 * Asks whether to leave the game.
	 */
	public void setupExit(Context context, final GameInterface.GameExitCallback callback) {
		setTitle("退出");
		message.setText("确定退出游戏？");
		setButtons("退出", "返回", new Runnable() {
			public void run() {
				callback.onConfirmExit();
			}
		}, new Runnable() {
			public void run() {
				callback.onCancelExit();
			}
		});
	}

	/**
	 * Null when the SDK has no instance or no items, or when no billing code of three or more
	 * characters ends in the code; the first match wins.
	 */
	private static ChargeItem findItem(String code) {
		if (BillingManager.getInstance() == null || BillingManager.getInstance().getChargeItems() == null) {
			return null;
		}
		for (ChargeItem item : BillingManager.getInstance().getChargeItems()) {
			String billingCode = item.getBillingCode();
			if (billingCode != null && billingCode.length() >= 3
					&& billingCode.substring(billingCode.length() - 3).equals(code)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Reports the result (1 success, 2 failure, 3 cancel) to the billing callback and to Unity.
	 */
	private static void report(String code, int result) {
		GameInterface.BillingCallback callback = BillingManager.getBillingCallback();
		BillingManager.sendUnityMessage(result == 1 ? "success" : result == 2 ? "fail" : "cancel");
		if (callback == null) {
			return;
		}
		if (result == 1) {
			callback.onBillingSuccess(code);
		} else if (result == 2) {
			callback.onBillingFail(code);
		} else {
			callback.onUserOperCancel(code);
		}
	}
}
