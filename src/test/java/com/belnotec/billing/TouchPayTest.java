package com.belnotec.billing;

import static cn.cmgame.billing.BillingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.cmgame.billing.ui.OpeningAnimation;

import com.example.assetexam.Welcome;
import com.multimode_billing_sms.ui.MultiModePay;
import com.multimode_billing_sms.ui.OpeningAnimationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TouchPayTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<String>();
	private final TouchPay.PayCallBack payCallback = (status, mode, msg) -> results.add(status + " " + msg);
	private final TouchPay.ExitCallBack exitCallback = new TouchPay.ExitCallBack() {
		public void onCancelExit() {
			results.add("cancel");
		}

		public void onConfirmExit() {
			results.add("confirm");
		}
	};

	/**
	 * payMode is static and survives between tests and between operators in one test, which is why
	 * exitByOperator calls setUp again. Setting it to -1 lets the next call derive the mode
	 * afresh.
	 */
	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Field payMode = TouchPay.class.getDeclaredField("payMode");
		payMode.setAccessible(true);
		payMode.setInt(null, -1);
		TouchPay.setGameMusicState(TouchPay.MUSIC_IGNORE);
	}

	private Activity onOperator(String imsi) throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TouchPay.initSdk(activity, new GameInfoBean("三国英雄", "游戏公司", "4000000000", "cp", "app"));
		settle();
		return activity;
	}

	private ActivityController<GameLauncherActivity> launch(String imsi) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		return Robolectric.buildActivity(GameLauncherActivity.class).setup();
	}

	/**
	 * getNextStartedActivity consumes the queue and returns null once nothing else was started.
	 */
	private String started() {
		android.content.Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void cmccLauncherPlaysSplashThenStartsWelcome() {
		GameLauncherActivity launcher = launch("460001234567890").get();
		assertTrue(((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0) instanceof OpeningAnimation);
		// On CMCC nothing is started until the splash has played.
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The splash switches music from the IGNORE set in setUp to ENABLE.
		assertEquals(TouchPay.MUSIC_ENABLE, TouchPay.getGameMusicState());
		assertEquals(Welcome.class.getName(), started());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void cuccLauncherPlaysUnicomViewWithMusicIgnored() {
		// On CUCC the state ends as IGNORE even when it starts as DISABLE.
		TouchPay.setGameMusicState(TouchPay.MUSIC_DISABLE);
		GameLauncherActivity launcher = launch("460011234567890").get();
		assertTrue(((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0) instanceof OpeningAnimationView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(TouchPay.MUSIC_IGNORE, TouchPay.getGameMusicState());
		assertEquals(Welcome.class.getName(), started());
	}

	@Test
	public void ctccAndNoOperatorStartAtOnceAndLeavingStopsSplash() {
		// CTCC and an empty subscriber ID start Welcome at once, with no splash.
		launch("460031234567890");
		assertEquals(Welcome.class.getName(), started());
		launch("");
		assertEquals(Welcome.class.getName(), started());
		// 46007 counts as CMCC. Destroying the launcher before its 3 s pass means Welcome is never
		// started.
		launch("460071234567890").pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(started());
	}

	@Test
	public void cmccAndNoOperatorPayThroughBillingDialog() throws Exception {
		Activity activity = onOperator("460021234567890");
		TouchPay.pay(activity, "1", "", "001", "", "", payCallback);
		settle();
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		activity = onOperator("");
		TouchPay.pay(activity, "2", "", "002", "", "", payCallback);
		settle();
		dialogView(2).performClick();
		// Each result is "status message": 1 for the paid SMS, 3 for the cancelled dialog.
		assertEquals(List.of("1 Succes", "3 Cancel"), results);
	}

	@Test
	public void cuccPaysThroughUnicomSdkAndCtccIsUnsupported() throws Exception {
		Activity activity = onOperator("460011234567890");
		// CUCC pays through MultiModePay. Unpaid reports 2 and paid reports 1, each with the code.
		// An empty code reports 2 without paying, and CTCC reports 4.
		TouchPay.pay(activity, "1", "", "001", "90001", "", payCallback);
		MultiModePay.getInstance().setPaid(true);
		TouchPay.pay(activity, "1", "", "001", "90001", "", payCallback);
		MultiModePay.getInstance().setPaid(false);
		TouchPay.pay(activity, "1", "", "001", "", "", payCallback);
		TouchPay.pay(onOperator("460031234567890"), "1", "", "001", "90001", "", payCallback);
		assertEquals(List.of("2 unpaid 90001", "1 paid 90001", "2 无法支付", "4 暂不支持"), results);
	}

	@Test
	public void exitByOperator() throws Exception {
		// With no operator and with CTCC, exit confirms at once without a dialog. CMCC asks
		// through the billing dialog and CUCC through an AlertDialog.
		TouchPay.exit(onOperator(""), exitCallback);
		setUp();
		TouchPay.exit(onOperator("460031234567890"), exitCallback);
		setUp();
		TouchPay.exit(onOperator("460001234567890"), exitCallback);
		settle();
		dialogView(2).performClick();
		setUp();
		TouchPay.exit(onOperator("460011234567890"), exitCallback);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(List.of("confirm", "confirm", "cancel", "confirm"), results);
	}

	@Test
	public void activateFlagIsPerPayIndex() throws Exception {
		Activity activity = onOperator("460001234567890");
		// The flag is kept per pay index, so setting "3" leaves "4" unset.
		TouchPay.setActivateFlag(activity, "3");
		assertTrue(TouchPay.getActivateFlag(activity, "3"));
		assertFalse(TouchPay.getActivateFlag(activity, "4"));
	}

	@Test
	public void operatorRules() {
		assertEquals(TouchPay.Operator.CMCC, TouchPay.getOperator("46007"));
		// "x46001" still maps to CUCC, so the code need not start the string.
		assertEquals(TouchPay.Operator.CUCC, TouchPay.getOperator("x46001"));
		assertEquals(TouchPay.Operator.CTCC, TouchPay.getOperator("46003"));
		assertEquals(TouchPay.Operator.NONE, TouchPay.getOperator("31026"));
		assertEquals(TouchPay.Operator.NONE, TouchPay.getOperator(null));
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(null);
		// A null subscriber ID gives NONE rather than an exception.
		assertEquals(TouchPay.Operator.NONE, TouchPay.getPayMode(app));
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460021234567890");
		assertEquals(TouchPay.Operator.CMCC, TouchPay.getPayMode(app));
	}
}
