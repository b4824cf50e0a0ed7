package com.telrelix.PaymentSdkV2;

import static cn.cmgame.billing.BillingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.belnotec.billing.TouchPay;
import com.telrelix.PaymentSdkV2.Logo.CMGLogo;
import com.telrelix.PaymentSdkV2.Logo.CMGUULogo;
import com.telrelix.PaymentSdkV2.Logo.LogoCfgData;
import com.telrelix.PaymentSdkV2.Logo.LogoConfig;
import com.telrelix.PaymentSdkV2.MoreGame.URLCenterActivity;
import com.telrelix.PaymentSdkV2.Payments.DX.PaymentDXActivity;
import com.telrelix.PaymentSdkV2.Payments.KP.PaymentKPActivity;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test builds a fresh Host and PaymentJoy state in onCmccSim, but the stub SDKs keep their
 * static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {
	/**
	 * Each PaymentResult is recorded as "result [params]", so a test can compare every callback at
	 * once. For example, 1 with {"1","6","",""} gives "1 [1, 6, , ]".
	 */
	public static class Host extends Activity implements PaymentCb {
		final List<String> results = new ArrayList<String>();

		public void PaymentResult(int result, String[] params) {
			results.add(result + " " + Arrays.toString(params));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Host host;

	/**
	 * The permission and subscriber id are set before the activity is built and
	 * PaymentJoy.onCreate runs, so the phone state is already in place when PaymentJoy first sees
	 * the host.
	 */
	@Before
	public void onCmccSim() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		host = Robolectric.buildActivity(Host.class).setup().get();
		PaymentJoy.onCreate(host);
		settle();
	}

	private static Properties config(String text) throws Exception {
		Properties properties = new Properties();
		properties.load(new StringReader(text));
		return properties;
	}

	/**
	 * Each call takes one intent off Robolectric's started-activity queue. A later call therefore
	 * sees only activities started after it, and null when there are none.
	 */
	private String started() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * This assumes the latest dialog is an AlertDialog that has a message.
	 */
	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void chargesConfiguredPointAndReportsResult() throws Exception {
		PaymentJoy.getInstance(host).startCharge(new PaymentParam(1));
		settle();
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		// A second charge while the first flow is done must not open another dialog. The latest
		// dialog has to stay the same one.
		Dialog shown = ShadowDialog.getLatestDialog();
		PaymentJoy.getInstance(host).startCharge(new PaymentParam(9));
		settle();
		assertSame(shown, ShadowDialog.getLatestDialog());
		// Only the first charge reports a result. Point 9 adds nothing.
		assertEquals(List.of("1 [1, 6, , ]"), host.results);
	}

	@Test
	public void createsAdapterForEachChannelType() throws Exception {
		PaymentJoy joy = PaymentJoy.getInstance(host);
		// Each init replaces the channel config. The started() checks below consume their intent,
		// so each one sees only its own charge.
		joy.init(host, config("type=8\n1=金币|1|PAY001"), null);
		joy.startCharge(new PaymentParam(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("2 [0, 0, 0, 0]"), host.results);
		joy.init(host, config("type=21\nchannel=CODE\nvalue=10660000\n1=金币||x|2"), null);
		joy.startCharge(new PaymentParam(1));
		assertEquals(PaymentDXActivity.class.getName(), started());
		joy.init(host, config("type=15\nvalue=WARE\n1=1|200"), null);
		joy.startCharge(new PaymentParam(1));
		assertEquals(PaymentKPActivity.class.getName(), started());
		joy.init(host, config("type=10\n1=礼包|1,true|FEE"), null);
		joy.startCharge(new PaymentParam(1));
		assertTrue(dialogMessage().contains("[1]元短信"));
		joy.init(host, config("type=11\n1=金币|1,abc,200"), null);
		joy.startCharge(new PaymentParam(1));
		shadowOf(Looper.getMainLooper()).idle();
		// This text comes from PreSMSBillingPoint in the QQ stub. That stub only succeeds while a
		// listener is registered.
		assertEquals("Send one SMS to buy billing point 1?", dialogMessage());
		Dialog shown = ShadowDialog.getLatestDialog();
		// Once onDestroy has run, a charge opens no new dialog.
		PaymentJoy.onStart();
		PaymentJoy.onStop();
		PaymentJoy.onDestroy();
		joy.startCharge(new PaymentParam(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ShadowDialog.getLatestDialog());
		// An unknown type adds no result, so the single result from type=8 remains.
		joy.init(host, config("type=99\n1=金币|1"), null);
		joy.startCharge(new PaymentParam(1));
		assertEquals(1, host.results.size());
	}

	@Test
	public void musicIsOffOnlyWhenSplashTurnedItOff() {
		TouchPay.setGameMusicState(TouchPay.MUSIC_DISABLE);
		assertFalse(PaymentJoy.isMusicon());
		// MUSIC_IGNORE still counts as music on. Only MUSIC_DISABLE turns it off.
		TouchPay.setGameMusicState(TouchPay.MUSIC_IGNORE);
		assertTrue(PaymentJoy.isMusicon());
	}

	@Test
	public void moreGameCentres() throws Exception {
		PaymentJoy joy = PaymentJoy.getInstance(host);
		assertTrue(joy.isHasMoreGame());
		joy.preEntryMenu();
		Intent page = shadowOf(app).getNextStartedActivity();
		WebView web = (WebView) ((android.view.ViewGroup) Robolectric.buildActivity(URLCenterActivity.class, page)
				.setup().get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://games.portal.example/a/?utm=pl3", shadowOf(web).getLastLoadedUrl());
		joy.init(host, null, config("center=SJ91Center"));
		joy.preEntryMenu(host);
		// The NdCommplatform stub only writes this log line, so the log is the evidence that the
		// platform was entered.
		assertTrue(ShadowLog.getLogsForTag("NdCommplatform").stream().anyMatch(item -> item.msg.equals("ndEnterPlatform(10)")));
		// An empty center turns off the more-game entry, and preEntryMenu then starts no activity.
		joy.init(host, null, config("center="));
		assertFalse(joy.isHasMoreGame());
		joy.preEntryMenu();
		assertNull(started());
	}

	@Test
	public void exitLogos() throws Exception {
		PaymentJoy.getInstance(host).startCharge(new PaymentParam(2));
		settle();
		dialogView(2).performClick();
		PaymentJoy.getInstance(host).preExitGame();
		settle();
		assertEquals("确定退出游戏？", dialogView(0).getText().toString());
		dialogView(2).performClick();
		LogoConfig.getInstance().init(host, new LogoCfgData(config("logo.uu=CMGUULogo|1|1\nlogo.view=CMViewLogo|1|0\n"
				+ "logo.cmg=CMGLogo|1|0\nlogo.viewask=CMViewLogo|1|1\nexit=uu")));
		PaymentJoy.getInstance(host).preExitGame(host);
		assertEquals("是否确定退出？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, CMGUULogo.getIsSUC());
		Dialog shown = ShadowDialog.getLatestDialog();
		// "view" and "viewask" differ only in their last field. With 0 no dialog opens, and with 1
		// one does.
		LogoConfig.getInstance().showLogo(host, LogoConfig.getInstance().getLogoTypeDataByName("view"), true);
		assertSame(shown, ShadowDialog.getLatestDialog());
		LogoConfig.getInstance().showLogo(host, LogoConfig.getInstance().getLogoTypeDataByName("viewask"), true);
		assertNotSame(shown, ShadowDialog.getLatestDialog());
		LogoConfig.getInstance().showLogo(host, LogoConfig.getInstance().getLogoTypeDataByName("cmg"), true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("cmg", intent.getStringExtra("logo_name"));
		CMGLogo logo = Robolectric.buildActivity(CMGLogo.class, intent).setup().get();
		settle();
		dialogView(2).performClick();
		assertTrue(logo.isFinishing());
	}

	@Test
	public void startLogoSplashFinishes() throws Exception {
		// The config has no exit key, so getExitLogo is null. The start logo's orientation is read
		// from its config entry.
		LogoCfgData data = new LogoCfgData(config("logo.start=CMGLogo|0|0\nstart=start"));
		assertNull(data.getExitLogo());
		assertEquals(0, data.getStartLogo().getLogo_orientation());
		LogoConfig.getInstance().init(host, data);
		LogoConfig.getInstance().showLogo(host, data.getStartLogo(), false);
		CMGLogo logo = Robolectric.buildActivity(CMGLogo.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertFalse(logo.isFinishing());
		// The splash has to be still open before the looper advances and finished within three
		// seconds after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(logo.isFinishing());
	}
}
