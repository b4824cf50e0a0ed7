/*
 * Shows a screen of billing buttons and turns each tap into a call on the PaymentJoy singleton: a
 * charge request for points 1 to 7, or the more-games menu and exit actions. The activity
 * implements PaymentCb, so PaymentResult gets the outcome code and shows a toast for it. Each
 * toast is posted from a new thread that prepares its own Looper, so it does not depend on which
 * thread calls PaymentResult. The lifecycle methods pass onCreate, onStart, onStop and onDestroy
 * on to PaymentJoy, each after the matching super call.
 */
package com;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.PaymentParam;

public class EntryActivity extends Activity implements View.OnClickListener,
		PaymentCb {
	@Override
	public void PaymentResult(int result, final String[] cbParam) {
		Log.e("EntryActivity", "result + " + result);
		if (result == 1) {
			Thread thread = new Thread() {
				public void run() {
					// A Toast needs a Looper on the thread that creates it, so prepare() comes
					// first and loop() then runs the queue that shows the toast.
					Looper.prepare();
					Toast.makeText(EntryActivity.this,
							"计费成功！！！ 浪费" + cbParam[1] + "块钱", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			};
			thread.start();
			Log.i("EntryActivity", "计费成功！！！");
		} else if (result == 2) {
			Log.i("EntryActivity", "计费失败！！！ 错误" + cbParam[1]);
			Thread thread = new Thread() {
				public void run() {
					Looper.prepare();
					Toast.makeText(EntryActivity.this, "计费失败 " + cbParam[0],
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			};
			thread.start();
		} else if (result == 4) {
			Thread thread = new Thread() {
				public void run() {
					Looper.prepare();
					Toast.makeText(EntryActivity.this, "用户取消" + cbParam[0],
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			};
			thread.start();
			Log.i("EntryActivity", "用户取消");
		} else {
			Thread thread = new Thread() {
				public void run() {
					Looper.prepare();
					Toast.makeText(EntryActivity.this, "未知错误" + cbParam[0],
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			};
			thread.start();
			Log.i("EntryActivity", "未知错误");
		}
	}

	@Override
	public void onClick(View v) {
		// Only Button views are handled; each view id picks the action below.
		if (v instanceof Button) {
			switch (v.getId()) {
			case R.id.billingId1:
				// Each billing button passes its own fixed point number, 1 to 7, to PaymentParam.
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(1));
				break;
			case R.id.billingId2:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(2));
				break;
			case R.id.billingId3:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(3));
				break;
			case R.id.billingId4:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(4));
				break;
			case R.id.billingId5:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(5));
				break;
			case R.id.billingId6:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(6));
				break;
			case R.id.billingId7:
				PaymentJoy.getInstance(this).startCharge(new PaymentParam(7));
				break;
			case R.id.entryMenu:
				// The menu opens only when isHasMoreGame reports true; otherwise the tap does
				// nothing.
				if (PaymentJoy.getInstance(this).isHasMoreGame())
					PaymentJoy.getInstance(this).preEntryMenu();
				break;
			case R.id.exitGame:
				PaymentJoy.getInstance(this).preExitGame();
				break;
			default:
				break;
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		// 如果布局中含有button
		Button billingId1 = (Button) this.findViewById(R.id.billingId1);
		billingId1.setOnClickListener(this);
		Button billingId2 = (Button) this.findViewById(R.id.billingId2);
		billingId2.setOnClickListener(this);
		Button billingId3 = (Button) this.findViewById(R.id.billingId3);
		billingId3.setOnClickListener(this);
		Button billingId4 = (Button) this.findViewById(R.id.billingId4);
		billingId4.setOnClickListener(this);
		Button billingId5 = (Button) this.findViewById(R.id.billingId5);
		billingId5.setOnClickListener(this);
		Button billingId6 = (Button) this.findViewById(R.id.billingId6);
		billingId6.setOnClickListener(this);
		Button billingId7 = (Button) this.findViewById(R.id.billingId7);
		billingId7.setOnClickListener(this);
		Button moreGameBtn = (Button) this.findViewById(R.id.entryMenu);
		moreGameBtn.setOnClickListener(this);
		Button exitGameBtn = (Button) this.findViewById(R.id.exitGame);
		exitGameBtn.setOnClickListener(this);
		// 任意位置初始化，最好在主activity中的onCreat函数中调用
		PaymentJoy.onCreate(this);
	}

	public void onDestroy() {
		super.onDestroy();
		PaymentJoy.onDestroy();
	}

	public void onStart() {
		super.onStart();
		PaymentJoy.onStart();
	}

	public void onStop() {
		super.onStop();
		PaymentJoy.onStop();
	}
}
