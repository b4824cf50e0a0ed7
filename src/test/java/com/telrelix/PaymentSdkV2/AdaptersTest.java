package com.telrelix.PaymentSdkV2;

import static cn.cmgame.billing.BillingSteps.smsSent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import cn.game189.sms.SMS;

import com.kp.pay.KPPay;
import com.telrelix.PaymentSdkV2.Adapter.PaymentCT;
import com.telrelix.PaymentSdkV2.Adapter.PaymentDX;
import com.telrelix.PaymentSdkV2.Adapter.PaymentKP;
import com.telrelix.PaymentSdkV2.Adapter.PaymentMM;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.Adapter.PaymentQQSMS;
import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Payments.DX.PaymentDXActivity;
import com.telrelix.PaymentSdkV2.Payments.KP.PaymentKPActivity;
import com.tencent.webnet.WebNetInterface;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity and result
	 * list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> results = new ArrayList<String>();
	private final PaymentInnerCb cb = (result, params) -> results.add(result + " " + params);

	/**
	 * The stubs keep their paid flags statically, so each test is reset to unpaid to keep it from
	 * leaking into the next.
	 */
	@After
	public void unpaid() {
		SMS.setPaid(false);
		Purchase.getInstance().setPaid(false);
		WebNetInterface.setPaid(false);
		KPPay.setPaid(false);
	}

	private PaymentPayImp init(PaymentPayImp adapter, String channel, String value) {
		assertTrue(adapter.initPay(activity, channel, value, cb));
		return adapter;
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Callbacks posted by the button only run once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the class that was started, then creates that activity with the same intent so its
	 * dialog appears.
	 */
	private Activity startedActivity(Class<? extends Activity> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void ctOnceAndRepeatablePoints() {
		PaymentPayImp ct = init(new PaymentCT(), "cp", "ch");
		// In "2,true" the 2 is the price shown as "[2]元".
		ct.Pay("金币", "2,true", "1", "FEE1");
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("[2]元"));
		press(DialogInterface.BUTTON_POSITIVE);
		SMS.setPaid(true);
		ct.Pay("金币", "2,true", "1", "FEE1");
		press(DialogInterface.BUTTON_POSITIVE);
		// This point is already paid and flagged true, so it reports success again without showing
		// a dialog.
		ct.Pay("金币", "2,true", "1", "FEE1");
		ct.Pay("体力", "1,false", "2", "FEE2");
		press(DialogInterface.BUTTON_NEGATIVE);
		Object shown = ShadowDialog.getLatestDialog();
		// A flag that is neither true nor false shows no dialog and adds no result, hence the size
		// of 4.
		ct.Pay("体力", "1,maybe", "2", "FEE2");
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertEquals(List.of("2 [1, 金币, , 1]", "1 [1, 金币, , 0]", "1 [1, 金币, , 0]"), results.subList(0, 3));
		// For a point flagged false, digits are appended to the item name.
		assertTrue(results.get(3), results.get(3).matches("2 \\[2, 体力\\d+, , 2\\]"));
		assertEquals(4, results.size());
	}

	@Test
	public void dxSendsEachSmsThenReports() throws Exception {
		PaymentPayImp dx = init(new PaymentDX(), "CODE", "10660000");
		// The last argument is the SMS count: two messages are sent to the given number before
		// success is reported with that count.
		dx.Pay("金币", "", "3", "x", "2");
		startedActivity(PaymentDXActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("CODE00000010", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("10660000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		smsSent(Activity.RESULT_OK);
		assertEquals("CODE00000011", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		smsSent(Activity.RESULT_OK);
		dx.Pay("金币", "", "4", "x", "2");
		startedActivity(PaymentDXActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		// A failed SMS ends the payment with status 2.
		smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		dx.Pay("金币", "", "5", "x", "1");
		startedActivity(PaymentDXActivity.class);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("1 [3, 2, , ]", "2 [4, , , ]", "2 [5, , , ]"), results);
	}

	@Test
	public void kpPaysThroughPayService() {
		PaymentPayImp kp = init(new PaymentKP(), "cp", "WARE1");
		kp.Pay("1", "200", "6");
		Activity screen = startedActivity(PaymentKPActivity.class);
		String order = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(order, order.contains("WARE1") && order.contains("6") && order.contains("200"));
		// After an unpaid order is confirmed, status 2 is reported and the pay screen finishes.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		KPPay.setPaid(true);
		kp.Pay("1", "200", "6");
		startedActivity(PaymentKPActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		kp.Pay("1", "200", "7");
		startedActivity(PaymentKPActivity.class);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("2 [6, 200, , ]", "1 [6, 200, , ]", "2 [7, 200, , ]"), results);
	}

	@Test
	public void mmOrdersWithFirstReserve() throws Exception {
		PaymentPayImp mm = init(new PaymentMM(), "appid", "appkey");
		mm.Pay("金币", "1", "2", "PAY001");
		Purchase.getInstance().setPaid(true);
		mm.Pay("金币", "1", "3", "PAY001");
		// The paid result is only delivered after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("2 [0, 0, 0, 0]", "1 [3, 0, 0, 0]"), results);
	}

	@Test
	public void qqConfirmsPreBillingText() {
		PaymentPayImp qq = init(new PaymentQQSMS(), "args", "ch");
		qq.Pay("金币", "3,abc,200", "3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Send one SMS to buy billing point 3?",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		WebNetInterface.setPaid(true);
		qq.Pay("金币", "3,abc,200", "3");
		shadowOf(Looper.getMainLooper()).idle();
		press(DialogInterface.BUTTON_POSITIVE);
		qq.Pay("金币", "3,abc,200", "3");
		shadowOf(Looper.getMainLooper()).idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		// Unpaid and paid confirmations both report point 3 and price 200 from "3,abc,200". A
		// refusal reports 4 with only three parameters.
		assertEquals(List.of("2 [3, 200, , 1041]", "1 [3, 200, , 1040]", "4 [3, 200, ]"), results);
	}
}
