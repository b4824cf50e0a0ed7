package cn.cmgame.billing;

import static org.junit.Assert.*;
import static cn.cmgame.billing.BillingSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.cmgame.billing.api.BillingManager;
import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.model.BillingConfig;
import cn.cmgame.billing.ui.BillingDialog;
import cn.cmgame.billing.ui.OpeningAnimation;
import cn.cmgame.sdk.util.CommonUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records each callback in call order, so tests can compare whole sequences.
	 */
	private final List<String> results = new ArrayList<String>();
	private Activity activity;

	private final GameInterface.BillingCallback callback = new GameInterface.BillingCallback() {
		public void onBillingSuccess(String code) {
			results.add("success " + code);
		}

		public void onBillingFail(String code) {
			results.add("fail " + code);
		}

		public void onUserOperCancel(String code) {
			results.add("cancel " + code);
		}
	};

	@Before
	public void start() {
		// A fresh activity for each test.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void initialize() throws Exception {
		GameInterface.initializeApp(activity, "三国英雄", "游戏公司", "4000000000");
		settle();
	}

	private void bill(String code) throws Exception {
		GameInterface.doBilling(activity, true, true, code, callback);
		settle();
	}

	@Test
	public void initializeLoadsConfigAndWarnsWithoutNetwork() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// With both network types cleared, initialize has to show the network warning.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		initialize();
		// The bundled config is expected to hold seven charge items and order code 001.
		assertEquals(7, BillingManager.getInstance().getChargeItems().size());
		assertEquals("001", BillingManager.getInstance().getOrderCode());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BillingDialog);
		assertEquals(app.getString(app.getResources().getIdentifier("gc_billing_check_network", "string",
				app.getPackageName())), dialogView(0).getText().toString());
	}

	@Test
	public void billingSendsSmsAndReportsEachResult() throws Exception {
		initialize();
		bill("002");
		String shown = dialogView(0).getText().toString();
		assertTrue(shown, shown.contains("解锁全部武器") && shown.contains("4.00") && shown.contains("三国英雄")
				&& shown.contains("游戏公司") && shown.contains("4000000000"));
		// Index 1 is the confirm button; confirming sends the SMS.
		dialogView(1).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658000", sms.getDestinationAddress());
		assertEquals("000000000002#40000000", sms.getText());
		smsSent(Activity.RESULT_OK);
		bill("003");
		dialogView(1).performClick();
		// 1 is not RESULT_OK (-1), so this send counts as failed.
		smsSent(1);
		bill("004");
		// Index 2 cancels, so no SMS is sent and the cancel callback runs.
		dialogView(2).performClick();
		assertEquals(List.of("success 002", "fail 003", "cancel 004"), results);
	}

	@Test
	public void sameCodeWithinHalfAMinuteIsRefused() throws Exception {
		initialize();
		bill("005");
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		// The same code billed again well within thirty seconds must fail and show the too-soon
		// toast.
		bill("005");
		dialogView(1).performClick();
		// A second settle lets the toast posted from the background reach the main looper.
		settle();
		assertEquals(List.of("success 005", "fail 005"), results);
		assertEquals(app.getString(app.getResources().getIdentifier("gc_billing_more_time_error", "string",
				app.getPackageName())), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrUnknownCodeBillsNothing() throws Exception {
		initialize();
		Dialog before = ShadowDialog.getLatestDialog();
		bill("");
		bill("999");
		// Neither code opens a dialog or calls back, so the latest dialog is still the one from
		// before.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(results.isEmpty());
	}

	@Test
	public void unityBillingSendsUnityMessage() throws Exception {
		initialize();
		BillingManager.doBillingForUnity(activity, true, true, "006", "Shop", "OnPay");
		settle();
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		// Unity results are logged under the UnityPlayer tag as object.method(result).
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(item -> item.msg.equals("Shop.OnPay(success)")));
	}

	@Test
	public void exitDialogConfirmsOrCancels() throws Exception {
		initialize();
		GameInterface.GameExitCallback exit = new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				results.add("confirm");
			}

			public void onCancelExit() {
				results.add("cancel");
			}
		};
		GameInterface.exit(activity, exit);
		settle();
		// Confirm on the first exit dialog, then cancel on a second one.
		dialogView(1).performClick();
		GameInterface.exit(activity, exit);
		settle();
		dialogView(2).performClick();
		assertEquals(List.of("confirm", "cancel"), results);
	}

	@Test
	public void payFlagsArePerCode() throws Exception {
		initialize();
		GameInterface.setPayFlag(activity, "1", "payed");
		assertEquals("payed", GameInterface.getPayFlag(activity, "1"));
		assertNull(GameInterface.getPayFlag(activity, "2"));
		// An empty code has no flag either.
		assertNull(GameInterface.getPayFlag(activity, ""));
	}

	@Test
	public void externalParamReachesBillingLog() throws Exception {
		BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<byte[]>(4);
		// Port 0 lets the system pick a free port.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/charging/log/accessGameLog", exchange -> {
			bodies.add(exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		proxy.start();
		// HTTP connections in the JVM honour http.proxyHost and http.proxyPort, so the log post
		// reaches this local server whatever its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
		try {
			GameInterface.initializeApp(activity, "三国英雄", "游戏公司", "4000000000");
			// Nine fields joined by #UNI_PAY#, in the same layout UserInfoBean.toString produces.
			GameInterface.setExternalParam("G100#UNI_PAY#K200#UNI_PAY#2#UNI_PAY#3#UNI_PAY#4#UNI_PAY#5"
					+ "#UNI_PAY#agent#UNI_PAY#TouchPay#UNI_PAY#1.0.0");
			settle();
			// Waits up to ten seconds for the log post.
			byte[] body = bodies.poll(10, TimeUnit.SECONDS);
			// With the standard JCE provider, plain "DES" means ECB mode with PKCS5 padding.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_LOG".getBytes(), "DES"));
			String log = new String(cipher.doFinal(body), "UTF-8");
			// The first two external fields lead the log. sdkType and sdkVersion arrive
			// URL-encoded, with "=" as %3D and "&" as %26.
			assertTrue(log, log.startsWith("G100,K200,") && log.contains("sdkType%3DTouchPay%26sdkVersion%3D1.0.0"));
		} finally {
			// Cleared in finally so later tests do not go through the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
	}

	@Test
	public void portalOpensUnlessContentIsExcluded() throws Exception {
		initialize();
		BillingManager.openMoreGames(activity);
		// Without exclusions, more-games opens the configured portal page.
		assertEquals("http://games.portal.example/a/?utm=pl3", shadowOf(app).getNextStartedActivity().getDataString());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.cmgame.gamehall");
		ActivityInfo hall = new ActivityInfo();
		hall.packageName = "cn.cmgame.gamehall";
		hall.name = "Hall";
		// Registering a launcher activity lets getLaunchIntentForPackage find the hall.
		shadowOf(app.getPackageManager()).addOrUpdateActivity(hall);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("cn.cmgame.gamehall", "Hall"),
				new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		BillingManager.openGameHall(activity);
		assertEquals("cn.cmgame.gamehall", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// Once this extended config with excludedCodes is set, neither call may start anything.
		BillingManager.getInstance().setConfig((BillingConfig) CommonUtils.parseXml(
				"<configExtend><excludedCodes>1,600000000001</excludedCodes></configExtend>".getBytes()));
		BillingManager.openMoreGames(activity);
		BillingManager.openGameHall(activity);
		// Null means neither call started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openingAnimationCompletesUnlessDestroyed() {
		final List<Boolean> done = new ArrayList<Boolean>();
		OpeningAnimation splash = new OpeningAnimation(activity, false, false, done::add);
		activity.setContentView(splash);
		// Three seconds of main-looper time let the first splash finish, and it reports false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of(false), done);
		OpeningAnimation stopped = new OpeningAnimation(activity, true, false, done::add);
		activity.setContentView(stopped);
		// Destroyed before its time runs out, this splash never reports, so the list still holds
		// only the first result.
		stopped.destroySplash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of(false), done);
	}
}
