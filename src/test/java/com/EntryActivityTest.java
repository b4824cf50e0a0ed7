package com;

import static cn.cmgame.billing.BillingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.telrelix.PaymentSdkV2.MoreGame.URLCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Waits up to 100 × 20 ms = 2 s for the latest toast to differ from `before`. String.valueOf
	 * makes "no toast yet" compare as "null". If nothing changes, the unchanged text is returned.
	 */
	private static String toast(String before) throws Exception {
		for (int i = 0; i < 100 && before.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void buttonsChargeMenuAndExitThroughPaymentJoy() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A subscriber ID starting 46000, a CMCC number.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
		EntryActivity entry = controller.get();
		settle();
		entry.findViewById(R.id.billingId1).performClick();
		settle();
		dialogView(1).performClick();
		smsSent(Activity.RESULT_OK);
		assertEquals("计费成功！！！ 浪费6块钱", toast("null"));
		entry.findViewById(R.id.billingId7).performClick();
		settle();
		dialogView(2).performClick();
		assertEquals("计费失败 7", toast("计费成功！！！ 浪费6块钱"));
		// Code 4 is shown as a user cancel and an unlisted code such as 9 as an unknown error.
		// Both carry the point "3".
		entry.PaymentResult(4, new String[] { "3", "" });
		assertEquals("用户取消3", toast("计费失败 7"));
		entry.PaymentResult(9, new String[] { "3", "" });
		assertEquals("未知错误3", toast("用户取消3"));
		entry.findViewById(R.id.entryMenu).performClick();
		assertEquals(URLCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		entry.findViewById(R.id.exitGame).performClick();
		settle();
		assertEquals("确定退出游戏？", dialogView(0).getText().toString());
		dialogView(2).performClick();
		controller.pause().stop().destroy();
	}
}
