/*
 * Connects the Purchase library to the PaymentPayImp contract. initPay registers the callback with
 * PaycbHolder and builds a ProgressDialog and an IAPHandler on a dedicated Looper thread. It then
 * creates the IAPListener from them and sets up Purchase with appId and appKey. Pay gives the
 * listener the charge index and posts purchase.order to the UI thread, so results flow through
 * IAPListener and IAPHandler instead of this class. initPay must succeed before Pay.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Payments.MM.IAPHandler;
import com.telrelix.PaymentSdkV2.Payments.MM.IAPListener;
import com.telrelix.PaymentSdkV2.Payments.PaycbHolder;

import java.util.concurrent.CountDownLatch;

import mm.purchasesdk.Purchase;

public class PaymentMM extends PaymentPayImp {
  
    private Purchase  purchase;
    private IAPHandler iapHandler;
    private IAPListener iapListener;
    private Context       mContext;
    private PaymentInnerCb       mCb;
	private ProgressDialog dialog;

    
    @Override
	public void Final() {
		
	}

	@Override
	public void Pay(String title, final String price, final String chargeIndex,
			final String... reserves) {
		// Only price and chargeIndex are checked. reserves[0] is passed as the code to order, and
		// price must parse as an integer, for example "200".
		if (price == null || chargeIndex == null ) {
			Log.e("MM", "price或chargeIndex为空，无法计费");
		} else {
			try {		
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
			        	// The index is set before order so the listener already holds it when the
			        	// result arrives.
			        	iapListener.setChargeIndex(chargeIndex);
						purchase.order(mContext, reserves[0], Integer.parseInt(price), "Hello_My_ExData", iapListener);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doDestroy() {
		mCb = null;
		purchase = null;
		iapHandler = null;
		iapListener = null;
	}

	@Override
	public void doStart() {
		
	}

	@Override
	public void doStop() {
		
	}

	@Override
	public boolean initPay(Context context, String appId, String appKey,
			PaymentInnerCb cb) {
		try {
			if (context == null || cb == null) {
				Log.e("MM", "mContext或mCb为空！无法计费");
				return false;
			}
			mContext = context;
			mCb = cb;
            PaycbHolder.getInstance().init(mCb);
			// The thread starts only while no handler exists, so later initPay calls reuse the
			// existing handler and dialog.
			if (iapHandler == null) {
 				// IAPHandler and the dialog are built on their own Looper thread; wait until both exist.
 				LooperThread t = new LooperThread();
				t.start();
				try {
		        	// Waits for the countDown in the thread's finally block, so it returns even if
		        	// construction throws.
		        	t.ready.await();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
	        // Built after the handler thread so it can receive iapHandler and dialog.
	        iapListener = new IAPListener(mContext, iapHandler, mCb,dialog);
	        // Init Purchase
	        purchase = Purchase.getInstance();
	        try {
	        	// Each Purchase step returns false on failure, after iapListener has already been
	        	// replaced.
	        	purchase.setAppInfo(appId, appKey);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	        try {
	        	purchase.init(mContext, iapListener);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			Log.e("CMMM", "CMMM初始化成功");
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
		return true;
	}
	
	class LooperThread extends Thread {
		/**
		 * Counted down once both objects are assigned or their construction has failed.
		 */
		final CountDownLatch ready = new CountDownLatch(1);

		@Override
		public void run() {
			// prepare must come before the handler is created on this thread. loop then keeps the
			// thread serving it until the Looper quits.
			Looper.prepare();
			try {
				dialog = new ProgressDialog(mContext);
				iapHandler = new IAPHandler(mCb,dialog);
			} finally {
				ready.countDown();
			}
			Looper.loop();
		}
	}

}
