package com.brilevan.SanguoHeros;

import static cn.cmgame.billing.BillingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.belnotec.billing.TouchPay;
import com.telrelix.PaymentSdkV2.MoreGame.URLCenterActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The game activity is never destroyed here: its onDestroy ends the VM. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SanguoHeros_LT_SMS_PS game;

	/**
	 * Music is set to DISABLE before the activity is created. The log is cleared after setup, so
	 * only calls made by a test are counted.
	 */
	@Before
	public void start() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		TouchPay.setGameMusicState(TouchPay.MUSIC_DISABLE);
		game = Robolectric.buildActivity(SanguoHeros_LT_SMS_PS.class).setup().get();
		settle();
		ShadowLog.clear();
	}

	/**
	 * Native calls are observed as log entries under the NativeMethod tag, in call order.
	 */
	private static List<String> natives() {
		return ShadowLog.getLogsForTag("NativeMethod").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void purchasesTellTheNativeGameOnlyOnSuccess() throws Exception {
		// Follows from the MUSIC_DISABLE set before the activity was built.
		assertFalse(SanguoHeros_LT_SMS_PS.isInitMusicOn());
		SanguoHeros_LT_SMS_PS.showBuyAllArmsDialog2();
		settle();
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		SanguoHeros_LT_SMS_PS.iapAllSlot();
		settle();
		dialogView(2).performClick();
		// Only the paid purchase reaches native code; the cancelled slot purchase adds nothing.
		assertEquals(List.of("nativeBuyUnlockArmsResult(true)"), natives());
	}

	@Test
	public void resultMapsToNatives() {
		// Seven points succeed but only six calls appear, so one point has no native call. Results
		// of code 2 add none.
		for (int point = 1; point <= 7; point++) {
			game.PaymentResult(1, new String[] { "" + point, "1", "", "" });
			game.PaymentResult(2, new String[] { "" + point, "", "", "" });
		}
		assertEquals(List.of("nativeBuyLevelResult(true)", "nativeBuyUnlockArmsResult(true)",
				"nativeBuyUnlockHeroResult(true)", "nativeBuyDoubleMoneyResult(true)",
				"nativeBuyColdTimeHalvedResult(true)", "nativeBuyUnlockSlotResult(true)"), natives());
	}

	@Test
	public void promptsMoreGamesAndExits() throws Exception {
		// The first argument is shown as the message and the second as the title.
		SanguoHeros_LT_SMS_PS.showPrompt("已激活", "确定");
		assertEquals("已激活", shadowOf(alert()).getMessage().toString());
		assertEquals("确定", shadowOf(alert()).getTitle().toString());
		SanguoHeros_LT_SMS_PS.showMoreGame();
		assertEquals(URLCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		SanguoHeros_LT_SMS_PS.showExitGameDialog();
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SanguoHeros_LT_SMS_PS.showExitGameDialog();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Cancelling the first exit dialog adds nothing; only the positive button calls
		// nativeExitGameToMainMenu.
		assertEquals(List.of("nativeExitGameToMainMenu()"), natives());
		SanguoHeros_LT_SMS_PS.iapActiveAllGame();
		settle();
		dialogView(2).performClick();
		SanguoHeros_LT_SMS_PS.showExitDialog();
		settle();
		assertEquals("确定退出游戏？", dialogView(0).getText().toString());
		dialogView(2).performClick();
	}
}
